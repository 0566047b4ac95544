/*
 * Maps file names to resource ids through a hash table, then opens resources by id by handing the
 * id to n. loadIndex fills a flat array of (hash, id) int pairs; findResId hashes a name and scans
 * those pairs, and the public loaders return -1 or null when no id is found. loadIndex has to run
 * first; until then entryCount is zero and every lookup misses.
 */
package unnamed;

import com.ea.sdk.n;

class ResourceIndex {
    /**
     * Even slots hold name hashes, the following odd slot the id for that hash.
     */
    private static int[] hashIndex;
    private static int entryCount;

    public static void loadIndex() {
        try {
            n reader = new n(0);
            // The value from c() divided by four sets how many ints are read; entries are pairs,
            // so half of that is entryCount. Exceptions are swallowed, leaving whatever was read.
            int count = reader.c() >> 2;
            entryCount = count >> 1;
            hashIndex = new int[count];
            for (int i = 0; i < count; i++) {
                hashIndex[i] = reader.a();
            }
        } catch (Exception e) {}
    }

    private static int readUnsignedShort(String s, int offset) {
        // Only the low byte of each char counts, the first in the low half: "ab" gives 0x6261.
        return (s.charAt(offset + 0) & 0xFF) | ((s.charAt(offset + 1) & 0xFF) << 8);
    }

    // Hashes a file name; the index maps these hashes to resource ids.
    private static int hashName(String name) {
        int length = name.length();
        // Rounds of four chars mix two 16-bit values; the tail for 1 to 3 leftover chars and the
        // final shifts must stay exactly as written, since the stored index holds hashes made this
        // way and any change makes every lookup miss.
        int hash = length;
        int pos = 0;
        for (int iterations = length >>> 2; iterations > 0; iterations--) {
            hash += readUnsignedShort(name, pos);
            int mixed = (hash << 16) ^ (readUnsignedShort(name, pos + 2) << 11) ^ hash;
            pos += 4;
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

    private static int findResId(String name) {
        try {
            int hash = hashName(name);
            // Linear scan; the first pair with a matching hash wins, so colliding names resolve to
            // the earliest entry.
            for (int i = 0; i < entryCount; i++) {
                if (hashIndex[(i << 1) + 0] == hash) {
                    return hashIndex[(i << 1) + 1];
                }
            }
        } catch (Exception t) {
            System.out.println("failed getResIDFromFilename " + t);
        }
        return -1;
    }

    public static int getResourceSize(String name) {
        int resId = findResId(name);
        if (resId == -1) {
            return -1;
        }
        try {
            return new n(resId).c();
        } catch (Exception t) {
            t.printStackTrace();
            return -1;
        }
    }

    public static com.ea.sdk.h loadImage(String name) {
        int resId = findResId(name);
        if (resId == -1) {
            return null;
        }
        try {
            return n.b(resId);
        } catch (Exception t) {
            return null;
        }
    }

    public static byte[] loadBytes(String name) {
        int resId = findResId(name);
        if (resId == -1) {
            return null;
        }
        return n.a(resId);
    }

    /**
     * The flag picks the byte order and the cast sign-extends: {0xFF, 0x7F} little-endian gives
     * 0x7FFF, big-endian gives -129.
     */
    public static short readShort(byte[] bytes, int offset, boolean littleEndian) {
        return (short) (littleEndian
                ? (((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 0] & 0xFF) << 0))
                : (((bytes[offset + 0] & 0xFF) << 8) | ((bytes[offset + 1] & 0xFF) << 0)));
    }
}
