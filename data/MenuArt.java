import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Placeholder art for the menu sprite lists: standard indexed-colour PNGs, palette-variant files and
 * the two-byte font metrics (.rff) of the SDK stand-in.
 *
 * <p>SpriteSheet.findPaletteChunk steps {@code size + 8} per chunk (it skips no CRC), so on a standard
 * PNG its second step reads the IHDR CRC as a chunk length. The sizes chosen here make that CRC a
 * positive int larger than the file, so the walk just ends (no recolouring, no exception) while the slip
 * is there, and finds PLTE normally once it is mended.
 */
class MenuArt {
    /** A palette PNG of w x h pixels, all of colour index 0; {@code rgb < 0} makes it fully transparent. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 3, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        int c = rgb < 0 ? 0 : rgb;
        chunk(o, "PLTE", new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
        if (rgb < 0) {
            chunk(o, "tRNS", new byte[] {0});
        }
        byte[] raw = new byte[h * (w + 1)];
        Deflater z = new Deflater(9);
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = z.deflate(buf);
        z.end();
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(o, "IDAT", idat);
        chunk(o, "IEND", new byte[0]);
        return b.toByteArray();
    }

    private static int chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        o.writeInt(data.length);
        byte[] t = type.getBytes("ISO-8859-1");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
        return (int) crc.getValue();
    }

    /** The IHDR CRC of a w x h palette PNG, as findPaletteChunk reads it (a signed int). */
    static int ihdrCrc(int w, int h) throws IOException {
        byte[] p = png(w, h, 0);
        return (p[29] & 0xFF) << 24 | (p[30] & 0xFF) << 16 | (p[31] & 0xFF) << 8 | p[32] & 0xFF;
    }

    /** A size near w x h (only the width grows) whose PNG the unmended PLTE walk passes harmlessly. */
    static int[] safeSize(int w, int h) throws IOException {
        for (int ww = w; ww < w + 256; ww++) {
            int crc = ihdrCrc(ww, h);
            if (crc > 100000 && crc < 0x7F000000) {
                return new int[] {ww, h};
            }
        }
        throw new IOException("no safe PNG size near " + w + "x" + h);
    }

    /** A palette-variant file: 8-byte header with the stride (bytes per palette) at 4-5 LE, then rows. */
    static byte[] palette(int[] rows) {
        byte[] p = new byte[8 + 3 * rows.length];
        p[4] = 3;
        for (int i = 0; i < rows.length; i++) {
            p[8 + 3 * i] = (byte) (rows[i] >> 16);
            p[9 + 3 * i] = (byte) (rows[i] >> 8);
            p[10 + 3 * i] = (byte) rows[i];
        }
        return p;
    }
}
