package unnamed;

import com.ea.sdk.o;

class GameScreen {

    private static byte[] menuData;
    private static byte[] commandBuf;
    private static int[][] glyphTable;
    private static char[] charData;
    private static int[] colorMap;
    public static int[] flags;
    public static int[] configValues;
    private static int[] counters = new int[10];
    private static short[] commandCodes = new short[2];
    private static int[] positionBuf = new int[8];
    private static byte[] charTable;

    private static int currentValue;
    private static int lineCount;
    private static int currentSide;
    private static int colorIndexA;
    private static int colorIndexB;
    private static int listSize;
    private static int cursorX;
    public static int cursorY;
    private static int attrBase;
    private static int clipDepth;
    private static int blockCount;
    private static int bytePos;
    private static int dataReadPos;
    public static int cursorX2;
    private static int foundOffset;

    public static boolean hasTeamA;
    public static boolean hasBottomLayer;
    public static int cursor;
    public static int count;
    private static boolean ready;
    private static boolean dirty2;
    private static int prevFrame;
    public static int currentIndex;
    public static int currentState;
    public static int initState;

    public static int cursorIndex2 = 0;
    public static byte[] altBitmap = null;
    public static com.ea.sdk.j currentImage;
    public static com.ea.sdk.j activeImage;
    public static String[] localeSuffixes = { "_en", "_fr", "_it", "_de", "_es" };
    public static long elapsedTime2 = 0L;
    public static long elapsedTime = 0L;
    public static char[] titleChars;

    public static o graphics;
    public static SpriteSheet[] sprites;

    private static int packRgb(int r, int g, int b) {
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private static void drawCommand(int i, boolean flag, int j, int k, int l,
            int i1, int j1) {
        graphics.d(j, k, l, i1);
        int j2 = 4;
        if (j1 == 1) {
            j += l;
            j2 = 8;
        } else if (j1 == 2) {
            j += l / 2;
            j2 = 1;
        }
        switch (commandBuf[i] & 0xff) {
            case 1: // '\001'
                if (commandBuf[i + 1] != 0) {
                    graphics.d(0, 0, 240, 320);
                    sprites[commandBuf[i + 2] & 0xff].paintFrame(graphics, j, k,
                            commandBuf[i + 3] & 0xff,
                            commandBuf[i + 4] & 0xff, j2, 0);
                }
                break;

            case 3: // '\003'
                if (commandBuf[i + 1] != 0) {
                    sprites[commandBuf[i + 2] & 0xff].paintFrame(graphics, j, k, 0,
                            commandBuf[i + 3] & 0xff, j2, 0);
                }
                break;

            case 4: // '\004'
                if (commandBuf[i + 1] != 0) {
                    drawGrid(i, j, k, l, i1, 3, 3);
                }
                break;

            case 7: // '\007'
                if (commandBuf[i + 1] != 0) {
                    currentImage = getImage(
                            0,
                            (commandBuf[i + 4] & 0xff) << 8
                                    | (commandBuf[i + 5] & 0xff) << 0,
                            commandBuf[i + 6] & 0xff);
                    int k2 = currentImage.d();
                    drawImageAt(j, k, commandBuf[i + 7] & 0xff, currentImage, 0, k2,
                            commandBuf[i + 8] & 0xff, 255, 0x10 | j2);
                }
                break;

            case 10: // '\n'
                if (commandBuf[i + 1] != 0) {
                    drawGrid(i, j, k, l, i1, 3, 1);
                }
                break;

            case 11: // '\013'
                if (commandBuf[i + 1] != 0) {
                    drawGrid(i, j, k, l, i1, 1, 3);
                }
                break;

            case 5: // '\005'
                if ((commandBuf[i + 1] & 1) != 0) {
                    if (!flag) {
                        l = commandBuf[i + 2] & 0xff;
                        i1 = commandBuf[i + 3] & 0xff;
                    }
                    graphics.d(0, 0, 240, 320);
                    if ((j2 & 1) != 0) {
                        j -= l >> 1;
                    }
                    if (commandBuf[i + 13] < 0) {
                        graphics.a(packRgb(commandBuf[i + 10],
                                commandBuf[i + 11], commandBuf[i + 12]));
                        graphics.c(j + 1, k + 1, l, i1);
                    }
                    if ((commandBuf[i + 1] & 4) != 0 && l > 32) {
                        j++;
                        k++;
                        l -= 2;
                        i1 -= 2;
                    }
                    if (ready && (commandBuf[i + 14] & 0xff) != 255) {
                        for (int k4 = 0; k4 < l * i1; k4++) {
                            colorMap[k4] = (commandBuf[i + 14] & 0xff) << 24
                                    | (commandBuf[i + 4] & 0xff) << 16
                                    | (commandBuf[i + 5] & 0xff) << 8
                                    | (commandBuf[i + 6] & 0xff) << 0;
                        }

                        graphics.a(colorMap, 0, l, j, k, l, i1, true);
                    } else {
                        if ((commandBuf[i + 1] & 2) == 0) {
                            graphics.a(packRgb(commandBuf[i + 4],
                                    commandBuf[i + 5], commandBuf[i + 6]));
                            graphics.c(j, k, l, i1);
                        }
                        graphics.a(packRgb(commandBuf[i + 7],
                                commandBuf[i + 8], commandBuf[i + 9]));
                        graphics.b(j, k, l - 1, i1 - 1);
                    }
                }
                break;

            case 6: // '\006'
                if (commandBuf[i + 1] != 0) {
                    int l2 = (commandBuf[i + 5] & 0xff) << 24
                            | (commandBuf[i + 6] & 0xff) << 16
                            | (commandBuf[i + 7] & 0xff) << 8
                            | (commandBuf[i + 8] & 0xff) << 0;
                    if (l2 < commandBuf[i + 4]) {
                        l = l2 * l / commandBuf[i + 4];
                    }
                    graphics.d(j, k, l, i1);
                    for (int l3 = commandBuf[i + 3] & 0xff; l3 > 0; l3--) {
                        sprites[commandBuf[i + 2] & 0xff].paintFrame(graphics, j, k, 0,
                                commandBuf[i + 9] & 0xff, j2, 0);
                        j += sprites[commandBuf[i + 2] & 0xff]
                                .getFrameWidth(commandBuf[i + 3] & 0xff);
                    }
                }
                break;

            case 8: // '\b'
                if (commandBuf[i + 1] != 0) {
                    currentImage = getImage(
                            0,
                            (commandBuf[i + 4] & 0xff) << 8
                                    | (commandBuf[i + 5] & 0xff) << 0,
                            commandBuf[i + 6] & 0xff);
                    int l1 = currentImage.d();
                    // Rebuild the cached buffer only when this command or its image changed
                    if (attrBase != (i << 24
                            | ((commandBuf[i + 4] & 0xff) << 8 | (commandBuf[i + 5] & 0xff) << 0) | (commandBuf[i + 6] & 0xff) << 16)) {
                        attrBase = i << 24
                                | ((commandBuf[i + 4] & 0xff) << 8 | (commandBuf[i + 5] & 0xff) << 0)
                                | (commandBuf[i + 6] & 0xff) << 16;
                        prepareSpriteBuffer(commandBuf[i + 7] & 0xff,
                                currentImage, 0, l1, l, i1);
                    }
                    drawSpriteRow(currentValue, j, k,
                            commandBuf[i + 7] & 0xff, currentImage, 0, l1,
                            commandBuf[i + 8] & 0xff, 255, 0x10 | j2);
                }
                break;

            case 12: // '\f'
                if (commandBuf[i + 1] != 0) {
                    int i3 = formatNumber((commandBuf[i + 6] & 0xff) << 24
                            | (commandBuf[i + 7] & 0xff) << 16
                            | (commandBuf[i + 8] & 0xff) << 8
                            | (commandBuf[i + 9] & 0xff) << 0,
                            commandBuf[i + 2], commandBuf[i + 3]);
                    drawImageAt(j, k, commandBuf[i + 4] & 0xff,
                            new com.ea.sdk.j(charData, 0, i3), 0, i3,
                            commandBuf[i + 5] & 0xff, 255, 16 | j2);
                }

                break;

            case 16: // '\020'
                if (commandBuf[i + 1] != 0) {
                    int j3 = (commandBuf[i + 2] & 0xff) << 0;
                    int j4 = (commandBuf[i + 3] & 0xff) << 0;
                    drawCell(
                            commandBuf[i + 4] & 0xff,
                            j,
                            k,
                            j3,
                            j4,
                            (commandBuf[i + 5] & 0xff) << 24
                                    | (commandBuf[i + 6] & 0xff) << 16
                                    | (commandBuf[i + 7] & 0xff) << 8
                                    | (commandBuf[i + 8] & 0xff) << 0,
                            (commandBuf[i + 9] & 0xff) << 24
                                    | (commandBuf[i + 10] & 0xff) << 16
                                    | (commandBuf[i + 11] & 0xff) << 8
                                    | (commandBuf[i + 12] & 0xff) << 0,
                            (commandBuf[i + 13] & 0xff) << 24
                                    | (commandBuf[i + 14] & 0xff) << 16
                                    | (commandBuf[i + 15] & 0xff) << 8
                                    | (commandBuf[i + 16] & 0xff) << 0,
                            (commandBuf[i + 17] & 0xff) << 24
                                    | (commandBuf[i + 18] & 0xff) << 16
                                    | (commandBuf[i + 19] & 0xff) << 8
                                    | (commandBuf[i + 20] & 0xff) << 0);
                }
                break;
        }
    }

    private static int measureCommand(int i) {
        int j = 0;
        switch (commandBuf[i] & 0xff) {
            case 1: // '\001'
                j = 5;
                break;

            case 3: // '\003'
                j = 4;
                break;

            case 4: // '\004'
                i += 2;
                j += 2;
                for (int k = 0; k < 9; k++) {
                    j += measureCommand(i);
                }
                break;

            case 5: // '\005'
                j = 15;
                break;

            case 6: // '\006'
                j = 10;
                break;

            case 7: // '\007'
                j = 9;
                break;

            case 8: // '\b'
                j = 13;
                break;

            case 10: // '\n'
            case 11: // '\013'
                i += 2;
                j += 2;
                for (int l = 0; l < 3; l++) {
                    j += measureCommand(i);
                }
                break;

            case 16: // '\020'
                j = 21;
                break;
        }
        return j;
    }

    private static void loadSegment() {
        int i = listSize - colorIndexB;
        System.arraycopy(menuData, colorIndexB, commandBuf, 0, i);
    }

    private static void decodeRows(boolean flag) {
        int i = readUnsignedByte();
        for (int j = 0; j < i; j++) {
            int k = readUnsignedByte();
            int l = readUnsignedByte() + 1;
            l += (commandBuf[(k << 1) + 0] & 0xff)
                    | ((commandBuf[(k << 1) + 1] & 0xff) << 8);
            int j1 = readUnsignedByte();
            k = 0;
            if ((j1 & 0x80) != 0) {
                k = readUnsignedByte();
            }
            for (int i2 = 0; i2 < (j1 & 0x07); i2++) {
                int k1;
                if ((j1 & 0x80) != 0) {
                    k1 = (flags[k] >> (((j1 & 0x07) - 1 - i2) * 8)) & 0xFF;
                } else {
                    k1 = readUnsignedByte();
                }
                if (flag) {
                    commandBuf[l] = (byte) k1;
                }
                l++;
            }
        }
    }

    private static int findFrameOffset(int i) {
        foundOffset = -1;
        if (cursorX >= 0) {
            bytePos = cursorX;
            bytePos += 9;
            int j = readByte();
            bytePos += j;
            bytePos += 2;
            j = readByte();
            bytePos += j;
            j = readByte();
            bytePos += j;
            countFrames(i, 0);
        }
        return foundOffset;
    }

    private static int countFrames(int i, int j) {
        int k = readByte();
        bytePos += 8;

        if ((k & 0x03) < 2) {
            int i2 = readByte();
            if ((k & 0x80) != 0) {
                bytePos++;
            }
            if ((k & 0x40) != 0) {
                bytePos++;
            }
            if ((k & 0x20) != 0) {
                bytePos++;
            }
            for (int l2 = 0; l2 < i2; l2++) {
                j = countFrames(i, j);
            }
            return j;
        }
        if ((k & 0x03) == 3) {
            bytePos++;
            int k2 = readByte();
            for (int j2 = 0; j2 < k2; j2++) {
                bytePos += 2;
                int i3 = readByte();
                if ((i3 & 0x80) != 0) {
                    bytePos++;
                } else if ((i3 & 0x80) == 0) {
                    bytePos += i3 & 0x07;
                }
            }
            if ((k & 0x80) != 0) {
                if (i == j) {
                    foundOffset = bytePos;
                }
                bytePos += 4;
                int l1 = readByte();
                bytePos += l1;
                j++;
            }
            return j;
        }
        bytePos += 2;
        return j;
    }

    // Walks one layout node and its children, drawing visible elements; returns the running frame count
    private static int drawLayer(int i, int j, int k, int l, boolean flag,
            boolean flag2) {
        int ai[] = positionBuf;
        int i1 = readUnsignedByte();
        for (int l1 = 0; l1 < 4; l1++) {
            ai[l1] = readUnsignedShort();
        }
        if ((j & 0x01) != 0) {
            j = 0;
            ai[0] -= counters[1];
            ai[1] -= counters[6];
            if (counters[7] > 0
                    && (ai[1] < 0 || ai[1] >= counters[8])) {
                j = 2;
            }
        }
        ai[0] += k;
        ai[1] += l;
        int j1 = ai[0];
        int k1 = ai[1];
        int j2;
        int k2;
        int l1;
        if ((i1 & 0x03) < 2) {
            int i2 = 0xff;
            j2 = 0xff;
            k2 = readUnsignedByte();
            if ((i1 & 0x80) != 0) {
                j2 = readUnsignedByte();
            }
            if ((i1 & 0x40) != 0) {
                i2 = readUnsignedByte();
            }
            if (dirty2) {
                if (i2 != 255) {
                    j2 = i2;
                }
            }
            if ((i1 & 0x20) != 0) {
                readUnsignedByte();
                j = 1;
            }
            if ((i1 & 0x10) != 0) {
                j1 -= counters[1];
            }
            System.arraycopy(ai, 0, ai, 4, 4);
            l1 = 0;
        } else {
            if ((i1 & 0x03) == 3) {
                int j3 = readUnsignedByte();
                loadSegment();
                decodeRows(true);
                if ((i1 & 0x80) != 0) {
                    if (blockCount - 0 == 0 || currentSide == i) {
                        dirty2 = true;
                        if (currentIndex == count) {
                            prevFrame = dataReadPos;
                        }
                    }
                    dataReadPos += 4;
                    int l3 = readUnsignedByte();
                    dataReadPos += l3;
                    i++;
                }
                int k4 = dataReadPos;
                dataReadPos = ((menuData[colorIndexA + j3 * 2 + 0] & 0xff) | ((menuData[colorIndexA
                        + j3 * 2 + 1] & 0xff) << 8));
                readUnsignedByte();
                decodeRows(dirty2);
                if (flag) {
                    drawLayer(i, j, j1, k1, flag, dirty2);
                }
                dirty2 = false;
                loadSegment();
                dataReadPos = k4;
                return i;
            }
            j2 = readUnsignedByte();
            l1 = readUnsignedByte();
            k2 = 0;
        }
        if (j2 != 255) {
            if ((j & 0x02) == 0) {
                int l4 = (commandBuf[(j2 << 1) + 0] & 0xff)
                        | ((commandBuf[(j2 << 1) + 1] & 0xff) << 8);
                if (applyLayoutOp(currentState, ai, l1 >> 2, flag2)) {
                    if (flag) {
                        drawCommand(l4, l1 != 2, ai[0], ai[1], ai[2],
                                ai[3], l1 & 0x03);
                    }
                }
            }
        }
        for (int k4 = 0; k4 < k2; k4++) {
            i = drawLayer(i, j, j1, k1, flag, flag2);
        }

        return i;
    }

    private static void loadPaletteState(boolean flag) {
        if (cursorX >= 0) {
            int i = bytePos;
            bytePos = cursorX;
            bytePos += 9;
            int j = readByte();
            for (int k = j / 0x06; k > 0; k--) {
                int i1 = readByte();
                int j1 = readByte();
                charTable[i1] = (byte) j1;

                int l1 = readInt();

                if ((j1 & 0x40) != 0) {
                    if (flag) {
                        configValues[l1] = flags[i1];
                    } else {
                        flags[i1] = configValues[l1];
                    }
                } else if (!flag) {
                    flags[i1] = l1;
                }
            }
            bytePos = i;
        }
    }

    public static void setOrigin(int i, int j) {
        commandCodes[0] = (short) i;
        commandCodes[1] = (short) j;
    }

    public static void enterPage(int i) {
        if (!hasTeamA) {
            saveState(0);
            cursor = currentIndex;
            hasTeamA = true;
        }
        gotoPage(i, true);
    }

    public static void exitPage() {
        if (hasTeamA) {
            restoreState(0);
            hasTeamA = false;
            count = currentIndex;
        }
    }

    public static void showOverlay(int i) {
        saveState(0);
        hasBottomLayer = true;
        gotoPage(i, true);
        saveState(1);
        restoreState(0);
    }

    public static void hideOverlay() {
        hasBottomLayer = false;
    }

    private static void saveState(int i) {
        glyphTable[i][0] = currentValue;
        glyphTable[i][0x01] = lineCount;
        glyphTable[i][0x02] = currentSide;
        if (dirty2) {
            glyphTable[i][0x03] = 1;
        } else {
            glyphTable[i][0x03] = 0;
        }
        glyphTable[i][0x04] = prevFrame;
        glyphTable[i][0x05] = currentIndex;
        glyphTable[i][0x06] = colorIndexA;
        glyphTable[i][0x07] = colorIndexB;
        glyphTable[i][0x08] = listSize;
        glyphTable[i][0x09] = bytePos;
        glyphTable[i][0x0A] = cursorX;
        glyphTable[i][0x0B] = blockCount;
        glyphTable[i][0x0C] = clipDepth;
        glyphTable[i][0x0D] = commandCodes[0];
        glyphTable[i][0x0E] = commandCodes[1];
        glyphTable[i][0x0F] = cursorX2;
        glyphTable[i][0x10] = cursorY;
        for (int j = 0; j < 10; j++) {
            glyphTable[i][0x11 + j] = counters[j];
        }

    }

    private static void restoreState(int i) {
        currentValue = glyphTable[i][0];
        lineCount = glyphTable[i][0x01];
        currentSide = glyphTable[i][0x02];
        if (glyphTable[i][0x03] == 1) {
            dirty2 = true;
        } else {
            dirty2 = false;
        }
        prevFrame = glyphTable[i][0x04];
        currentIndex = glyphTable[i][0x05];
        colorIndexA = glyphTable[i][0x06];
        colorIndexB = glyphTable[i][0x07];
        listSize = glyphTable[i][0x08];
        bytePos = glyphTable[i][0x09];
        cursorX = glyphTable[i][0x0A];
        blockCount = glyphTable[i][0x0B];
        clipDepth = glyphTable[i][0x0C];
        commandCodes[0] = (short) glyphTable[i][0x0D];
        commandCodes[1] = (short) glyphTable[i][0x0E];
        cursorX2 = glyphTable[i][0x0F];
        cursorY = glyphTable[i][0x10];
        for (int j = 0; j < 10; j++) {
            counters[j] = glyphTable[i][0x11 + j];
        }

        attrBase = -1;
    }

    public static void drawPage(int i) {
        gotoPage(i, false);
    }

    public static void gotoPage(int i, boolean flag) {
        count = i;
        if (!flag) {
            hasTeamA = false;
            hasBottomLayer = false;
            dispatch(currentState, currentIndex);
        }
        if (currentState == 1 && i == 0
                && GameMain.isMoreGamesReady()) {
            i = 2;
            count = i;
        }
        clipDepth = 0;
        currentValue = 0;
        lineCount = 0;
        currentSide = 0;
        dirty2 = false;
        prevFrame = -1;
        attrBase = -1;
        currentIndex = i;
        initState = 1;
        colorIndexA = (menuData[4] & 0xff) | ((menuData[5] & 0xff) << 8);
        colorIndexB = (menuData[6] & 0xff) | ((menuData[7] & 0xff) << 8);
        listSize = (menuData[8] & 0xff) | ((menuData[9] & 0xff) << 8);
        bytePos = (menuData[2] & 0xff) | ((menuData[3] & 0xff) << 8);
        if (currentIndex < (menuData[bytePos] & 0xff)) {
            bytePos++;
            bytePos = cursorX = (menuData[bytePos + currentIndex * 2 + 0] & 0xff)
                    | ((menuData[bytePos + currentIndex * 2 + 1] & 0xff) << 8);
            bytePos += 8;
            blockCount = readByte();
            int j = readByte();
            bytePos += j;
            cursorX2 = readByte();
            cursorY = readByte();
            setOrigin((menuData[cursorX + 2] & 0xff) << 8
                    | (menuData[cursorX + 3] & 0xff) << 0,
                    (menuData[cursorX + 4] & 0xff) << 8
                            | (menuData[cursorX + 5] & 0xff) << 0);
            for (int k = 0, l = 0; k < 2; k++, l += 5) {
                counters[l + 0] = 0;
                counters[l + 1] = 0;
                counters[l + 2] = -1;
                int j1 = readByte();
                if (j1 > 0) {
                    counters[l + 2] = readByte();
                    counters[l + 3] = readShort();

                    counters[l + 4] = bytePos;
                    bytePos += j1 - 3;
                }
            }

        } else {
            cursorX = -1;
        }

        if (!flag) {
            for (int i1 = 0; i1 < 256; i1++) {
                flags[i1] = 0;
                charTable[i1] = 0;
            }

        }
        loadPaletteState(false);
        handleScreen(currentState, currentIndex);
    }
}
