// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: resources. Resource k is the jar
// entry /res/k; resource 0 is the index of (name hash, id) pairs. Named SDK files (/hdr, text banks)
// are jar entries under their own name.
package com.ea.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class n {
    private final byte[] bytes;
    private int pos;

    public n(int resId) throws IOException {
        bytes = a(resId);
        if (bytes == null) {
            throw new IOException("no resource " + resId);
        }
    }

    public int c() {
        return bytes.length;
    }

    public int a() throws IOException {
        if (pos + 4 > bytes.length) {
            throw new IOException("end of resource");
        }
        int v = (bytes[pos] & 0xFF) << 24 | (bytes[pos + 1] & 0xFF) << 16 | (bytes[pos + 2] & 0xFF) << 8 | bytes[pos + 3] & 0xFF;
        pos += 4;
        return v;
    }

    public static byte[] a(int resId) {
        return a("/res/" + resId, null, 0);
    }

    public static h b(int resId) throws IOException {
        byte[] data = a(resId);
        if (data == null) {
            throw new IOException("no resource " + resId);
        }
        return g.a(data, 0, data.length);
    }

    /**
     * This stub ignores the last two arguments and gives null for a missing entry.
     */
    public static byte[] a(String name, Object unused, int flags) {
        try {
            InputStream in = n.class.getResourceAsStream(name);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int r; (r = in.read(buf)) > 0; ) {
                out.write(buf, 0, r);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
