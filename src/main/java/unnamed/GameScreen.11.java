package unnamed;
import com.ea.sdk.GraphicsContext;
import com.ea.sdk.Storage;
import com.ea.sdk.Text;

class GameScreen {
    public static byte[] byteBuffer;
    public static int count;
    private static boolean usesSecondaryBank = false;
    private static Text[][] spriteCache;
    private static int[] lineCounts;
    public static Text textBuffer;
    private static StringBuffer nameBuffer;
    public static Text currentImage;
    public static GraphicsContext graphics2;
    public static SpriteSheet[] sprites;
    public static int[] configValues;
    public static int[] flags;
    private static int fixtureMode;
    public static int frameDelay;
    public static int currentIndex;
    public static int scrollPosition = 0;
    public static int scrollStep = 1;
    public static int scrollTimer = 0;
    public static int frameOffset = -1;
    private static SpriteSheet[] arrowSprites = null;
    private static SpriteSheet[] arrows = null;
    public static int frame = 0;
    public static int cursorIndex2 = 0;
    public static byte[] altBitmap = null;
    private static short[][] fixtureRows = new short[60][];
    public static int pageSize;
    public static int defaultSkin;
    public static int scrollOffset;
    public static int itemCount;
    public static byte defaultIndex;
    public static byte currentFixtureRow;

    // Fills fixtureRows with the three header rows followed by league, extra and cup fixtures.
    public static void buildFixtureRows() {
        short leagueIdx = 0;
        int extraCount = 0;
        short extraIdx = 0;
        short cupIdx = 0;
        int rowCount = GameState.fixtureCounts[GameState.clearEventState] + 3;
        try {
            for (; extraCount < 5 && GameState.extraFixtures[extraCount] != null; extraCount++) {
                rowCount++;
            }
            for (int i = 0; i < 4 && GameState.cupFixtures[i] != null; i++) {
                rowCount++;
            }
            for (int i = 0; i < 60; i++) {
                fixtureRows[i] = null;
            }
            for (int i = 0; i < rowCount; i++) {
                if (i < 3) {
                    fixtureRows[i] = GameState.headerFixtures[i];
                } else {
                    short[] row;
                    if (leagueIdx < GameState.fixtureCounts[GameState.clearEventState]) {
                        row = GameState.leagueFixtures[leagueIdx];
                        leagueIdx++;
                    } else {
                        row = null;
                    }
                    touchChunk(GameState.extraFixtureLimit);
                    if (extraIdx <= GameState.extraFixtureLimit && extraIdx < 5) {
                        if (row != null) {
                            if (GameState.compareFixtureDates(row[2], GameState.extraFixtures[extraIdx][2]) == 2) {
                                row = GameState.extraFixtures[extraIdx];
                                extraIdx++;
                                leagueIdx--;
                            }
                        } else if (GameState.isExtraFixtureDue((short) GameState.currentTeam,
                                (short) GameState.clearEventState, (byte) extraIdx)) {
                            row = GameState.extraFixtures[extraIdx];
                            extraIdx++;
                        }
                    }
                    if (cupIdx <= GameState.cupFixtureLimit && cupIdx < 4 && GameState.cupFixtures[cupIdx] != null) {
                        if (row != null) {
                            if (GameState.compareFixtureDates(row[2], GameState.cupFixtures[cupIdx][2]) == 2) {
                                row = GameState.cupFixtures[cupIdx];
                                cupIdx++;
                                leagueIdx--;
                            }
                        } else if (GameState.isCupFixtureDue((short) GameState.currentTeam,
                                (short) GameState.clearEventState, (byte) cupIdx)) {
                            row = GameState.cupFixtures[cupIdx];
                            cupIdx++;
                        }
                    }
                    if (row != null) {
                        Log.log("added : " + i);
                        fixtureRows[i] = row;
                    }
                }
            }
            if (fixtureMode == 5) {
                for (int i = 0; i < rowCount; i++) {
                    if (fixtureRows[i] != null) {
                        int order = GameState.compareFixtureDates(fixtureRows[i][2], GameState.currentDate);
                        if (order == 2 || order == 1) {
                            currentFixtureRow = (byte) i;
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean anyFlagSet() {
        for (int i = 0; i < 20; i++) {
            if (GameState.slotFlags[i][7] == 1)
                return true;
        }
        return false;
    }

    // Formats n with a thousands separator between groups of three digits.
    // sep  - the separator string (e.g. ",") stored as a char array.
    // Returns the formatted value as a String.
    private static String formatWithSeparator(int n, char[] sep) {
        // separatorRaw - separator as a String wrapping sep.
        // commafied    - the commafied string, built right-to-left.
        // seps         - digits written since the last separator.
        String separatorRaw = new String(sep);
        String commafied = new String("");
        int seps = 0;

        // Make sure n is positive
        if (n < 0) {
            n *= -1;
        }

        // Build commafied string right-to-left
        int cnt = 0;
        do {
            cnt++;
            int digitN = n % 10;
            String leadingChar = new String(digitN + "");
            commafied = leadingChar.concat(commafied);
            n /= 10;

            seps++;
            if (seps == 3 && n > 0) {
                seps = 0;
                commafied = separatorRaw.concat(commafied);
            }

        } while (n > 0);

        return commafied;
    }

    private static void DisplayD(byte[] data, int offset, int length, int startOfs, int slotIdx, boolean utf8) {
        int textLength = length;
        textBuffer.setLength(length);
        for (int j1 = 0; j1 < length; j1++) {
            char c;
            if ((data[offset] & 0x80) != 0 && utf8) {
                int k1 = 1;
                for (; (data[offset] & 1 << (7 - k1)) != 0 && k1 < 7; k1++)
                    ;
                int code = data[offset] & (1 << 7 - k1) - 1;
                while (k1 > 1) {
                    code = code << 6 | data[offset + 1] & 0x3f;
                    textLength--;
                    k1--;
                    offset++;
                }
                c = (char) code;
                offset++;
            } else {
                c = (char)(data[offset++] & 0xff);
            }
            textBuffer.setCharAt(j1, c);
            if (c == 0) {
                textLength = j1;
                break;
            }
        }

        textBuffer.setLength(textLength);
        storeText(startOfs, slotIdx);
    }

    // Builds the text of a byte string, replacing player tokens with escape codes,
    // and stores it in the given slot of the given bank.
    private static void display(byte[] charData, int start, int len, int bank, int slotIdx) {
        int sp;
        int wordEnd;

        textBuffer.setLength(0);

        for (int i = 0; i < len; i++) {
            sp = start + i;

            // length of the word starting at sp
            wordEnd = 0;
            do {
                wordEnd++;
            } while (sp + wordEnd - start < len
                    && (charData[sp + wordEnd] & 0xff) != ' '
                    && (charData[sp + wordEnd] & 0xff) != ','
                    && (charData[sp + wordEnd] & 0xff) != '.'
                    && (charData[sp + wordEnd] & 0xff) != '!'
                    && (charData[sp + wordEnd] & 0xff) != '\''
                    && (charData[sp + wordEnd] & 0xff) != '?'
                    && (usesSecondaryBank || (charData[sp + wordEnd] & 0xff) != 160)
                    && (!usesSecondaryBank || (charData[sp + wordEnd] & 0xff) != 194 || (charData[sp + wordEnd + 1] & 0xff) != 160)
                    && (charData[sp + wordEnd] & 0xff) != 0
                    && (charData[sp + wordEnd] & 0xff) != 10
                    && (charData[sp + wordEnd] & 0xff) != 13);

            int currentColor;
            int charLen;
            if (i + 1 < len
                    && (charData[start + i] & 0xff) >= '0'
                    && (charData[start + i] & 0xff) <= '9'
                    && (charData[start + i + 1] & 0xff) == '-') {
                currentColor = charData[sp] - '0' - 1 ^ CommentaryGenerator.possessionSide;

                sp += 2;
                charLen = wordEnd - 2;

            } else {
                currentColor = CommentaryGenerator.possessionSide;
                charLen = wordEnd;

            }

            boolean matched = false;
            for (int searchIdx = 0; searchIdx < CommentaryGenerator.defaultMorale; searchIdx++) {
                if (matchBytes(
                        charData,
                        CommentaryGenerator.squadLists[searchIdx],
                        sp,
                        charLen,
                        0,
                        CommentaryGenerator.squadLists[searchIdx].length) != 0) {
                    continue;
                }

                if (searchIdx != 41 && searchIdx != 44) {
                    if (searchIdx == 48 || searchIdx == 49) {


                        currentColor =
                                GameState.targetTeam == GameState.currentTeam
                                && GameState.targetSide == GameState.clearEventState
                                ? 0 : 1;
                    }
                } else {


                    currentColor = CommentaryGenerator.possessionSide ^ 1;
                }

                matched = true;
                textBuffer.append("\\");
                int ch =
                        CommentaryGenerator.selectPlayer(
                                searchIdx,
                                currentColor,
                                (currentColor == 0)
                                ? GameState.normalSkin
                                : GameState.altSkin,
                                false);
                textBuffer.append("" + (char) ('0' + 20 * currentColor + ch));
                i += wordEnd - 1;
            }

            if (!matched) {
                char c = (char) (charData[start + i] & 0xff);
                if (c == '\\') {
                    c = '|';
                }

                if (usesSecondaryBank
                        && ((charData[start + i] & 0x80) != 0)) {
                    int charIdx = 1;

                    for (; (charData[start + i] & 1 << (7 - charIdx)) != 0 && charIdx < 7; charIdx++) {
                        ;
                    }

                    c = (char) (charData[start + i] & (1 << 7 - charIdx) - 1);
                    while (charIdx > 1) {
                        i++;
                        c = (char) (c << 6 | charData[start + i] & 0x3f);
                        charIdx--;
                    }
                }

                if (c == '\222' || c == '\u2019') {
                    textBuffer.append("'");
                } else if (c == '\205' || c == '\u2026') {
                    textBuffer.append("...");
                } else {
                    textBuffer.append(c + "");
                }
            }
        }

        if (slotIdx == -1) {
            slotIdx = lineCounts[bank];
            lineCounts[bank]++;

        } else if (slotIdx >= lineCounts[bank]) {
            lineCounts[bank] = slotIdx + 1;
        }

        spriteCache[bank][slotIdx] = null;
        spriteCache[bank][slotIdx] = textBuffer.snapshotWithBank(spriteCache[1]);

    }

    // Returns 0 if len equals len2 and all `len` bytes at a[offset] and b[offset2] are identical, -1 otherwise.
    private static int matchBytes(byte[] a, byte[] b, int offset, int len, int offset2, int len2) {
        if (len != len2) return -1;
        for (int i = 0; i < len; i++) {
            if (a[i + offset] != b[i + offset2]) {
                return -1;
            }
        }

        return 0;
    }

    private static void showRecordText(int recordId, int index, int startOfs, int slotIdx) {

        currentImage = getImage(0, recordId, index);
        currentImage.length();

        textBuffer.setLength(0);
        textBuffer.appendText(currentImage);

        storeText(startOfs, slotIdx);

    }

    private static void drawStringAt(String str, int startOfs, int slotIdx) {
        textBuffer.setLength(0);
        textBuffer.append(str);

        storeText(startOfs, slotIdx);

    }

    private static void drawStatusLine(int startOfs, int slotIdx) {
        final int img_ball_for_out = 310;

        currentImage = getImage(0, img_ball_for_out, 0);

        textBuffer.setLength(0);
        textBuffer.appendNumber(flags[164]);
        textBuffer.appendText(currentImage);
        textBuffer.appendNumber(flags[165]);
        textBuffer.appendText(currentImage);
        if (flags[166] < 10) {
            textBuffer.appendNumber(0);
        }

        textBuffer.appendNumber(flags[166]);

        storeText(startOfs, slotIdx);

    }

    public static void drawTitleLine(int startOfs, int slotIdx) {
        final int image_run_rate = 275;

        currentImage = getImage(0, image_run_rate, 0);

        textBuffer.setLength(0);
        textBuffer.appendNumber(flags[228]);
        textBuffer.appendText(currentImage);
        textBuffer.appendNumber(flags[229]);

        storeText(startOfs, slotIdx);

    }

    public static void drawIntAt(int num, int startOfs, int slotIdx) {
        textBuffer.setLength(0);
        textBuffer.appendNumber(num);

        storeText(startOfs, slotIdx);

    }

    private static int storeText(int bank, int slotIdx) {
        int idx = slotIdx;
        if (idx == -1) {
            idx = lineCounts[bank];
            lineCounts[bank]++;

        } else if (idx >= lineCounts[bank]) {
            lineCounts[bank] = idx + 1;
        }

        try {
            spriteCache[bank][idx] = null;
            spriteCache[bank][idx] = textBuffer.snapshot();

        } catch (Exception ex) {
            Log.log("*** Blam: " + idx);
        }

        return idx;

    }

    public static void updateVisibleRange() {

        for (int i = 0; i < pageSize; i++) {
            GameState.storeSearchResult(
                    CommentaryGenerator.decodePlayerRecord(GameState.searchResults[scrollOffset + i], GameState.playerRecord),
                    GameState.searchResults[scrollOffset + i],
                    i);
        }

        flags[252] = 0;
        if (itemCount > scrollOffset + pageSize) {
            flags[252] = 1;
        }

        flags[251] = 0;
        if (scrollOffset > 0) {
            flags[251] = 1;
        }

    }

    public static void deleteRecordStores() {
        try {
            for (int i = 0; i < 4; i++) {
                if (Storage.isEmpty(1 + i)) {
                    continue;
                }

                Storage.deleteRecord(1 + i);
            }

        } catch (Exception ex) {
            Log.log("ERROR DELETING RECORD STORE");
        }

    }

    public static boolean isRecordMissing() {
        if (Storage.isEmpty(1)) {
            return false;
        }
        return true;
    }

    public static void loadChunk() {

        try {

            byte[] data = Storage.readRecord(1 + GameState.saveSlot);
            System.arraycopy(data, 0, GameState.saveBuffer, 0, data.length);
            data = null;
            GameState.saveOffset = 0;
            GameState.saveSlot++;

            touchChunk(GameState.saveSlot);

        } catch (Exception ex) {
            Log.log("Can't load RMS Chunk " + GameState.saveSlot);
        }

    }

    public static void saveChunk() {
        try {
            Storage.deleteRecord(1 + GameState.saveSlot);
        } catch (Exception ignored) {
        }

        try {

            byte[] data = new byte[GameState.saveOffset];
            System.arraycopy(GameState.saveBuffer, 0, data, 0, GameState.saveOffset);
            Storage.writeRecord(1 + GameState.saveSlot, data);

            data = null;
            GameState.saveOffset = 0;
            GameState.saveSlot++;

        } catch (Exception ex) {
            Log.log("ERROR ADDING RECORD STORE");
        }

    }

    // Does nothing.
    private static void touchChunk(int slot) {
    }

    public static int toAbsoluteId(int n) {
        return n + 2000;
    }

    public static int getStat3() {
        return GameState.matchSettings[3];
    }

    public static int getStat4() {
        return GameState.matchSettings[4];
    }

    public static int getStat6() {
        return GameState.matchSettings[6];
    }

    public static int getStat7() {
        return GameState.matchSettings[7];
    }

    public static int getStat5() {
        return GameState.matchSettings[5];
    }

    public static int copyTextInto(char[] buf, int dst, int strId, int imageId) {
        currentImage = getImage(0, strId, imageId);
        int strLen = currentImage.length();

        for (int i = 0; i < strLen; i++) {
            buf[dst++] = currentImage.charAt(i);
        }

        buf[dst] = '\0';
        return strLen;
    }

    public static int pluralForm(int points) {
        if (points < 0) {
            points = -points;
        }

        byte pluralForm = byteBuffer[points % 10];
        int tensern = 0;

        if (points > 10) {
            while (points > 100) {
                points /= 10;
            }

            switch (points) {
                case 13:
                    pluralForm = 3;
                    break;

                case 12:
                    pluralForm = 3;
                    break;

                case 11:
                    pluralForm = 3;
                    break;

            }
        }

        return pluralForm;
    }

    public static SpriteSheet loadTintedSprite(String sprName, int color, boolean loadIntoReserve, int nColors) {

        int pngSize = ResourceIndex.getResourceSize(sprName + ".png");
        int offsetOfPngData;
        int colorCount;
        byte[] rgb = new byte[3];
        byte[] png = ResourceIndex.loadBytes(sprName + ".png");
        if (nColors <= 0) {
            nColors = 256;
        }

        for (int i = 2; i >= 0; i--) {
            rgb[i] = (byte) (color & 0xff);
            color >>= 8;
        }

        offsetOfPngData = SpriteSheet.findPaletteChunk(png, pngSize);
        colorCount = (png[offsetOfPngData - 6] & 0xff) << 8
                | (png[offsetOfPngData - 5] & 0xff) << 0;
        colorCount /= 3;

        if (colorCount < nColors) {
            nColors = colorCount;
        }

        int colorIdx = 0;
        int palOffset = offsetOfPngData;
        while (colorIdx < nColors) {

            int r = png[palOffset] & 0xff;
            int b = png[palOffset + 2] & 0xff;
            int intensity = r + b >> 1;

            if (intensity <= 128) {

                for (int rgbIdx = 0; rgbIdx < 3; rgbIdx++) {
                    png[palOffset + rgbIdx] = (byte) (((rgb[rgbIdx] & 0xff) * intensity / 128) & 0xff);
                }
            } else {
                for (int rgbIdx = 0; rgbIdx < 3; rgbIdx++) {

                    int iMid = ((255 - (rgb[rgbIdx] & 0xff)) << 8);
                    int power = iMid / 128;
                    int dRgb = power * (intensity - 128);
                    dRgb = dRgb >> 8;

                    png[palOffset + rgbIdx] = (byte) dRgb;

                    png[palOffset + rgbIdx] += rgb[rgbIdx];
                }

            }

            colorIdx++;
            palOffset += 3;
        }

        SpriteSheet.writeCrc(png, offsetOfPngData);

        return SpriteSheet.fromBytes(png, pngSize, sprName + ".spr");
    }

    private static void drawSpriteRow(GraphicsContext g, int x, int y, int W, SpriteSheet ss, int f1,
            int f2, int f3) {
        final int SPRITE_OFFSET_PARTS = 3;

        int[] ww = {0, 0, 0};
        int[] ff = {0, 0, 0};
        int i, j;

        j = 0;
        ff[j++] = f1;
        ff[j++] = f2;
        ff[j++] = f3;

        j = 0;
        for (i = 0; i < SPRITE_OFFSET_PARTS; i++) {
            ww[j++] = ss.getFrameWidth(ff[i]);
        }

        int x0 = x;
        for (i = 0; i < SPRITE_OFFSET_PARTS; i++) {
            int n, r, x2;

            n = 1;
            r = 0;
            if (i == 1) {
                n = (W - (ww[0] + ww[2])) / ww[1] + 1;
                x2 = x + n * ww[i];
                int x3 = x0 + W - ww[2];
                r = x2 - x3;
            }

            while (n > 0) {
                ss.paintFrame(graphics2, x, y, ff[i], 0, 20, 0);

                x += (ww[i] - r);
                r = 0;
                n--;
            }

            if (i == 1) {
                x = x0 + W - ww[2];
            }
        }

    }

    public static void loadMatchBars(int teamColor1, int teamColor2) {

        arrowSprites[0] = null;
        arrowSprites[0] = loadTintedSprite("/match_colour_bar", teamColor1, false, 0);
        arrows[0] = null;
        arrows[0] = loadTintedSprite("/match_arrow", teamColor1, false, 0);
        arrowSprites[1] = null;
        arrowSprites[1] = loadTintedSprite("/match_colour_bar", teamColor2, false, 0);
        arrows[1] = null;
        arrows[1] = loadTintedSprite("/match_arrow", teamColor2, false, 0);

    }

    public static void setRightSelection(int newIndex) {
        final int FP_RIGHT_SELECTION_ID = 22;

        if (newIndex != cursorIndex2) {
            cursorIndex2 = newIndex;

            sprites[FP_RIGHT_SELECTION_ID] = null;

            if (frame == cursorIndex2) {
                sprites[FP_RIGHT_SELECTION_ID] = sprites[FP_RIGHT_SELECTION_ID - 1];
            } else {

                nameBuffer.setLength(0);
                nameBuffer.insert(0, "/mlb00.spr");
                nameBuffer.setCharAt(4, (char) ('0' + cursorIndex2 / 10));
                nameBuffer.setCharAt(5, (char) ('0' + cursorIndex2 % 10));
                sprites[FP_RIGHT_SELECTION_ID] = SpriteSheet.loadFile(nameBuffer.toString());
            }
        }
    }

    public static void setLeftSelection(int newIndex) {
        final int FP_LEFT_SELECTION_ID = 21;

        if (newIndex != frame) {
            frame = newIndex;

            sprites[FP_LEFT_SELECTION_ID] = null;

            if (frame == cursorIndex2) {
                sprites[FP_LEFT_SELECTION_ID] = sprites[FP_LEFT_SELECTION_ID + 1];

            } else {

                nameBuffer.setLength(0);
                nameBuffer.insert(0, "/mlb00.spr");
                nameBuffer.setCharAt(4, (char) ('0' + newIndex / 10));
                nameBuffer.setCharAt(5, (char) ('0' + newIndex % 10));
                sprites[FP_LEFT_SELECTION_ID] = SpriteSheet.loadFile(nameBuffer.toString());
            }
        }
    }

    public static void drawHexWheel(GraphicsContext g, int cx, int cy, int index) {
        final int sm_hex_wheel = 13;

        int[] p = new int[12];
        int[] map = {3, 0, 4, 1, 5, 2};
        int[] val = new int[6];
        int N = 3;
        int side;
        int ll;

        int r = GameScreen.sprites[sm_hex_wheel].getFrameHeight(0) >> 1;
        g.setClip(0, 0, 240, 320);

        int x = cx - GameScreen.sprites[sm_hex_wheel].getFrameWidth(0) / 2;
        int y = cy - r;
        int ox = GameScreen.sprites[sm_hex_wheel].getFrameOffsetX(0);
        int oy = GameScreen.sprites[sm_hex_wheel].getFrameOffsetY(0);
        GameScreen.sprites[sm_hex_wheel].paintFrame(g, x + ox, y + oy, 0, 0, 20, 0);
        GameScreen.sprites[sm_hex_wheel].paintFrame(g, x + ox, y + oy, GameScreen.frameOffset + 1, 0, 20, 0);

        if (index == 0) {
            byte[] hexwheelAsPlayer;
            if (GameScreen.defaultIndex != -1 && GameScreen.altBitmap != null) {
                hexwheelAsPlayer = GameScreen.altBitmap;
            } else {
                hexwheelAsPlayer = GameState.playerRecord;
            }

            val[0] = hexwheelAsPlayer[16];
            val[1] = hexwheelAsPlayer[18];
            val[2] = hexwheelAsPlayer[21];
            val[3] = hexwheelAsPlayer[22];
            val[4] = hexwheelAsPlayer[23];
            val[5] = hexwheelAsPlayer[17];

            int vpi = 0;
            g.setColor(15391244);

            for (int j = 0; j < N; j++) {
                for (side = 0; side < 2; side++) {
                    int t;

                    t = val[map[vpi + side]];

                    t = TrigTables.min(t, 100);
                    t = TrigTables.max(t, 40);
                    t -= 40;
                    t *= r;
                    t /= 60;

                    int sg;
                    if (side == 0) {
                        sg = 1;
                    } else {
                        sg = -1;
                    }

                    ll = j * 256 / N;
                    p[(map[vpi + side] << 1) + 0] =
                            cx + sg * ((t * TrigTables.sin(ll)) >> 16);

                    p[(map[vpi + side] << 1) + 1] =
                            cy + sg * ((t * TrigTables.cos(ll)) >> 16);

                }
                vpi += 2;
            }

            for (int i = 0; i < 6; i++) {
                int x0 = p[(i << 1)];
                int y0 = p[(i << 1) + 1];
                int x1, y1;
                if (i == 5) {
                    x1 = p[0];
                    y1 = p[1];
                } else {
                    x1 = p[((i + 1) << 1)];
                    y1 = p[((i + 1) << 1) + 1];
                }

                g.drawLine(x0, y0, x1, y1);

            }

            if ((GameScreen.altBitmap != null)
                    && (GameScreen.defaultIndex != GameScreen.defaultSkin)) {

                hexwheelAsPlayer = GameState.playerRecord;
                val[0] = hexwheelAsPlayer[16];
                val[1] = hexwheelAsPlayer[18];
                val[2] = hexwheelAsPlayer[21];
                val[3] = hexwheelAsPlayer[22];
                val[4] = hexwheelAsPlayer[23];
                val[5] = hexwheelAsPlayer[17];

                g.setColor(16600367);

                vpi = 0;
                for (int j = 0; j < N; j++) {
                    for (side = 0; side < 2; side++) {
                        int t;

                        t = val[map[vpi + side]];

                        t = TrigTables.min(t, 100);
                        t = TrigTables.max(t, 40);
                        t -= 40;
                        t *= r;
                        t /= 60;

                        int sg;
                        if (side == 0) {
                            sg = 1;
                        } else {
                            sg = -1;
                        }
                        ll = j * 256 / N;
                        p[(map[vpi + side] << 1) + 0] =
                                cx + sg * ((t * TrigTables.sin(ll)) >> 16);

                        p[(map[vpi + side] << 1) + 1] =
                                cy + sg * ((t * TrigTables.cos(ll)) >> 16);

                    }

                    vpi += 2;
                }

                for (int i = 0; i < 6; i++) {
                    int x0 = p[(i << 1)];
                    int y0 = p[(i << 1) + 1];
                    int x1, y1;

                    if (i == 5) {
                        x1 = p[0];
                        y1 = p[1];

                    } else {
                        x1 = p[((i + 1) << 1)];
                        y1 = p[((i + 1) << 1) + 1];

                    }

                    GameScreen.graphics2.drawLine(x0, y0, x1, y1);

                }

            }
        }

    }

    public static final void loadMatchState(int matchSize, int matchNo) {
        int tableOffset = (matchSize * 3 + matchNo) * 6;

        GameState.homeTeamIndex = GameState.matchTable[tableOffset + 0];
        GameState.homeSlot = GameState.matchTable[tableOffset + 1];
        GameState.awayTeamIndex = GameState.matchTable[tableOffset + 2];
        GameState.awaySlot = GameState.matchTable[tableOffset + 3];
        GameState.matchFlag = GameState.matchTable[tableOffset + 5];

        int homeOffset = 18 + 88 * GameState.homeSlot;
        GameScreen.flags[2] = GameState.teamData[GameState.homeTeamIndex][homeOffset + 39];

        int awayOffset = 18 + 88 * GameState.awaySlot;
        GameScreen.flags[5] = GameState.teamData[GameState.awayTeamIndex][awayOffset + 39];

        if (GameState.matchTable[tableOffset + 4] == 0) {
            GameState.clearEventState = GameState.homeTeamIndex;
            GameState.currentTeam = GameState.homeSlot;
            GameScreen.flags[51] = 2;
            GameScreen.flags[54] = 0;
            GameScreen.flags[52] = 1;
            GameScreen.flags[55] = 0;

            GameScreen.setLeftSelection(GameState.teamData[GameState.homeTeamIndex][homeOffset + 38]);
            GameScreen.setRightSelection(GameState.teamData[GameState.awayTeamIndex][awayOffset + 38]);

            GameScreen.flags[53] = 21;
            GameScreen.flags[56] = 22;

        } else {
            GameState.clearEventState = GameState.awayTeamIndex;
            GameState.currentTeam = GameState.awaySlot;
            GameScreen.flags[51] = 0;
            GameScreen.flags[54] = 2;
            GameScreen.flags[52] = 0;
            GameScreen.flags[55] = 1;

            GameScreen.setLeftSelection(GameState.teamData[GameState.awayTeamIndex][awayOffset + 38]);
            GameScreen.setRightSelection(GameState.teamData[GameState.homeTeamIndex][homeOffset + 38]);

            GameScreen.flags[53] = 22;
            GameScreen.flags[56] = 21;
        }

        GameScreen.flags[57] = 0;

        if ((GameScreen.configValues[21 + matchNo]
                & (1 << matchSize)) != 0) {
            GameScreen.flags[57] = 1;
        }

    }

}
