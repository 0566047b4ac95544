package unnamed;

// Multi-tap text entry for the three name fields of the name-entry page 63.
// startEditing starts editing a field, handleKey takes the key presses (GameMain),
// update runs every frame (GameScreen.updateState), setFlag(4) deletes a
// character (command 24 on page 63), and when the text has changed `changed` is
// set; the layout ops 26-28 then copy it out with writeText and clear `changed`.
class BitUtil {
    // startEditing mode / setFlag bits
    public static final int CAPITALISE = 1; // upper case at the start of a word
    public static final int DELETE = 4;     // remove the last character (handled by update)

    /**
     * Digit d is NUM0 << d: digit 9 gives 0x80 << 9 = 0x10000.
     */
    private static final int NUM0 = 0x80;     // SDK key bits: NUM0 = 0x80 ... NUM9 = 0x10000
    private static final int CLEAR = 0x80000; // clear/back key
    private static final int TAP_TIMEOUT = 1000;
    private static final char CARET = '_';
    /**
     * Indexed by digit. Each tap steps through the string and wraps: on key 2 the fourth tap gives
     * '2' and the fifth 'a' again.
     */
    private static final String[] KEY_CHARS = { " 0", ".-'1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7",
            "tuv8", "wxyz9" };

    // the text has changed since it was last copied out with writeText
    public static boolean changed;

    private static char[] text = new char[32];
    private static int length;      // committed characters in text
    private static int maxLength;
    private static int flags;
    private static boolean active;
    private static int pendingKey = -1; // digit whose letter is still being chosen, -1 if none
    private static int tapCount;
    private static long lastTapTime;

    // Starts editing: takes `length` characters of src from `offset` as the current text.
    public static void startEditing(char[] src, int offset, int length, int mode, int maxLength) {
        // maxLength never exceeds 31. Tap only starts a letter below maxLength, so commit never
        // writes past the 32-char buffer.
        BitUtil.maxLength = MathUtil.min(maxLength, text.length - 1);
        BitUtil.length = MathUtil.min(length, BitUtil.maxLength);
        for (int i = 0; i < BitUtil.length; i++) {
            // src must hold offset plus the capped length characters.
            text[i] = src[offset + i];
        }
        flags = mode;
        // Clears any letter still pending from the previous field.
        pendingKey = -1;
        tapCount = 0;
        active = true;
        changed = false;
    }

    // Copies the text to dest from offset, zero-terminated when there is room.
    // The display copy also shows the caret when no letter is being chosen.
    public static void writeText(char[] dest, int offset, boolean displayCopy) {
        int n = 0;
        for (int i = 0; i < length && offset + n < dest.length; i++) {
            dest[offset + n++] = text[i];
        }
        // Both copies include the pending letter as if it were typed.
        if (pendingKey >= 0 && offset + n < dest.length) {
            dest[offset + n++] = pendingChar();
        } else if (displayCopy && length < maxLength && offset + n < dest.length) {
            dest[offset + n++] = CARET;
        }
        if (offset + n < dest.length) {
            dest[offset + n] = 0;
        }
    }

    public static void setFlag(int flag) {
        flags |= flag;
    }

    // Per frame: carries out a pending delete and ends the letter choice after a pause.
    public static void update() {
        if (!active) {
            return;
        }
        if ((flags & DELETE) != 0) {
            flags &= ~DELETE;
            deleteChar();
        }
        // The pending letter is committed once more than TAP_TIMEOUT has passed since the last
        // tap.
        if (pendingKey >= 0 && MathUtil.checkedDifference(GameMain.frameTime, lastTapTime) > TAP_TIMEOUT) {
            commit();
        }
    }

    // Key press on page 63: returns true if the editor used the key (digits, and clear while there is text).
    public static boolean handleKey(int keyCode) {
        if (!active) {
            return false;
        }
        // If several digit bits are set, the lowest digit wins.
        for (int digit = 0; digit < 10; digit++) {
            if ((keyCode & (NUM0 << digit)) != 0) {
                tap(digit);
                return true;
            }
        }
        // With nothing to delete, clear is not used, so the caller can handle it.
        if ((keyCode & CLEAR) != 0 && (length > 0 || pendingKey >= 0)) {
            deleteChar();
            return true;
        }
        return false;
    }

    private static void tap(int digit) {
        // The same key within the timeout cycles the letter; any other key, or a late tap, commits
        // the letter first and starts a new one.
        if (pendingKey == digit
                && MathUtil.checkedDifference(GameMain.frameTime, lastTapTime) <= TAP_TIMEOUT) {
            tapCount++;
        } else {
            commit();
            // When the text is full, no letter starts and the tap time is not updated.
            if (length >= maxLength) {
                return;
            }
            pendingKey = digit;
            tapCount = 0;
        }
        lastTapTime = GameMain.frameTime;
        changed = true;
    }

    private static char pendingChar() {
        String chars = KEY_CHARS[pendingKey];
        char c = chars.charAt(tapCount % chars.length());
        // Only a-z is capitalised, and only at the start of the text or after a space.
        if ((flags & CAPITALISE) != 0 && (length == 0 || text[length - 1] == ' ') && c >= 'a' && c <= 'z') {
            c = (char) (c - 'a' + 'A');
        }
        return c;
    }

    private static void commit() {
        if (pendingKey >= 0) {
            char c = pendingChar();
            text[length++] = c;
            pendingKey = -1;
            tapCount = 0;
            changed = true;
        }
    }

    private static void deleteChar() {
        // A pending letter is dropped before any committed character.
        if (pendingKey >= 0) {
            pendingKey = -1;
            tapCount = 0;
        } else if (length > 0) {
            length--;
        }
        // Set even when there was nothing to delete.
        changed = true;
    }
}
