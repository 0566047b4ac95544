import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Placeholder art for the menu sprite lists: standard indexed-colour PNGs, palette-variant files and
 * the two-byte font metrics (.rff) of the SDK stand-in.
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

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        o.writeInt(data.length);
        byte[] t = type.getBytes("ISO-8859-1");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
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
