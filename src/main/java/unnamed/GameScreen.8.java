package unnamed;
import com.ea.sdk.o;

class GameScreen {
    public static int currentState;
    private static boolean dirty;
    public static int initState;
    public static int stateBack;
    private static byte[] menuData;
    public static int cursorX2;
    public static int cursorY;
    private static short[] commandCodes = new short[2];
    public static com.ea.sdk.j menu;
    public static o graphics2;
    public static SpriteSheet[] sprites;
    public static int[] configValues;
    public static int[] flags;
    private static int currentSide;
    public static int currentIndex;
    private static o offscreenGraphics;
    private static SpriteSheet[] arrowSprites = null;
    private static SpriteSheet[] arrows = null;
    public static long elapsedTime2 = 0L;
    public static long timeC = 0L;
    public static char[] titleChars;
    public static char[] charBufB;
    public static char[] hintChars;
    public static int dirX;
    public static int dirY;
    public static int cursorIndex;
    public static int pageSize;
    public static int defaultSkin;
    public static int scrollOffset;
    public static int itemCount;
    public static int wrapMode;
    public static byte defaultIndex;
    private static byte bufferFlagA = 0;
    private static byte bufferFlagC = 0;
    private static byte blinkRequest = 0;
    public static byte pendingTeam;
    public static byte blinkPhase;
    public static long lastTime;
    public static long blinkTime;
    private static short lastAction;
    public static int[] cursorBounds;
    public static short[] frameRectA;
    public static short[] frameRectB;
    public static int[] loaderPos;
    private static boolean exitRequested;
    public static int[][] intMatrixA;
    private static int indexD = 0;
    private static int scrollTarget;
    private static int loadDelay;
    private static int indexE = 0;
    private static long baseTime;
    public static long displayTime;
    public static int displayOffset = 0;

    private static int handleKeyInput(int key, int number, int keyState, int command, int mode) {
        if ((mode & 4) != 0) {
            dirY = -1;
        }
        if ((mode & 8) != 0) {
            dirY = 1;
        }
        if ((mode & 1) != 0) {
            dirX = -1;
        }
        if ((mode & 2) != 0) {
            dirX = 1;
        }
        if ((mode != 0) && (key == 1)) {
            if (number == 63) {
                if (command == 0) {
                    int len = charStringLength(titleChars, 0, 8);
                    BitUtil.writeBits(titleChars, 0, len, 1, 8);
                }
                if (command == 1) {
                    int len = charStringLength(charBufB, 0, 8);
                    BitUtil.writeBits(charBufB, 0, len, 1, 8);
                }
                if (command == 2) {
                    int len = charStringLength(hintChars, 0, 11);
                    BitUtil.writeBits(hintChars, 0, len, 1, 11);
                }
                drawSummary(currentIndex, 0);
            }
            if ((number == 5)) {
                if ((mode & 0xf) != 0) {
                    handleCommand(key, number, mode, 88);
                }
                if (GameState.gameMode == 2) {
                    command = keyState;
                }
            }
        }
        if ((number == 22) || (number == 21) || (number == 23)) {
            dirty = true;
        }
        if ((number == 29) || (number == 9) || (number == 24) || (number == 28) || (number == 35) || (number == 36) || (number == 39) || (number == 41) || (number == 38) || (number == 40)) {
            if ((mode & 0xc) != 0) {
                Log.log("UpDown " + command + " " + keyState + " scr:" + cursorX2 + "-" + cursorY);
                if ((keyState < cursorX2) || (keyState >= cursorY)) {
                    if ((command >= cursorX2) && (command < cursorY)) {
                        Log.log("Sel " + command + " scroll:" + cursorX2 + "-" + cursorY);
                        defaultSkin = (scrollOffset + (command - cursorX2));
                    }
                } else if ((mode & 8) != 0) {
                    Log.log("Sel:" + defaultSkin + " max:" + itemCount);
                    if (defaultSkin + 1 < itemCount) {
                        defaultSkin += 1;
                        if (defaultSkin >= scrollOffset + pageSize) {
                            if (wrapMode == 1) {
                                scrollOffset += pageSize;
                                scrollOffset = MathUtil.min(scrollOffset, itemCount - pageSize);
                                command = cursorX2 + (defaultSkin - scrollOffset);
                                currentSide = command;
                                if (number == 29) {
                                    updateVisibleRange();
                                }
                            } else {
                                scrollOffset = (defaultSkin - pageSize + 1);
                                command = ((cursorX2 + pageSize) - 1);
                            }
                        }
                    } else {
                        currentSide = (cursorY - 1);
                        int offset = findFrameOffset(currentSide);
                        // little-endian word; signed bits 6..11 link to the next entry downwards
                        int delta = (menuData[offset + 0] & 0xFF) | (menuData[offset + 1] & 0xFF) << 8 | (menuData[offset + 2] & 0xFF) << 16 | (menuData[offset + 3] & 0xFF) << 24;
                        command = (currentSide += (delta << 20 >> 26));
                        if ((delta << 20 >> 26) == 0) {
                            command = cursorX2 + (itemCount - scrollOffset) - 1;
                        } else if ((command >= cursorX2) && (command <= cursorY)) {
                            command = keyState;
                        }
                        initState = 1;
                    }
                } else if ((mode & 4) != 0) {
                    if (defaultSkin > 0) {
                        defaultSkin -= 1;
                        if (defaultSkin < scrollOffset) {
                            if (wrapMode == 1) {
                                int delta = pageSize - 1;
                                scrollOffset -= pageSize;
                                if (scrollOffset < 0) {
                                    delta = pageSize - 1 + scrollOffset;
                                }
                                scrollOffset = MathUtil.max(scrollOffset, 0);
                                command = delta;
                                currentSide = command;
                                defaultSkin = (scrollOffset + command);
                                updateVisibleRange();
                            } else {
                                scrollOffset -= 1;
                                scrollOffset = MathUtil.max(scrollOffset, 0);
                            }
                        }
                        if (defaultSkin < 0) {
                            defaultSkin = 0;
                            scrollOffset = 0;
                            currentSide = cursorX2;
                            int offset = findFrameOffset(currentSide);
                            // little-endian word; signed bits 0..5 link to the next entry upwards
                            int delta = (menuData[offset + 0] & 0xFF) | (menuData[offset + 1] & 0xFF) << 8 | (menuData[offset + 2] & 0xFF) << 16 | (menuData[offset + 3] & 0xFF) << 24;
                            command = (currentSide += (delta << 26 >> 26));
                            initState = 1;
                        }
                    }
                }
                if (number == 36) {
                    lastAction = GameState.lookupPlayerRating(GameState.clearEventState, GameState.currentTeam, defaultSkin);
                    GameState.playerRecord = CommentaryGenerator.pickFromFairometer(lastAction, GameState.playerRecord);
                }
                if (itemCount > pageSize) {
                    if (defaultSkin == 0) {
                        flags[253] = 0;
                    } else {
                        flags[253] = 1;
                    }
                    if (defaultSkin == itemCount - 1) {
                        flags[254] = 0;
                    } else {
                        flags[254] = 1;
                    }
                    if (itemCount == 0) {
                        flags[253] = 0;
                        flags[254] = 0;
                    }
                } else {
                    flags[253] = 0;
                    flags[254] = 0;
                }
                restoreSlots(key, number);
                drawSummary(currentIndex, 0);
            }
            dirty = true;
        }
        if ((number == 34) || (number == 33)) {
            GameState.drawCompetitionLogo(flags[16], flags[17], GameState.clubCompetitionData);
        }
        if ((number == 41) && (itemCount == 0) && (command == 1)) {
            command = 0;
        }
        return command;
    }

    private static void resetState(o graphics, int key, int keyState) {
        cursorIndex = 0;
        bufferFlagC = 0;
    }

    private static void drawOverlay(o graphics, int key, int screen, boolean overlay) {
        long now = GameMain.frameTime;
        int[] scratch = {0, 0, 0, 0, 0, 0};
        if (overlay) {
            if ((screen == 30) || (screen == 31) || (screen == 32) || (screen == 33) || (screen == 38)
                    || (screen == 41) || (screen == 39) || (screen == 40) || (screen == -46)) {
                {
                    graphics.d(0, 0, 240, 320);
                    drawSpriteRow(graphics, frameRectA[0] + 5, frameRectA[1] + 2, frameRectA[2] - 10, arrowSprites[0], 0, 1, 2);
                    drawSpriteRow(graphics, frameRectB[0] + 5, frameRectB[1] + 2, frameRectB[2] - 10, arrowSprites[1], 0, 1, 2);
                }
            }
            if ((screen == 14) || (screen == 13)) {
                if (exitRequested) {
                    drawHexWheel(graphics, cursorBounds[0] + (cursorBounds[2] / 2), cursorBounds[1] + (cursorBounds[3] / 2), 0);
                }
            }
            if (bufferFlagA == 1) {
                bufferFlagA = 0;
                int left = intMatrixA[0][4];
                int top = intMatrixA[0][5];
                int width = intMatrixA[0][6];
                int height = intMatrixA[0][7];
                int pad = Integer.parseInt("0");
                int barX = left + 10 + pad;
                int barY = top + height - 18 + Integer.parseInt("0");
                int barWidth = width - 20 - 2 * pad;
                int fillWidth = barWidth * CommentaryGenerator.momentum / 100;
                graphics.d(0, 0, 240, 320);
                if (currentIndex == 31) {
                    if (CommentaryGenerator.possessionSide == 0) {
                        graphics.d(barX, barY, fillWidth, 320 - barY);
                        drawSpriteRow(graphics, barX, barY, barWidth, arrowSprites[0], 0, 1, 2);
                    } else {
                        graphics.d(barX + fillWidth, barY, barWidth - fillWidth, 320 - barY);
                        drawSpriteRow(graphics, barX, barY, barWidth, arrowSprites[1], 0, 1, 2);
                    }
                    graphics.d(0, 0, 240, 320);
                    sprites[11].paintFrame(graphics2, barX + fillWidth, barY + (arrowSprites[0].getFrameHeight(1) >> 1), 0, 0, 3, 0);
                } else if (pendingTeam != 0) {
                    drawSprite(graphics, left + (width >> 1), top + (height >> 1) - 1, 1, 1, 265, 0, 3);
                }
            }
            if (screen == 32) {
                int left = intMatrixA[1][4];
                int top = intMatrixA[1][5];
                int width = intMatrixA[1][6];
                int height = intMatrixA[1][7];
                int third = width / 3;
                int sixth = width / 6;
                graphics.d(0, 0, 240, 320);
                int total = 0;
                int used = 0;
                for (int slot = 0; slot < 6; slot++) {
                    total += GameState.playerPositions[12 + slot];
                }
                for (int slot = 0; slot < 3; slot++) {
                    if (slot == 0) {
                        arrows[0].paintFrame(graphics, sixth + slot * third + left - 6, top + (height >> 2), 0, 0, 3, 0);
                        arrows[0].paintFrame(graphics, sixth + slot * third + left + 6, top + (height >> 1), 0, 0, 3, 0);
                    } else if (slot == 2) {
                        arrows[1].paintFrame(graphics, sixth + slot * third + left + 6, top + (height >> 2), 1, 0, 3, 0);
                        arrows[1].paintFrame(graphics, sixth + slot * third + left - 6, top + (height >> 1), 1, 0, 3, 0);
                    }
                    // the last share takes the remainder so the percentages add up to 100
                    if ((slot == 2) && (total > 0)) {
                        flags[187] = 100 - used;
                    } else {
                        flags[187] = GameState.playerPositions[(6 + slot << 1) + 0] + GameState.playerPositions[(6 + slot << 1) + 1];
                        flags[187] = flags[187] * 100;
                        flags[187] = flags[187] / (total == 0 ? 1 : total);
                        used += flags[187];
                    }
                    drawIntAt(flags[187], 0, 30);
                    drawSprite(graphics, sixth + slot * third + left, top + height - (height >> 3), 0, 0, 253, 0, 33);
                }
            }
            if (((screen == 36) || (screen == 35) || (screen == 38)) && blinkPhase == 1) {
                drawSprite(graphics, 0 + 4, 320 - 24, 0, 4, 497, 0, 36);
            }
            if ((screen == 5) && (GameState.gameMode == 2)) {
                int screenW = 120;
                int screenH = 160;
                int x = loaderPos[0] + 3;
                int y = loaderPos[1] + 6;
                if (MathUtil.checkedDifference(now, displayTime) > 200) {
                    displayOffset = (displayOffset + 1) % sprites[1].getFrameCount();
                    displayTime = now;
                }
                sprites[1].paintFrame(graphics2, x, y, displayOffset, 0, 3, 0);
            }
        }
    }

    private static void updateState(int key, int screen, int number) {
        long now = GameMain.frameTime;
        GameState.updateClock(now);
        BitUtil.flushBits();
        if (((screen == 36) || (screen == 38) || (screen == 35) || (screen == 51) || (screen == 52))
                && (MathUtil.checkedDifference(now, blinkTime) > 1000)) {
            blinkTime = now;
            blinkPhase ^= 1;
            initState = 1;
        }
        if ((screen == 5)) {
            if ((currentSide == 0) && (!GameState.finalsPending)) {
                flags[18] = 14;
            } else {
                flags[18] = currentSide;
            }
        }
        if (blinkRequest == 1) {
            blinkRequest = 0;
            if (MathUtil.checkedDifference(now, elapsedTime2) < 10000) {
                if (MathUtil.checkedDifference(now, timeC) > 1000) {
                    timeC = now;
                    flags[239] = (flags[239] ^ 1);
                    initState = 1;
                }
            } else {
                flags[239] = 0;
                initState = 1;
            }
        }
        if (currentIndex == 31) {
            if (configValues[19] == 0) {
                if (CommentaryGenerator.phase == 0) {
                    commandCodes[0] = 539;
                } else if (GameState.hasTeam) {
                    commandCodes[0] = 266;
                } else {
                    commandCodes[0] = 4;
                }
            } else {
                commandCodes[0] = 252;
            }
            if (GameState.hasTeam) {
                flags[19] = 265;
            } else {
                flags[19] = 241;
            }
            pendingTeam = 1;
            lastTime = ((int) now);
            flags[17] = (CommentaryGenerator.blinkState == 0 ? 1 : 2);
            flags[18] = (CommentaryGenerator.blinkState == 0 ? 2708765 : 5259296);
            initState = 1;
        }
        if (bufferFlagC == 1) {
            if (CommentaryGenerator.gameMode == 0) {
                // 0: wait, 1: fade out, 2: fade in with the next entry
                switch (indexE) {
                    case 0: {
                        if ((MathUtil.checkedDifference(now, baseTime) > 3000) || (GameState.gameMode == 2)) {
                            if (GameState.gameMode == 2) {
                                scrollTarget = 0;
                            } else {
                                scrollTarget = indexD + 1;
                                scrollTarget = MathUtil.replaceIfAbove(scrollTarget, 4, 0);
                            }
                            if (indexD == scrollTarget) {
                                baseTime = now;
                            } else {
                                indexE = 1;
                            }
                        }
                        break;
                    }
                    case 1: {
                        loadDelay -= 10;
                        initState = 1;
                        if (loadDelay <= 0) {
                            loadDelay = 0;
                            indexE = 2;
                            indexD = scrollTarget;
                            baseTime = now;
                        }
                        break;
                    }
                    case 2: {
                        loadDelay += 10;
                        initState = 1;
                        if (loadDelay >= 100) {
                            loadDelay = 100;
                            indexE = 0;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                indexD = 5;
                loadDelay = 100;
            }
        }
        if ((currentIndex == 36) || (currentIndex == 38) || (currentIndex == 35) || (currentIndex == 40)) {
            if (defaultSkin == defaultIndex) {
                flags[204] = 2;
                flags[205] = 16711680;
            } else {
                flags[204] = 3;
                flags[205] = 16776960;
            }
        }
        if (currentIndex == 28) {
            int row = defaultSkin - scrollOffset;
            if (flags[1 + row * 2 + 1] == 1) {
                flags[204] = 2;
            } else {
                flags[204] = 3;
            }
        }
    }

}
