/*
 * Loads lookup tables from resources and offers fixed-point sine and cosine, a seeded
 * pseudo-random generator and small integer helpers, all through static state. sin and cos read a
 * table that stays null until init runs, and init also seeds the generator from the clock.
 */
package unnamed;

public class TrigTables
{
    private static int[] sinTable;
    private static byte[] atanTable;
    private static long seed;
    
    public TrigTables() {
        TrigTables.sinTable = null;
        TrigTables.atanTable = null;
    }
    
    public static void init() {
        TrigTables.sinTable = parseSinTable(ResourceIndex.loadBytes("/sintab.bin"));
        TrigTables.atanTable = parseAtanTable(ResourceIndex.loadBytes("/atan.bin"));
        initRandom();
    }
    
    /**
     * Builds a 512-step circle from at least 256 bytes of 16-bit big-endian samples. 65536 goes in
     * at index 128 and the read step reverses there, so index 128 + d reuses the sample of 128 -
     * d; for example, 129 reads bytes 254 and 255, the same as 127. A null input returns null.
     */
    public static int[] parseSinTable(final byte[] array) {
        int[] table = null;
        if (array != null) {
            table = new int[512];
            int sp = 0;
            // Second pass mirrors the first with negated values
            for (int n = 0, i = 0, j = 2; n < 2; ++n, j = 2, i = 0) {
                for (int k = 0; k < 256; ++k, i += j) {
                    int v;
                    if (k == 128) {
                        v = 65536;
                        j = -j;
                    }
                    else {
                        v = 0;
                        for (int l = 0; l < 2; ++l) {
                            v |= (array[i + l] & 0xFF) << 8 * (2 - l - 1);
                        }
                    }
                    if (n == 1) {
                        v = -v;
                    }
                    table[sp++] = v;
                }
            }
        }
        return table;
    }
    
    public static byte[] parseAtanTable(final byte[] array) {
        final byte[] newTable = new byte[520];
        // The last 8 output bytes come from input offsets 24 to 31, so the input must hold at
        // least 32 bytes.
        System.arraycopy(array, 24, newTable, 512, 8);
        int src = 0;
        int dst = 0;
        // Eight segments of 64 entries, each described by a start value and a step
        while (src < 16) {
            // array[src] gives each segment's start and array[src + 1] its step, while all
            // segments share the same mask bytes.
            fillSegment(newTable, array, array[src], dst, array[src + 1]);
            src += 2;
            dst += 64;
        }
        return newTable;
    }
    
    // Writes 64 entries from offset, adding step wherever the bit mask in array[16..23] is set
    private static void fillSegment(final byte[] table, final byte[] array, final int start, final int offset, final int step) {
        int value = start;
        int maskPos = 16;
        int bit = 7;
        for (int k = 0; k < 64; ++k) {
            table[k + offset] = (byte)value;
            // Bits are read from the most significant down, so bit 7 of mask byte 16 decides the
            // step after entry 0.
            if ((array[maskPos] & 1 << bit) != 0x0) {
                value += step;
            }
            if (--bit < 0) {
                bit = 7;
                ++maskPos;
            }
        }
    }
    
    /**
     * t is masked to 0 to 511, so any int, negatives included, wraps around the circle; sin(128)
     * is 65536 and sin(384) is -65536.
     */
    public static int sin(final int t) {
        return TrigTables.sinTable[t & 0x1FF];
    }
    
    /**
     * Runs a quarter turn (128 steps) ahead of sin, so cos(0) = sin(128) = 65536.
     */
    public static int cos(final int t) {
        return TrigTables.sinTable[t + 128 & 0x1FF];
    }
    
    /**
     * Resets to a fixed seed, then advances it 0 to 65535 times, set by the low 16 bits of the
     * clock.
     */
    public static void initRandom() {
        TrigTables.seed = -739132197L;
        for (int i = (int)System.currentTimeMillis() & 0xFFFF; i > 0; --i) {
            nextRandom();
        }
    }
    
    /**
     * Linear congruential step on a 64-bit long that wraps on overflow; the result is bits 16 to
     * 47 of the new seed.
     */
    public static int nextRandom() {
        TrigTables.seed = 1103515245L * TrigTables.seed + 12345L;
        return (int)(TrigTables.seed >> 16);
    }
    
    /**
     * bound must be nonzero, or % throws ArithmeticException.
     */
    public static int randomInt(final int bound) {
        return abs(nextRandom()) % bound;
    }
    
    /**
     * Setting the same seed replays the same sequence.
     */
    public static void setSeed(final long seed) {
        TrigTables.seed = seed;
    }
    
    public static int max(final int first, final int second) {
        if (first >= second) {
            return first;
        }
        return second;
    }
    
    public static int min(final int first, final int second) {
        if (first <= second) {
            return first;
        }
        return second;
    }
    
    public static int abs(final int value) {
        return (value >= 0) ? value : (-value);
    }
}
