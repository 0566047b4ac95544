import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the game's data files into the jar's class folder during the build:
 * {@code java DataGen <data dir> <output dir>}. A file that the game loads through ResourceIndex is
 * added with {@link #add} and lands as /res/&lt;id&gt;, listed in the index /res/0 under the hash of its
 * name; a file that the SDK loads by name (/hdr, text banks) is added with {@link #addNamed}.
 */
public class DataGen {
    final File dataDir;
    final File outDir;
    private final List<String> names = new ArrayList<String>();

    DataGen(File dataDir, File outDir) {
        this.dataDir = dataDir;
        this.outDir = outDir;
    }

    public static void main(String[] args) throws IOException {
        DataGen out = new DataGen(new File(args[0]), new File(args[1]));
        WorldData.write(out);
        TextData.write(out);
        out.writeIndex();
    }

    /** Registers a file the game finds by name through the resource index. */
    void add(String name, byte[] bytes) throws IOException {
        if (names.contains(name)) {
            throw new IOException("resource added twice: " + name);
        }
        names.add(name);
        write("res/" + names.size(), bytes);
    }

    /** Writes a file that is read by its own name (jar entry = name). */
    void addNamed(String name, byte[] bytes) throws IOException {
        write(name.substring(1), bytes);
    }

    File source(String path) {
        return new File(dataDir, path);
    }

    private void write(String path, byte[] bytes) throws IOException {
        File f = new File(outDir, path);
        f.getParentFile().mkdirs();
        FileOutputStream o = new FileOutputStream(f);
        o.write(bytes);
        o.close();
    }

    private void writeIndex() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        for (int i = 0; i < names.size(); i++) {
            o.writeInt(hashName(names.get(i)));
            o.writeInt(i + 1);
        }
        write("res/0", b.toByteArray());
    }

    private static int readUnsignedShort(String s, int offset) {
        return (s.charAt(offset) & 0xFF) | ((s.charAt(offset + 1) & 0xFF) << 8);
    }

    /** The name hash of ResourceIndex.hashName (SuperFastHash over the low byte of each char). */
    static int hashName(String name) {
        int length = name.length();
        int hash = length;
        int pos = 0;
        for (int i = length >>> 2; i > 0; i--, pos += 4) {
            hash += readUnsignedShort(name, pos);
            int mixed = (hash << 16) ^ (readUnsignedShort(name, pos + 2) << 11) ^ hash;
            hash = mixed + (mixed >>> 11);
        }
        switch (length & 3) {
            case 3:
                hash += readUnsignedShort(name, pos);
                hash = hash << 16 ^ (name.charAt(pos + 2) & 0xFF) << 18 ^ hash;
                hash += hash >>> 11;
                break;
            case 2:
                hash += readUnsignedShort(name, pos);
                hash = hash << 11 ^ hash;
                hash += hash >>> 17;
                break;
            case 1:
                hash += name.charAt(pos) & 0xFF;
                hash = hash << 10 ^ hash;
                hash += hash >>> 1;
                break;
        }
        hash = hash << 3 ^ hash;
        hash += hash >>> 5;
        hash = hash << 4 ^ hash;
        hash += hash >>> 17;
        hash = hash << 25 ^ hash;
        return hash + (hash >>> 6);
    }
}
