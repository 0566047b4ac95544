package unnamed;

import com.ea.sdk.Graphics;
import com.ea.sdk.SDKMIDlet;

class GameScreen {

    public static int initState;
    private static short[] commandCodes = new short[2];
    public static com.ea.sdk.Image currentImage;
    public static Graphics graphics2;
    public static SpriteSheet[] sprites;


    public static int[] configValues;
    public static int[] flags;
    public static int currentIndex;

    public static char[] titleChars;
    public static char[] labelChars;
    public static char[] hintChars;
    public static char[] titleTextChars;
    public static char[] labelTextChars;
    public static char[] buttonChars;




    public static int cursorIndex;
    public static int defaultSkin;
    public static int scrollOffset;
    public static int itemCount;
    public static int pageColumns;

    public static byte lastNavItem;
    public static byte returnScreen;

    private static byte rectSaved = 0;
    private static byte slideApplied = 0;
    private static byte blinkRequest = 0;

    private static short lastAction;
    public static int[] cursorBounds;
    public static short[] frameRectA;
    public static short[] frameRectB;
    public static int[] hitRegions;
    private static boolean exitRequested;

    public static int[][] savedRects;
    public static int listScroll;
    public static byte bonusA;
    public static byte bonusB;
    public static byte weekScroll;
    private static int pendingShift = 0;
    private static int[] lineupInteraction;
    private static int[] offsetTable = new int[] { 298, 0, 402, 0, 434, 0, 448, 0, 57, 0, 434, 0 };
    private static int offsetIndex = 0;
    private static int loadDelay;
    private static int slideDirection = 0;


    private static int handleKeyCommand(int state, int command, int key, int keyCode) {
        switch (state) {
            case 1:
                switch (keyCode) {
                    case 27: {
                        if ((key & 0x3) == 0) break;
                        loadMatchState(configValues[24], flags[50]);
                        drawSummary(command, 0);
                        break;
                    }








                    case 28:
                    case 36: {
                        if ((key & 1) != 0) {
                            --GameState.savedLeague;
                            if (GameState.savedLeague < 0) {
                                GameState.savedLeague = (byte)(GameState.leagueCount - 1);
                            }
                            lastNavItem = 28;
                            GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                            listScroll = 0;
                            handleScreen(state, command);
                            initState = 1;
                            break;
                        } else if ((key & 2) == 0) break;
                        ++GameState.savedLeague;
                        GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                        listScroll = 0;
                        handleScreen(state, command);
                        break;
                    }
                    case 32: {
                        // The last league entry has no team list; the user's own team is skipped
                        if (GameState.savedLeague != GameState.leagueCount + 1 - 1) {
                            short modulo;
                            if ((key & 1) != 0) {
                                modulo = (short)GameState.teamData[(int)GameState.savedLeague][16];
                                --GameState.savedTeam;
                                if (GameState.userLeague == GameState.savedLeague && GameState.userTeam == GameState.savedTeam) {
                                    --GameState.savedTeam;
                                }
                                if (GameState.savedTeam < 0) {
                                    GameState.savedTeam = (byte)modulo;
                                }
                                drawSummary(command, 0);
                            } else if ((key & 2) != 0) {
                                modulo = (short)GameState.teamData[(int)GameState.savedLeague][16];
                                ++GameState.savedTeam;
                                GameState.savedTeam = (byte)((GameState.savedTeam & 0xFF) % (modulo + 1));
                                if (GameState.userLeague == GameState.savedLeague && GameState.userTeam == GameState.savedTeam) {
                                    ++GameState.savedTeam;
                                }
                                drawSummary(command, 0);
                            }
                        }
                        break;
                    }
                    case 29: {
                        if ((key & 1) != 0) {
                            GameState.savedTeam = 0;
                            --GameState.savedLeague;
                            if (GameState.savedLeague < 0) {
                                GameState.savedLeague = (byte)(GameState.leagueCount - 1);
                            }
                            GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                            drawSummary(command, 0);
                            int mctr1 = 18 + 88 * GameState.savedTeam;
                            setLeftSelection(GameState.teamData[(int)GameState.savedLeague][mctr1 += 38]);
                            break;
                        } else if ((key & 2) == 0) break;
                        GameState.savedTeam = 0;
                        ++GameState.savedLeague;
                        GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                        drawSummary(command, 0);
                        int mctr1 = 18 + 88 * GameState.savedTeam;
                        setLeftSelection(GameState.teamData[(int)GameState.savedLeague][mctr1 += 38]);
                        break;
                    }
                    case 30: {
                        short modulo;
                        if ((key & 1) != 0) {
                            modulo = (short)GameState.teamData[(int)GameState.savedLeague][16];
                            --GameState.savedTeam;
                            if (GameState.savedTeam < 0) {
                                GameState.savedTeam = (byte)(modulo - 1);
                            }
                            GameState.savedTeam = (byte)((GameState.savedTeam & 0xFF) % modulo);
                            drawSummary(command, 0);
                            break;
                        } else if ((key & 2) == 0) break;
                        modulo = (short)GameState.teamData[(int)GameState.savedLeague][16];
                        ++GameState.savedTeam;
                        GameState.savedTeam = (byte)((GameState.savedTeam & 0xFF) % modulo);
                        drawSummary(command, 0);
                        break;
                    }
                    case 31: {
                        if ((key & 1) != 0) {
                            --GameState.savedLeague;
                            if (GameState.savedLeague < 0) {
                                GameState.savedLeague = GameState.leagueCount;
                                GameState.savedTeam = 0;
                            } else {
                                GameState.savedTeam = GameState.teamData[(int)GameState.savedLeague][16];
                            }
                            drawSummary(command, 0);
                            break;
                        } else if ((key & 2) == 0) break;
                        ++GameState.savedLeague;
                        GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % (GameState.leagueCount + 1));
                        if (GameState.savedLeague >= GameState.leagueCount) {
                            GameState.savedTeam = 0;
                        } else {
                            GameState.savedTeam = GameState.teamData[(int)GameState.savedLeague][16];
                        }
                        drawSummary(command, 0);
                        break;
                    }
                    case 34: {
                        if ((key & 0x100) != 0 || command == 35 && (key & 0x50) != 0) {
                            if (GameState.gameMode == 1) {
                                returnScreen = (byte)currentIndex;
                                lastAction = GameState.teamCode(GameState.userLeague, GameState.userTeam, defaultSkin);
                                GameState.matchSetup = CommentaryGenerator.registerTeam(lastAction, GameState.matchSetup);
                                gotoPage(14, false);
                            } else if (CommentaryGenerator.state != 0 && GameState.gameMode != 1 || GameState.savedLeague == GameState.userLeague && GameState.savedTeam == GameState.userTeam) {
                                returnScreen = (byte)currentIndex;
                                lastAction = GameState.teamCode(GameState.userLeague, GameState.userTeam, defaultSkin);
                                GameState.matchSetup = CommentaryGenerator.registerTeam(lastAction, GameState.matchSetup);
                                gotoPage(14, false);
                            } else {
                                returnScreen = (byte)currentIndex;
                                lastAction = GameState.teamCode(GameState.savedLeague, GameState.savedTeam, defaultSkin);
                                GameState.matchSetup = CommentaryGenerator.registerTeam(lastAction, GameState.matchSetup);
                                gotoPage(13, false);
                            }
                        }
                        if (command != 35 && (key & 0xC) != 0) {
                            int target = defaultSkin;
                            if ((key & 8) != 0) {
                                ++target;
                            } else {
                                --target;
                            }
                            if (flags[16] == 3) {
                                if (target < 11) {
                                    commandCodes[0] = 596;
                                } else {
                                    commandCodes[0] = 4;
                                }
                            }
                        }
                        break;
                    }






                    case 67:
                    {
                        byte temp = bonusB;
                        if ((key & 1) != 0) {
                            --bonusB;
                            if (bonusB < 0) {
                                bonusB = GameState.bonusBLimit;
                            }
                            if (temp != bonusB) {
                                gotoPage(21, false);
                            }






                        } else if ((key & 2) != 0) {
                            ++bonusB;
                            bonusB = (byte)((bonusB & 0xFF) % (GameState.bonusBLimit + 1));
                            if (temp != bonusB) {
                                gotoPage(21, false);
                            }
                        }
                        break;
                    }
                    case 66:
                    {
                        byte temp = bonusA;
                        if ((key & 1) != 0) {
                            --bonusA;
                            if (bonusA < 0) {
                                bonusA = GameState.bonusALimit;
                            }
                            if (temp != bonusA) {
                                gotoPage(22, false);
                            }







                        } else if ((key & 2) != 0) {
                            ++bonusA;
                            bonusA = (byte)(((bonusA & 0xFF) % (GameState.bonusALimit + 1))); 
                            if (temp != bonusA) {
                                gotoPage(22, false);
                            }
                        }
                        break;
                    }
                    case 33: {
                        int mctr2 = 0;
                        if ((key & 3) == 0) break;
                        if (flags[9] != 0) {
                            mctr2 = 4;
                        } else {
                            mctr2 = 11;
                        }
                        flags[18] = 0 + mctr2;
                        flags[19] = 1 + mctr2;
                        flags[20] = 2 + mctr2;
                        flags[21] = 3 + mctr2;
                        flags[22] = 4 + mctr2;
                        flags[23] = 5 + mctr2;
                        flags[24] = 6 + mctr2;
                        break;
                    }


                    case 73: {
                        short modulo;
                        if ((key & 1) != 0) {
                            modulo = (short)GameState.teamData[(int)GameState.teamIndex][16];
                            --GameState.playerIndex;
                            if (GameState.playerIndex < 0) {
                                GameState.playerIndex = (byte)(modulo - 1);
                            }
                            GameState.playerIndex = (byte)((GameState.playerIndex & 0xFF) % modulo);
                            GameState.refreshTeamList(false);
                            drawSummary(command, 0);
                            int mctr3 = 18 + 88 * GameState.playerIndex;
                            flags[2] = GameState.teamData[(int)GameState.teamIndex][mctr3 += 39];
                            break;
                        } else if ((key & 2) == 0) break;
                        modulo = (short)GameState.teamData[(int)GameState.teamIndex][16];
                        GameState.playerIndex = (byte)(++GameState.playerIndex % modulo);
                        GameState.refreshTeamList(true);
                        drawSummary(command, 0);
                        int mctr3 = 18 + 88 * GameState.playerIndex;
                        flags[2] = GameState.teamData[(int)GameState.teamIndex][mctr3 += 39];
                        break;
                    }
                    case 125: {
                        int mctr2 = 0;
                        if ((key & 3) == 0) break;
                        Log.log("Save to lineupInteraction array");
                        while (mctr2 < 11) {
                            lineupInteraction[scrollOffset + mctr2] = flags[217 + mctr2];
                            ++mctr2;
                        }
                        break;
                    }
                    case 72: {
                        if ((key & 1) != 0) {
                            GameState.playerIndex = 0;
                            --GameState.teamIndex;
                            if (GameState.teamIndex < 0) {
                                GameState.teamIndex = (byte)(GameState.teamCount - 1);
                            }
                            GameState.refreshTeamList(true);
                            drawSummary(command, 0);
                            int mctr1 = 18 + 88 * GameState.playerIndex;
                            setLeftSelection(GameState.teamData[(int)GameState.teamIndex][mctr1 += 38]);
                            flags[2] = GameState.teamData[(int)GameState.teamIndex][mctr1 += 1];
                            break;
                        }
                        if ((key & 2) == 0) break;
                        GameState.playerIndex = 0;
                        GameState.teamIndex = (byte)(++GameState.teamIndex % GameState.teamCount);
                        GameState.refreshTeamList(true);
                        drawSummary(command, 0);
                        int mctr1 = 18 + 88 * GameState.playerIndex;
                        setLeftSelection(GameState.teamData[(int)GameState.teamIndex][mctr1 += 38]);
                        flags[2] = GameState.teamData[(int)GameState.teamIndex][mctr1 += 1];
                        break;
                    }
                    case 75: {
                        short modulo;
                        if ((key & 1) != 0) {
                            modulo = (short)GameState.teamData[(int)GameState.altTeamIndex][16];
                            --GameState.altTeamRow;
                            if (GameState.altTeamRow < 0) {
                                GameState.altTeamRow = (byte)(modulo - 1);
                            }
                            GameState.altTeamRow = (byte)((GameState.altTeamRow & 0xFF) % modulo);
                            GameState.refreshLeagueList(false);
                            drawSummary(command, 0);
                            int mctr4 = 18 + 88 * GameState.altTeamRow;
                            flags[5] = GameState.teamData[(int)GameState.altTeamIndex][mctr4 += 39];
                            break;
                        } else if ((key & 2) == 0) break;
                        modulo = (short)GameState.teamData[(int)GameState.altTeamIndex][16];
                        GameState.altTeamRow = (byte)(++GameState.altTeamRow % modulo);
                        GameState.refreshLeagueList(true);
                        drawSummary(command, 0);
                        int mctr4 = 18 + 88 * GameState.altTeamRow;
                        flags[5] = GameState.teamData[(int)GameState.altTeamIndex][mctr4 += 39];
                        break;
                    }
                    case 74: {
                        if ((key & 1) != 0) {
                            GameState.altTeamRow = 0;
                            --GameState.altTeamIndex;
                            if (GameState.altTeamIndex < 0) {
                                GameState.altTeamIndex = (byte)(GameState.teamCount - 1);
                            }
                            GameState.refreshLeagueList(true);
                            drawSummary(command, 0);
                            int mctr1 = 18 + 88 * GameState.altTeamRow;
                            setRightSelection(GameState.teamData[(int)GameState.altTeamIndex][mctr1 += 38]);
                            flags[5] = GameState.teamData[(int)GameState.altTeamIndex][mctr1 += 1];
                            break;
                        }
                        if ((key & 2) == 0) break;
                        GameState.altTeamRow = 0;
                        GameState.altTeamIndex = (byte)(++GameState.altTeamIndex % GameState.teamCount);
                        GameState.refreshLeagueList(true);
                        drawSummary(command, 0);
                        int mctr1 = 18 + 88 * GameState.altTeamRow;
                        setRightSelection(GameState.teamData[(int)GameState.altTeamIndex][mctr1 += 38]);
                        flags[5] = GameState.teamData[(int)GameState.altTeamIndex][mctr1 += 1];
                        break;
                    }
                    case 39: {
                        if ((key & 4) != 0) {
                            --weekScroll;
                            flags[253] = 1;
                            if (weekScroll <= 0) {
                                flags[253] = 0;
                                weekScroll = 0;
                            }
                            if (GameState.seasonWeek > 0) {
                                flags[254] = 1;
                            }
                            drawSummary(command, 0);
                            break;
                        } else if ((key & 8) == 0) break;
                        ++weekScroll;
                        flags[254] = 1;
                        if (weekScroll >= GameState.seasonWeek) {
                            flags[254] = 0;
                            weekScroll = GameState.seasonWeek;
                        } else if (weekScroll >= 4) {
                            flags[254] = 0;
                            weekScroll = 4;
                        }
                        if (GameState.seasonWeek > 0) {
                            flags[253] = 1;
                        }
                        drawSummary(command, 0);
                        break;
                    }
                    case 55: {
                        if ((key & 3) == 0) break;
                        if (flags[241] == 0) {
                            GameMain.setSoundMute(true);
                            GameMain.playSound(1);
                            break;
                        }
                        GameMain.releaseSounds();
                        GameMain.setSoundMute(false);
                        break;
                    }







                    case 51: {
                        if ((key & 1) != 0) {
                            do {
                                --flags[50];
                                if (flags[50] < 0) {
                                    flags[50] = 9;
                                }
                                flags[50] = flags[50] % 10;
                            } while (flags[50] == flags[51]);
                            break;
                        }
                        if ((key & 2) == 0) break;
                        do {
                            ++flags[50];
                            flags[50] = flags[50] % 10;
                        } while (flags[50] == flags[51]);
                        break;
                    }
                    case 52: {
                        if ((key & 1) != 0) {
                            do {
                                --flags[51];
                                if (flags[51] < 0) {
                                    flags[51] = 9;
                                }
                                flags[51] = flags[51] % 10;
                            } while (flags[50] == flags[51]);
                            break;
                        }
                        if ((key & 2) == 0) break;
                        do {
                            ++flags[51];
                            flags[51] = flags[51] % 10;
                        } while (flags[50] == flags[51]);
                        break;
                    }
                }
                break;
        }
        return key;
    }








    private static void handleExitOrSave(int state, int command) {
        switch (state) {
            case 1:
                switch (command) {
                    case 1: {
                        SDKMIDlet.quit();
                        return;
                    }
                }
                break;
            case 2:
                switch (command) {
                    case 0: {
                        if (configValues[1] == 0) {
                            GameMain.setSoundMute(true);
                        } else {
                            GameMain.setSoundMute(false);
                        }
                        GameMain.setState(2);
                        Log.log("Attempting to save");
                        saveGame();
                        return;
                    }
                }
                break;
        }
    }

    private static boolean applyLayoutOp(int state, int[] params, int operationId, boolean conditionFlag) {
        switch (state) {
            case 2: {
                switch (operationId) {
                    case 1: {
                        if (conditionFlag) {
                            pendingShift = 16;
                        }
                        break;
                    }
                    case 2: {
                        if (pendingShift > 0) {
                            params[0] = params[0] + pendingShift;
                            pendingShift = 0;
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (operationId) {
                    case 8: {
                        if (conditionFlag) {
                            pendingShift = 16;
                        }
                        break;
                    }
                    case 12: {
                        flags[246] = offsetTable[(offsetIndex << 1) + 0];
                        flags[247] = offsetTable[(offsetIndex << 1) + 1];
                        // Shift horizontally by the part of the screen width still to slide
                        switch (slideDirection) {
                            case 1: {
                                params[0] = params[0] - 240 * (100 - loadDelay) / 100;
                                break;
                            }
                            case 2: {
                                params[0] = params[0] + 240 * (100 - loadDelay) / 100;
                                break;
                            }
                        }
                        params[0] = params[0] - 1;
                        slideApplied = 1;
                        params[1] = params[1] + 0;
                        break;
                    }
                    case 13: {
                        params[0] = params[0] + 2;
                        params[1] = params[1] + 1;
                        break;
                    }





                    case 29: {
                        if (cursorIndex >= itemCount * pageColumns) {
                            ++cursorIndex;
                            return false;
                        }
                        ++cursorIndex;
                        int mctr2 = scrollOffset + (cursorIndex - 1) / pageColumns;
                        short mctr3 = CommentaryGenerator.eventBuffer[mctr2 * 5 + 0];
                        graphics2.setClip(0, 0, 240, 320);
                        if (mctr3 == 1) {
                            sprites[39].paintFrame(graphics2, params[0] + 1, params[1] + 1, 0, 0, 20, 0);
                            break;
                        }
                        if (mctr3 == 2) {
                            sprites[39].paintFrame(graphics2, params[0] + 1, params[1] + 1, 1, 0, 20, 0);
                            break;
                        }
                        if (mctr3 == 0) {
                            sprites[39].paintFrame(graphics2, params[0] + 1, params[1] + 1, 7, 0, 20, 0);
                            break;
                        }
                        if (mctr3 == 3) {
                            sprites[39].paintFrame(graphics2, params[0] + 1, params[1] + 1, 10, 0, 20, 0);
                            break;
                        }
                        if (mctr3 != 4) break;
                        sprites[39].paintFrame(graphics2, params[0] + 1, params[1] + 1, 11, 0, 20, 0);
                        break;
                    }
                    case 42: {
                        if (cursorIndex >= itemCount * pageColumns) {
                            ++cursorIndex;
                            return false;
                        }
                        ++cursorIndex;
                        break;
                    }
                    case 41: {
                        hitRegions[(cursorIndex << 2) + 0] = params[0];
                        hitRegions[(cursorIndex << 2) + 1] = params[1];
                        hitRegions[(cursorIndex << 2) + 2] = params[2];
                        hitRegions[(cursorIndex << 2) + 3] = params[3];
                        ++cursorIndex;
                        break;
                    }
                    case 9: {
                        if (pendingShift > 0) {
                            params[0] = params[0] + pendingShift;
                            pendingShift = 0;
                        }
                        break;
                    }
                    case 10: {
                        for (int mctr4 = 0; mctr4 < 4; ++mctr4) {
                            params[mctr4] = params[mctr4 + 4];
                        }
                        params[1] = params[1] + 2;
                        break;
                    }
                    case 7: {
                        for (int mctr4 = 0; mctr4 < 8; ++mctr4) {
                            frameRectB[mctr4] = (short)params[mctr4];
                        }
                        break;
                    }
                    case 6: {
                        for (int mctr4 = 0; mctr4 < 8; ++mctr4) {
                            frameRectA[mctr4] = (short)params[mctr4];
                        }
                        break;
                    }
                    case 22: {
                        System.arraycopy(params, 0, savedRects[0], 0, 8);
                        rectSaved = 1;
                        break;
                    }
                    case 23: {
                        System.arraycopy(params, 0, savedRects[1], 0, 8);
                        break;
                    }
                    case 56: {
                        if (exitRequested) {
                            return false;
                        }
                        break;
                    }
                    case 26: {
                        if (!conditionFlag) break;
                        if (!BitUtil.ready) break;
                        BitUtil.ready = false;
                        BitUtil.writeText(labelChars, 0, false);
                        BitUtil.writeText(labelTextChars, 0, true);
                        drawSummary(currentIndex, 0);
                        break;
                    }
                    case 54: {
                        blinkRequest = 1;
                        break;
                    }
                    case 27: {
                        if (!conditionFlag) break;
                        if (!BitUtil.ready) break;
                        BitUtil.ready = false;
                        BitUtil.writeText(titleChars, 0, false);
                        BitUtil.writeText(titleTextChars, 0, true);
                        drawSummary(currentIndex, 0);
                        break;
                    }
                    case 28: {
                        if (!conditionFlag) break;
                        if (!BitUtil.ready) break;
                        BitUtil.ready = false;
                        BitUtil.writeText(hintChars, 0, false);
                        BitUtil.writeText(buttonChars, 0, true);
                        drawSummary(currentIndex, 0);
                        break;
                    }
                    case 5: {
                        cursorBounds[2] = 240 - 2 * cursorBounds[0];
                        cursorBounds[3] = params[5] - cursorBounds[1];
                        break;
                    }
                    case 4: {
                        cursorBounds[0] = params[4];
                        cursorBounds[1] = params[5];
                        break;
                    }
                    case 19: {
                        if (cursorIndex == 0) {
                            hitRegions[(cursorIndex << 1) + 0] = params[4] + (params[6] >> 1);
                            hitRegions[(cursorIndex << 1) + 1] = params[5] + (params[7] >> 1);
                        }
                        ++cursorIndex;
                        break;
                    }
                    case 24: {
                        if (conditionFlag) break;
                        params[1] = params[1] + 4;
                        break;
                    }







                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53: {
                        params[0] = params[4] + (GameState.clubCompetitionData[operationId - 43][0] & 0xFF) * (params[6] - params[2]) / 90;
                        params[1] = params[5] + (params[7] - params[3]) - (GameState.clubCompetitionData[operationId - 43][1] & 0xFF) * (params[7] - params[3]) / 160;
                        break;
                    }
                }
                break;
            }
        }
        if (pendingShift > 0) {
            params[0] = params[0] + pendingShift;
        }
        return true;
    }



}
