/*
 * Static helpers for picking or replacing ints by comparison, bounding a difference of two longs,
 * and assembling ints and shorts from arrays.
 */
package unnamed;

class MathUtil {
    public static int min(int a, int b) {
        return a > b ? b : a;
    }

    public static int max(int a, int b) {
        return a < b ? b : a;
    }

    public static int replaceIfAbove(int val, int limit, int fallback) {
        return val > limit ? fallback : val;
    }

    public static int replaceIfBelow(int val, int limit, int fallback) {
        return val < limit ? fallback : val;
    }

    /**
     * Keeps a - b only within 0..65535; a negative or larger result, e.g. a=10, b=20 giving -10,
     * is logged and replaced by 5000.
     */
    public static int checkedDifference(long a, long b) {
        int s = (int)(a - b);
        if (s != (s & 0xFFFF)) {
            Log.log("Failed sanity check: " + s + " (" + a + "," + b + ")");
            s = 5000;
        }
        return s;
    }

    /**
     * Little-endian: bytes {1,0,0,0} at the offset give 1.
     */
    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset + 3] & 0xFF) << 24) | ((bytes[offset + 2] & 0xFF) << 16) |
                ((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 0] & 0xFF) << 0);
    }

    public static short readShortLe(byte[] b, int off) {
        return (short)(((b[off + 1] & 0xFF) << 8) | ((b[off + 0] & 0xFF) << 0));
    }

    public static short readShortBe(byte[] b, int off) {
        return (short)(((b[off + 0] & 0xFF) << 8) | ((b[off + 1] & 0xFF) << 0));
    }

    /**
     * Only the low byte of each short counts, the first becoming the high byte: {0x12, 0x34} gives
     * 0x1234.
     */
    public static short combineShorts(short[] s, int off) {
        return (short)(((s[off + 0] & 0xFF) << 8) | ((s[off + 1] & 0xFF) << 0));
    }
}
