import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Placeholder art and sound that the game code loads by name: palette PNGs in greys where the code
 * tints or recolours the palette, their .spr descriptors, club badges,
 * logos, and short plain tones.
 */
class WorldArt {
    /**
     * Alpha 0 is what makes png() emit this entry as transparent; the grey RGB only matters to
     * viewers that ignore tRNS.
     */
    static final int CLEAR = 0x00808080; // transparent palette entry

    static void write(DataGen out, List<WorldData.Team> teams) throws IOException {
        // menu background, tinted with the team colour: flat grey (128 = the colour itself)
        out.add("/mbg.png", png(240, 320, new int[] {grey(96)}, new byte[240 * 320]));

        // selected menu icons, tinted (first 15 palette entries): 16 frames of 24x24 in a 4x4 grid
        byte[] icons = new byte[96 * 96];
        int[][] cells = new int[16][];
        for (int i = 0; i < 16; i++) {
            // Row-major 4x4 grid: frame 5 sits at (24, 24), frame 15 at (72, 72).
            cells[i] = new int[] {i % 4 * 24, i / 4 * 24, 24, 24};
            box(icons, 96, cells[i][0] + 2, cells[i][1] + 2, 20, 20, 2);
            // Drawn after the 20x20 box so it overwrites all but a 1-pixel rim, leaving an index-2
            // frame around an index-1 fill.
            box(icons, 96, cells[i][0] + 3, cells[i][1] + 3, 18, 18, 1);
        }
        out.add("/icons_selected.png", png(96, 96, new int[] {CLEAR, grey(128), grey(208)}, icons));
        out.add("/icons_selected.spr", spr(cells));

        // match colour bar: left end, middle (tiled), right end; tinted with the kit colour
        byte[] bar = new byte[16 * 8];
        for (int i = 0; i < bar.length; i++) {
            // The first row (i < 16) is index 0 and the last row (i >= 112) is index 2, giving a
            // light top edge and a dark bottom edge.
            bar[i] = (byte) (i < 16 ? 0 : i >= 7 * 16 ? 2 : 1);
        }
        out.add("/match_colour_bar.png", png(16, 8, new int[] {grey(160), grey(128), grey(96)}, bar));
        // Cell widths 4 + 8 + 4 cover the full 16-pixel image.
        out.add("/match_colour_bar.spr", spr(new int[][] {{0, 0, 4, 8}, {4, 0, 8, 8}, {12, 0, 4, 8}}));

        // attack arrows: frame 0 points right (side 0), frame 1 left (side 1)
        byte[] arrow = new byte[16 * 8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // The filled width is 8 - |2y - 7|, so 1 pixel on rows 0 and 7 and 7 pixels on
                // rows 3 and 4: a triangle with its flat side at x = 0, pointing right.
                boolean in = x < 8 - Math.abs(2 * y - 7);
                arrow[y * 16 + x] = (byte) (in ? 1 : 0);
                // Mirrored into x = 8..15, so the second frame points left.
                arrow[y * 16 + 15 - x] = (byte) (in ? 1 : 0);
            }
        }
        out.add("/match_arrow.png", png(16, 8, new int[] {CLEAR, grey(128)}, arrow));
        out.add("/match_arrow.spr", spr(new int[][] {{0, 0, 8, 8}, {8, 0, 8, 8}}));

        // shirt: the code writes entries 0..12 (0 black, 1 + 3r + s = colour r in shade s);
        // r0 body, r1 sleeves, r2 collar, r3 stripes; entry 13 is the transparent background
        int[] shirtPalette = new int[16];
        for (int i = 0; i < 16; i++) {
            // Distinct greys per entry (entry 1 is 208, entry 12 is 76) so every recoloured slot
            // can be told apart in the placeholder.
            shirtPalette[i] = i == 13 ? CLEAR : grey(i == 0 ? 0 : 220 - 12 * i);
        }
        out.add("/m_shirt.png", png(24, 24, shirtPalette, shirt()));
        out.add("/m_shirt.spr", spr(new int[][] {{0, 0, 24, 24}}));

        // club badges: /mlb<league>.spr, frame = team index in the league (team byte +39)
        for (int league = 0; ; league++) {
            List<WorldData.Team> in = new ArrayList<WorldData.Team>();
            for (WorldData.Team t : teams) {
                if (t.league == league) {
                    in.add(t);
                }
            }
            if (in.isEmpty()) {
                break;
            }
            badges(out, league, in);
        }

        // calendar spinner (hub, sprite 1): 8 frames of 16x16, a ring of dots with one lit, turning
        byte[] spin = new byte[128 * 16];
        int[][] spinCells = new int[8][];
        for (int f = 0; f < 8; f++) {
            spinCells[f] = new int[] {f * 16, 0, 16, 16};
            for (int d = 0; d < 8; d++) {
                // Dot d sits at d * 45 degrees on a radius-5 circle around (7, 7), clockwise from
                // the top: d = 0 gives (7, 2), d = 2 gives (12, 7).
                int cx = f * 16 + 7 + (int) Math.round(5 * Math.sin(d * Math.PI / 4));
                int cy = 7 - (int) Math.round(5 * Math.cos(d * Math.PI / 4));
                // The dot with the frame's own number is lit, so the light moves one step
                // clockwise per frame. The 2x2 dots stay within x 2..13 of each cell.
                box(spin, 128, cx, cy, 2, 2, d == f ? 2 : 1);
            }
        }
        out.add("/spinner.png", png(128, 16, new int[] {CLEAR, grey(110), grey(255)}, spin));
        out.add("/spinner.spr", spr(spinCells));

        // logos on the white start screens: plain boxes
        for (int i = 0; i < 4; i++) {
            // Logo 3 is a short strip; the other three are 48 high.
            int h = i == 3 ? 12 : 48;
            out.add("/logo" + i + ".png", png(120, h, new int[] {grey(224)}, new byte[120 * h]));
        }

        // sounds (GameMain.a(int)): short plain tones, {frequency, milliseconds}, 0 Hz = pause
        out.add("/click.wav", wav(new int[][] {{2000, 20}}));
        out.add("/whistle1.wav", wav(new int[][] {{2600, 250}}));
        out.add("/whistle2.wav", wav(new int[][] {{2600, 150}, {0, 60}, {2600, 400}}));
        out.add("/crowd.wav", wav(new int[][] {{180, 500}}));
        out.add("/boo.wav", wav(new int[][] {{140, 400}}));
        out.add("/sms.wav", wav(new int[][] {{1800, 100}, {0, 60}, {1800, 100}}));
    }

    static int grey(int v) {
        // The same value goes into all three channels with full alpha: grey(128) is 0xFF808080.
        return 0xFF000000 | v << 16 | v << 8 | v;
    }

    /**
     * The box is not clipped, so callers must keep it inside the buffer. Colour is a palette
     * index, not an RGB value.
     */
    static void box(byte[] pixels, int stride, int x0, int y0, int w, int h, int colour) {
        for (int y = y0; y < y0 + h; y++) {
            for (int x = x0; x < x0 + w; x++) {
                pixels[y * stride + x] = (byte) colour;
            }
        }
    }

    static byte[] shirt() {
        byte[] p = new byte[24 * 24];
        // Index 13 is the transparent entry, so anything not drawn below stays see-through.
        java.util.Arrays.fill(p, (byte) 13);
        for (int y = 2; y < 22; y++) {
            for (int x = 1; x < 23; x++) {
                // The hem row is shade 2 and the right half is shade 1, so each colour shows in
                // all three shades.
                int shade = y == 21 ? 2 : x >= 12 ? 1 : 0;
                boolean body = x >= 6 && x <= 17 && y >= 3;
                // Sleeves cover rows 3..10 outside the body and slope outward: at x = 5 they start
                // at row 3, at x = 1 or x = 22 they start at row 7.
                boolean sleeve = !body && y >= 3 && y <= 10 && y - 3 >= Math.max(5 - x, x - 18);
                boolean collar = y == 2 && x >= 8 && x <= 15 || y == 3 && (x == 8 || x == 15);
                if (collar) {
                    // Entries 7 and 8 are colour r2 (1 + 3*2 + s), the collar.
                    p[y * 24 + x] = (byte) (7 + (x >= 12 ? 1 : 0));
                } else if (sleeve) {
                    // Entries 4..6 are colour r1 (sleeves). The sleeve's bottom row uses shade 2
                    // like the body hem.
                    p[y * 24 + x] = (byte) (4 + (y == 10 ? 2 : x >= 12 ? 1 : 0));
                } else if (body) {
                    boolean stripe = x == 8 || x == 9 || x == 14 || x == 15;
                    // Entry 10 (+shade) is r3, the stripes; entry 1 (+shade) is r0, the body.
                    p[y * 24 + x] = (byte) ((stripe ? 10 : 1) + shade);
                }
            }
        }
        outline(p, 24, 24, 13, 0);
        return p;
    }

    /** Turns background pixels next to the shape into the outline colour. */
    static void outline(byte[] p, int w, int h, int background, int colour) {
        // Neighbours are tested on an unmodified copy so new outline pixels don't count as shape
        // and the outline stays one pixel wide.
        byte[] q = p.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (q[y * w + x] != background) {
                    continue;
                }
                for (int d = 0; d < 4; d++) {
                    int nx = x + (d == 0 ? 1 : d == 1 ? -1 : 0), ny = y + (d == 2 ? 1 : d == 3 ? -1 : 0);
                    // Only the four edge neighbours count, so diagonal corners are not outlined.
                    if (nx >= 0 && ny >= 0 && nx < w && ny < h && q[ny * w + nx] != background) {
                        p[y * w + x] = (byte) colour;
                    }
                }
            }
        }
    }

    /** A sheet of 20x20 shields, 6 per row, in each team's kit colours A (top) and B (band). */
    static void badges(DataGen out, int league, List<WorldData.Team> teams) throws IOException {
        List<Integer> palette = new ArrayList<Integer>();
        // Entry 0 is the transparent background (the zeroed pixel buffer) and entry 1 the black
        // outline; kit colours follow from index 2.
        palette.add(CLEAR);
        palette.add(grey(0));
        // Rows are rounded up: 7 teams give 2 rows, 40 pixels high.
        int w = 120, h = (teams.size() + 5) / 6 * 20;
        byte[] p = new byte[w * h];
        int[][] cells = new int[teams.size()][];
        for (int i = 0; i < teams.size(); i++) {
            WorldData.Team t = teams.get(i);
            int a = index(palette, WorldData.rgb(t.a)), b = index(palette, WorldData.rgb(t.b));
            int x0 = i % 6 * 20, y0 = i / 6 * 20;
            cells[i] = new int[] {x0, y0, 20, 20};
            for (int y = 2; y < 18; y++) {
                // The half-width is 7 down to row 10, then narrows by one per row to 0 at row 17,
                // forming the shield's point.
                int half = y < 11 ? 7 : 7 - (y - 10);
                for (int x = 10 - half; x < 10 + half; x++) {
                    // Rows 7..9 form the band in colour B; the rest uses colour A.
                    p[(y0 + y) * w + x0 + x] = (byte) (y >= 7 && y <= 9 ? b : a);
                }
            }
        }
        outline(p, w, h, 0, 1);
        int[] colours = new int[palette.size()];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = palette.get(i);
        }
        // The league number is padded to two digits: league 3 gives /mlb03.
        String name = "/mlb" + league / 10 + league % 10;
        out.add(name + ".png", png(w, h, colours, p));
        out.add(name + ".spr", spr(cells));
    }

    static int index(List<Integer> palette, int rgb) {
        // Colours are stored opaque, so the same kit colour on several teams shares one entry.
        if (!palette.contains(0xFF000000 | rgb)) {
            palette.add(0xFF000000 | rgb);
        }
        return palette.indexOf(0xFF000000 | rgb);
    }

    /** A standard palette PNG (PLTE with one entry per colour, tRNS when some are transparent). */
    static byte[] png(int w, int h, int[] argb, byte[] pixels) throws IOException {
        int n = argb.length;
        byte[] r = new byte[n], g = new byte[n], b = new byte[n], a = new byte[n];
        for (int i = 0; i < n; i++) {
            a[i] = (byte) (argb[i] >> 24);
            r[i] = (byte) (argb[i] >> 16);
            g[i] = (byte) (argb[i] >> 8);
            b[i] = (byte) argb[i];
        }
        // Each pixel byte must be below n, the number of palette entries.
        IndexColorModel model = new IndexColorModel(8, n, r, g, b, a);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, model);
        // One byte per pixel, row by row; pixels must hold w*h bytes.
        image.getRaster().setDataElements(0, 0, w, h, pixels);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(image, "png", o);
        return o.toByteArray();
    }

    /**
     * A sprite descriptor (SpriteSheet.parseHeader; little-endian chunks after 4 bytes): one cell per
     * frame, cells {x, y, w, h} of the single image.
     */
    static byte[] spr(int[][] cells) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("SPR\0".getBytes("ISO-8859-1"));
        int n = cells.length;
        // The frame count is 16-bit little-endian, followed by the bytes 0, 0, 1.
        chunk(b, "HD", new byte[] {(byte) n, (byte) (n >> 8), 0, 0, 1});
        byte[] fr = new byte[n], sb = new byte[2 * n], db = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            fr[i] = 1;
            sb[2 * i] = (byte) cells[i][0];
            sb[2 * i + 1] = (byte) cells[i][1];
            // Widths and heights are stored doubled (24 becomes 48), which is why they are limited
            // to 127 below.
            db[2 * i] = (byte) (cells[i][2] << 1);
            db[2 * i + 1] = (byte) (cells[i][3] << 1);
            // x and y must fit in one byte, so a badge sheet can have at most 13 rows (y0 = 240).
            if (cells[i][0] > 255 || cells[i][1] > 255 || cells[i][2] > 127 || cells[i][3] > 127) {
                throw new IOException("sprite cell too large for byte tables");
            }
        }
        chunk(b, "FR", fr);
        chunk(b, "Sb", sb);
        chunk(b, "Db", db);
        return b.toByteArray();
    }

    static void chunk(ByteArrayOutputStream b, String tag, byte[] data) throws IOException {
        b.write(tag.getBytes("ISO-8859-1"));
        // The length is 16-bit little-endian; write(int) keeps only the low 8 bits of each call.
        b.write(data.length);
        b.write(data.length >> 8);
        b.write(data);
    }

    /** 8 kHz, 8-bit mono PCM RIFF/WAVE of sine tones with short fades. */
    static byte[] wav(int[][] tones) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int[] t : tones) {
            // 8 samples per millisecond at 8 kHz: 250 ms gives 2000 samples.
            int n = t[1] * 8;
            for (int i = 0; i < n; i++) {
                // Ramps over 40 samples (5 ms) at both ends, so each tone starts and ends at the
                // midpoint.
                double fade = Math.min(1, Math.min(i, n - i) / 40.0);
                // Unsigned 8-bit PCM is centred on 128; amplitude 90 keeps samples within 38..218.
                // At 0 Hz the sine is 0, giving silence.
                pcm.write(128 + (int) Math.round(90 * fade * Math.sin(2 * Math.PI * t[0] * i / 8000)));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("RIFF".getBytes("ISO-8859-1"));
        // The 36 is made up of "WAVE" (4), the fmt chunk (8 + 16) and the data chunk header (8).
        int32(b, 36 + pcm.size());
        b.write("WAVEfmt ".getBytes("ISO-8859-1"));
        int32(b, 16);
        // Two 16-bit fields packed little-endian: format 1 in the low half, 1 channel in the high
        // half.
        int32(b, 1 | 1 << 16); // PCM, mono
        int32(b, 8000);
        // The byte rate equals the sample rate at one byte per sample.
        int32(b, 8000);
        int32(b, 1 | 8 << 16); // block align 1, 8 bits
        b.write("data".getBytes("ISO-8859-1"));
        int32(b, pcm.size());
        pcm.writeTo(b);
        return b.toByteArray();
    }

    static void int32(ByteArrayOutputStream b, int v) {
        WorldTree.le(b, v, 4);
    }
}
