package unnamed;

import com.ea.sdk.Graphic;

// Class representing the Menus and Dashboards in the game
class GameScreen {
    public static int currentState;
    public static int currentIndex;
    private static short[] commandCodes = new short[2];
    public static int initState;
    private static int[] positionBuf = new int[8];
    public static int count;
    private static boolean dirty;
    public static boolean hasBottomLayer;

	private static short[][] animationFrames = new short[60][];

	public static int cursor;
	private static byte[][] activeRecords;
	private static byte[] activeOrder;

	public static int focusState = 0;
	private static int[] intArrayC;

	public static byte dirY;
	public static byte cursorIndex;

	public static int itemCount;
	public static int scrollOffset;
	public static int defaultSkin;
	public static int pageSize;
	public static int lastIndex;

	public static byte pendingTeam;
	public static int pendingY;

	private static short lastAction;
	public static byte bestSlot;

	public static byte defaultIndex;
	public static int rosterSlotA;
	public static byte dummy1;
	public static int dummy0;
	public static int secondaryIndex;
	public static int tertiaryIndex;
	private static int indexD = 0;

	public static int pageColumns;
	public static int lastCount;

	public static int frameOffset = 0;
	public static byte backScreen;
	private static byte bufferFlagA = 0;
	private static byte bufferFlagE;

	private static boolean dirty2;
	private static int frameDelay;

	private static int lastFrame;
	private static byte bufferFlagF;
	public static long elapsedTime2 = 0L;

	private static int loadDelay;
	private static int returnPage;
	public static long elapsedTime = 0L;
	public static long startTime;

	public static char[] titleChars;
	public static char[] charBufB;
	public static char[] hintChars;

	public static char[] charSetE;
	public static char[] charSetF;
	public static char[] buttonChars;

	public static int[] flags;
	private static int attrBase;
	public static int indexB;
	public static int cursorX2;
	private static int currentSide;
	private static boolean exitRequested;

	public static int pendingX = -1;
	public static int selectedTeam;

	public static byte activeCount;

	public static byte[] byteBuffer;
	public static SpriteSheet[] sprites;

	private static Graphic[][] spriteCache;
	public static Graphic primaryGraphic;
	public static Graphic secondaryGraphic;
	private static Graphic scratchGraphic = new Graphic();
	public static short[] frameRectA;
	public static int[] entryValues;
	public static short[] currentEntry;
	private static byte[] charTable;

	public static int[] configValues;

	public static byte[] altBitmap = null;
	public static String[] localeSuffixes = new String[]{"_en", "_fr", "_it", "_de", "_es"};
	public static byte bufferFlagW;
	public static byte bufferFlagX;
	public static byte bufferFlagAa;

	// Runs menu command "key" raised while "index" is the active page.
	public static void handleCommand(int state, int index, int prevIndex, int key) {
        switch(state) {
            case 1:
                switch(key) {
                    case 2:
                        enterPage(43);
                        touchChunk(Framework.phase);
                        if (index == 32 || index == 31 || index == 41 || index == 39 || index == 38 || index == 33 || index == 30 || index == -46) {
                            lastIndex = index;
                        }
                        break;
                    case 3:
                        flags[7]--;
                        if (flags[7] < 0) {
                            flags[7] = 119;
                        }
                        drawSummary(currentIndex, 0);
                        initState = 2;
                        break;
                    case 4:
                        flags[7]++;
                        if (flags[7] >= 120) {
                            flags[7] = 0;
                        }
                        drawSummary(currentIndex, 0);
                        initState = 2;
                        break;
                    case 5:
                        exitPage();
                        gotoPage(currentIndex, false);
                        break;
                    case 6:
                        gotoPage(lastIndex, false);
                        break;
                    case 7:
                        GameState.searchDelay = 2;
                        enterPage(45);
                        GameState.startNewGame(9);
                        break;
                    case 8:
                        drawSummary(currentIndex, 0);
                        initState = 2;
                        break;
                    case 10:
                        if (Framework.gameMode != 0) {
                            gotoPage(66, false);
                        } else if (GameState.currentState == 3) {
                            if (GameState.finalsPending) {
                                gotoPage(65, false);
                            } else {
                                GameState.startNewGame(2);
                            }
                        }
                        break;
                    case 11:
                        GameState.startNewGame(3);
                        GameState.finalsPending = false;
                        handleCommand(state, index, prevIndex, 18);
                        if (Framework.gameMode != 0) {
                            gotoPage(0, false);
                        } else {
                            handleCommand(state, index, prevIndex, 70);
                            gotoPage(5, false);
                        }
                        break;
                    case 14:
                        flags[currentSide + 164] -= 10;
                        flags[currentSide + 164] = MathUtil.replaceIfBelow(flags[currentSide + 164], 0, 100);
                        if (flags[currentSide + 164] == 0) {
                            showRecordText(491, 0, 0, flags[25 + currentSide - 4]);
                        } else {
                            drawIntAt(flags[currentSide + 164], 0, flags[25 + currentSide - 4]);
                        }
                        initState = 1;
                        break;
                    case 15:
                        flags[currentSide + 164] += 10;
                        flags[currentSide + 164] = MathUtil.replaceIfAbove(flags[currentSide + 164], 100, 0);
                        if (flags[currentSide + 164] == 0) {
                            showRecordText(491, 0, 0, flags[25 + currentSide - 4]);
                        } else {
                            drawIntAt(flags[currentSide + 164], 0, flags[25 + currentSide - 4]);
                        }
                        initState = 1;
                        break;
                    case 16:
                        if (scrollOffset > 0) {
                            --scrollOffset;
                            scrollOffset = TrigTables.max(scrollOffset, 0);
                        }
                        flags[253] = 0;
                        flags[254] = 0;
                        if (itemCount > pageSize) {
                            if (scrollOffset > 0) {
                                flags[253] = 1;
                            }
                            if (scrollOffset + pageSize < itemCount) {
                                flags[254] = 1;
                            }
                        }
                        restoreSlots(1, index);
                        drawSummary(currentIndex, 0);
                        break;
                    case 17:
                        if (scrollOffset + pageSize < itemCount) {
                            ++scrollOffset;
                        }
                        flags[253] = 0;
                        flags[254] = 0;
                        if (itemCount > pageSize) {
                            if (scrollOffset > 0) {
                                flags[253] = 1;
                            }
                            if (scrollOffset + pageSize < itemCount) {
                                flags[254] = 1;
                            }
                        }
                        restoreSlots(1, index);
                        drawSummary(currentIndex, 0);
                        break;
                    case 19:
                        enterPage(47);
                        break;
                    case 20:
                        loadPaletteState(true);
                        if (index == 47) {
                            saveLanguage();
                        }
                        break;
                    case 21:
                        lastAction = GameState.searchResults[defaultSkin];
                        GameState.playerBuffer = Framework.loadPlayerRecord(lastAction, GameState.playerBuffer);
                        rosterSlotA = defaultSkin;
                        pendingY = scrollOffset;
                        pendingTeam = (byte)currentIndex;
                        break;
                    case 22: {
                        int location = GameState.findPlayerTeam((int) lastAction);
                        int locationLeague = location & 255;
                        int locationTeam = location >> 8 & 255;

                        GameState.signPlayer(lastAction,
                                        GameState.leagueIndex,
                                        GameState.teamIndex,
                                        flags[21],
                                        bufferFlagW);
                        break;
                    }
                    case 23:
                        if((GameState.playerStats[defaultSkin][31] & 7) != 0) {
                           return;
                        }

                        if(flags[16] == 3) {
                            if(defaultSkin < 11) {
                                enterPage(16);
                            }
                            break;
                        }

                        if(flags[16] == 4) {
                            GameState.playerFlags[lastAction] ^= 1;
                            drawSummary(currentIndex, 0);
                            break;
                        }

                        if(defaultIndex == -1) {
                            defaultIndex = (byte) defaultSkin;
                            commandCodes[0] = 20;

                            if(hasBottomLayer) {
                                hideOverlay();
                                showOverlay(52);
                                count = currentIndex;
                            }

                            flags[8] = 1;
                            flags[9] = 0;
                            altBitmap = new byte[34];
                            System.arraycopy(GameState.playerBuffer, 0, altBitmap, 0, 34);
                        } else {
                            altBitmap = null;
                            if(defaultIndex == defaultSkin) {
                               defaultIndex = -1;
                            } else {
                                int idxOne = defaultIndex;
                                int idxTwo = defaultSkin;
                                if(idxOne > idxTwo) {
                                   int swap = idxOne;
                                   idxOne = idxTwo;
                                   idxTwo = swap;
                                }

                                if(idxOne < 11 && idxTwo >= 11) {
                                   int teamBase = 18 + GameState.teamIndex * 88;
                                   int firstRole = (GameState.teamData[GameState.leagueIndex][teamBase + 80] & 255) << 8 | GameState.teamData[GameState.leagueIndex][teamBase + 81] & 255;
                                   int thirdRole = (GameState.teamData[GameState.leagueIndex][teamBase + 84] & 255) << 8 | GameState.teamData[GameState.leagueIndex][teamBase + 85] & 255;
                                   int secondRole = (GameState.teamData[GameState.leagueIndex][teamBase + 82] & 255) << 8 | GameState.teamData[GameState.leagueIndex][teamBase + 83] & 255;
                                   int fourthRole = (GameState.teamData[GameState.leagueIndex][teamBase + 86] & 255) << 8 | GameState.teamData[GameState.leagueIndex][teamBase + 87] & 255;
                                   short firstId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, idxOne);
                                   short secondId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, idxTwo);
                                   if(firstId == firstRole) {
                                      GameState.teamData[GameState.leagueIndex][teamBase + 80] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.leagueIndex][teamBase + 81] = (byte)(secondId >> 0 & 255);
                                   }

                                   if(firstId == thirdRole) {
                                      GameState.teamData[GameState.leagueIndex][teamBase + 84] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.leagueIndex][teamBase + 85] = (byte)(secondId >> 0 & 255);
                                   }

                                   if(firstId == secondRole) {
                                      GameState.teamData[GameState.leagueIndex][teamBase + 82] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.leagueIndex][teamBase + 83] = (byte)(secondId >> 0 & 255);
                                   }

                                   if(firstId == fourthRole) {
                                      GameState.teamData[GameState.leagueIndex][teamBase + 86] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.leagueIndex][teamBase + 87] = (byte)(secondId >> 0 & 255);
                                   }
                                }

                                int teamBase = 18 + 88 * GameState.teamIndex;
                                byte swapHigh = GameState.teamData[GameState.leagueIndex][40 + teamBase + (idxOne << 1)];
                                GameState.teamData[GameState.leagueIndex][40 + teamBase + (idxOne << 1)] = GameState.teamData[GameState.leagueIndex][40 + teamBase + (idxTwo << 1)];
                                GameState.teamData[GameState.leagueIndex][40 + teamBase + (idxTwo << 1)] = swapHigh;
                                byte swapLow = GameState.teamData[GameState.leagueIndex][41 + teamBase + (idxOne << 1)];
                                GameState.teamData[GameState.leagueIndex][41 + teamBase + (idxOne << 1)] = GameState.teamData[GameState.leagueIndex][41 + teamBase + (idxTwo << 1)];
                                GameState.teamData[GameState.leagueIndex][41 + teamBase + (idxTwo << 1)] = swapLow;
                                byte[] swapStats = GameState.playerStats[idxOne];
                                GameState.playerStats[idxOne] = GameState.playerStats[idxTwo];
                                GameState.playerStats[idxTwo] = swapStats;
                                defaultIndex = -1;
                            }

                            if(hasBottomLayer) {
                                lastAction = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, defaultSkin);
                                GameState.playerBuffer = Framework.loadPlayerRecord(lastAction, GameState.playerBuffer);
                                hideOverlay();
                                showOverlay(51);
                                count = currentIndex;
                            }

                            flags[8] = 0;
                            flags[9] = 1;
                            commandCodes[0] = 252;
                        }

                        drawSummary(currentIndex, 0);
                        break;
                    case 24:
                        if(currentIndex == 63) {
                            BitUtil.setFlag(4);
                        }
                        break;
                    case 25:
                        Framework.gameMode = 1;
                        GameState.loadData("/leagueandteamdata.bin");
                        GameState.teamIndex = GameState.userTeam;
                        GameState.leagueIndex = GameState.userLeague;
                        Framework.initSquad(GameState.playerStats, GameState.teamData, GameState.leagueIndex, GameState.teamIndex);
                        loadDelay = 100;
                        break;
                    case 26:
                        if(isRecordMissing() && configValues[20] == (10 | GameState.leagueCount << 8)) {
                            gotoPage(4, false);
                        } else {
                            gotoPage(3, false);
                        }
                        break;
                    case 27:
                        Framework.gameMode = 0;
                        GameState.loadSavedGame();
                        break;
                    case 28:
                        Log.log("Load match");

                        GameMain.setState(5);
                        Log.log("Masterstate set");
                        break;
                    case 29:
                        GameState.seasonPending = true;
                        break;
                    case 30:
                        scrollOffset -= pageSize;
                        scrollOffset = MathUtil.max(scrollOffset, 0);
                        defaultSkin = scrollOffset;
                        updateVisibleRange();
                        initState = 1;
                        currentSide = cursorX2;
                        drawSummary(currentIndex, 0);
                        break;
                    case 31:
                        if(itemCount > pageSize) {
                           scrollOffset += pageSize;
                           scrollOffset = MathUtil.min(scrollOffset, itemCount - pageSize);
                           defaultSkin = scrollOffset;
                           currentSide = cursorX2;
                           updateVisibleRange();
                           initState = 1;
                           drawSummary(currentIndex, 0);
                        }
                        break;
                    case 32:
                        scrollOffset -= pageSize;
                        scrollOffset = MathUtil.max(scrollOffset, 0);
                        defaultSkin = scrollOffset;
                        initState = 1;
                        currentSide = cursorX2;
                        drawSummary(currentIndex, 0);
                        break;
                    case 33:
                        if(itemCount > pageSize) {
                           scrollOffset += pageSize;
                           scrollOffset = MathUtil.min(scrollOffset, itemCount - pageSize);
                           defaultSkin = scrollOffset;
                           currentSide = cursorX2;
                           initState = 1;
                           drawSummary(currentIndex, 0);
                        }
                        break;
                    case 35:
                        if(pendingTeam == 10 && index == 14) {
                            int location = GameState.findPlayerTeam((int) lastAction);
                            if((byte) (location & 255) == GameState.leagueIndex && (byte) (location >> 8 & 255) == GameState.teamIndex
                                    && GameState.teamData[GameState.leagueIndex][18 + GameState.teamIndex * 88 + 35] > 14) {
                               if(GameState.checkTarget(GameState.blinkTime, GameState.bestSlot, GameState.cursorBounds) == 0) {
                                  GameState.otherIncome += GameState.frameRectA * 250000;
                               }

                               GameState.blinkTime = 0;
                               GameState.bestSlot = 0;
                               GameState.cursorBounds = 0;
                               GameState.frameRectA = 0;
                               gotoPage(5, false);
                            }
                        }
                        break;
                    case 37:
                        if(cursor == 38) {
                            Framework.teamSelections[Framework.homeTeamIndex][0] = lastAction;
                        } else {
                            int bytePos = 88 * GameState.teamIndex + 18;
                            GameState.teamData[GameState.leagueIndex][bytePos + 80] = (byte) (lastAction >> 8 & 255);
                            GameState.teamData[GameState.leagueIndex][bytePos + 80 + 1] = (byte) (lastAction & 255);
                        }
                        initState = 1;
                        flags[57] = 1;
                        break;
                    case 38:
                        if(cursor == 38) {
                            Framework.teamSelections[Framework.homeTeamIndex][1] = lastAction;
                        } else {
                            int bytePos = 88 * GameState.teamIndex + 18;
                            GameState.teamData[GameState.leagueIndex][bytePos + 82] = (byte) (lastAction >> 8 & 255);
                            GameState.teamData[GameState.leagueIndex][bytePos + 82 + 1] = (byte) (lastAction & 255);
                        }
                        initState = 1;
                        flags[58] = 1;
                        break;
                    case 39:
                        if(cursor == 38) {
                            Framework.teamSelections[Framework.homeTeamIndex][2] = lastAction;
                        } else {
                            int bytePos = 88 * GameState.teamIndex + 18;
                            GameState.teamData[GameState.leagueIndex][bytePos + 84] = (byte) (lastAction >> 8 & 255);
                            GameState.teamData[GameState.leagueIndex][bytePos + 84 + 1] = (byte) (lastAction & 255);
                        }
                        initState = 1;
                        flags[59] = 1;
                        break;
                    case 40:
                        if(cursor == 38) {
                            Framework.teamSelections[Framework.homeTeamIndex][3] = lastAction;
                        } else {
                            int bytePos = 88 * GameState.teamIndex + 18;
                            GameState.teamData[GameState.leagueIndex][bytePos + 86] = (byte) (lastAction >> 8 & 255);
                            GameState.teamData[GameState.leagueIndex][bytePos + 86 + 1] = (byte) (lastAction & 255);
                        }
                        initState = 1;
                        flags[60] = 1;
                        break;
                    case 42:
                        exitPage();
                        drawSummary(currentIndex, 0);
                        break;
                    case 43:
                        GameState.savedLeague = GameState.leagueIndex;
                        GameState.savedTeam = GameState.teamIndex;
                        break;
                    case 44:
                        gotoPage(dirY, false);
                        break;
                    case 45:
                        gotoPage(cursorIndex, false);
                        break;
                    case 46:
                        if(currentEntry[11] == 2 && (currentEntry[10] & 255) != 0) {
                            pendingTeam = 0;
                            gotoPage(currentEntry[10] & 255, false);
                            break;
                        }
                        if(currentEntry[11] == 8) {
                            pendingTeam = 0;
                            returnPage = currentIndex;
                            gotoPage(currentEntry[10] & 255, false);
                            if((currentEntry[10] & 255) == 36) {
                               flags[16] = 4;
                            }
                        }
                        break;
                    case 48:
                        if(animationFrames[defaultSkin][0] == GameState.teamIndex && animationFrames[defaultSkin][6] == GameState.leagueIndex) {
                            GameState.savedLeague = (byte)animationFrames[defaultSkin][7];
                            GameState.savedTeam = (byte)animationFrames[defaultSkin][1];
                            bestSlot = (byte)defaultSkin;
                        } else {
                            GameState.savedLeague = (byte)animationFrames[defaultSkin][6];
                            GameState.savedTeam = (byte)animationFrames[defaultSkin][0];
                            bestSlot = (byte)defaultSkin;
                        }
                        break;
                    case 49:
                        gotoPage(bufferFlagAa, false);
                        break;
                    case 50:
                        configValues[11] = configValues[4];
                        configValues[12] = configValues[5];
                        GameState.startNewGame(1);
                        gotoPage(31, false);
                        Log.log("Match start");
                        break;
                    case 54:
                        gotoPage(backScreen, false);
                        break;
                    case 58:
                        if(commandCodes[0] != 4) {
                            if(Framework.period == 1 || GameState.currentState != 1) {
                                gotoPage(5, false);
                                break;
                            }
                            gotoPage(31, false);
                            Framework.setState(1);
                        }
                        break;
                    case 60: {
                        int lineupBase = 18 + GameState.teamIndex * 88 + 40;
                        if((GameState.playerStats[activeOrder[defaultSkin]][31] & 7) != 0) {
                            return;
                        }

                        short playerId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, defaultSkin);
                        if(flags[16] == 3) {
                            if(defaultSkin < 11) {
                                lastAction = playerId;
                                enterPage(16);
                            }
                            break;
                        }

                        boolean substituted = false;
                        for(int i = 0; i < GameState.maxSubstitutions; ++i) {
                            if(playerId == GameState.domesticCupRounds[i]) {
                                substituted = true;
                            }
                        }

                        if(defaultIndex == -1) {
                            if((Framework.phase != 0 || !Framework.inPlay) && Framework.period != 4 && !substituted && GameState.matchState < GameState.maxSubstitutions) {
                                defaultIndex = (byte)defaultSkin;
                                commandCodes[0] = 20;
                            }
                        } else {
                            if(defaultSkin == defaultIndex) {
                               defaultIndex = -1;
                               commandCodes[0] = 252;
                            } else {
                                if(!substituted) {
                                    pageColumns = defaultIndex;
                                    lastCount = defaultSkin;
                                    commandCodes[0] = 252;

                                    if (pageColumns < lastCount) {
                                        int swap = pageColumns;
                                        pageColumns = lastCount;
                                        lastCount = swap;
                                    }

                                    if (pageColumns >= 11 && lastCount < 11) {
                                        if (GameState.matchState < GameState.maxSubstitutions) {
                                            defaultIndex = -1;
                                            enterPage(46);
                                        }
                                    } else {
                                        byte swapped = GameState.lineups[0][pageColumns];
                                        GameState.lineups[0][pageColumns] = GameState.lineups[0][lastCount];
                                        GameState.lineups[0][lastCount] = swapped;
                                        defaultIndex = -1;
                                        bufferFlagF = 1;
                                    }
                                }
                            }
                        }
                        drawSummary(currentIndex, 0);
                        break;
                    }
                    case 68:
                        GameState.savedLeague = GameState.leagueIndex;
                        GameState.savedTeam = GameState.teamIndex;
                        selectedTeam = GameState.countTeams() - 1;
                        break;
                    case 69:
                        GameState.seasonPending = true;
                        break;
                    case 70:
                        indexD = 0;
                        GameState.currentState = 3;
                        GameState.loadData("/leagueandteamdata.bin");
                        GameState.initLeagueData();
                        GameState.prepareSeason();
                        Framework.initSquad(GameState.playerStats, GameState.teamData, GameState.leagueIndex, GameState.teamIndex);
                        Framework.gameMode = 0;
                        handleCommand(state, index, prevIndex, 71);
                        break;
                    case 71: {
                        int bytePos = 88 * GameState.teamIndex + 18;
                        int indexA = GameState.teamData[GameState.leagueIndex][bytePos + 24] & 63;
                        sprites[7] = null;
                        sprites[7] = loadTintedSprite("/mbg", GameState.colorTable[indexA], true, 0);
                        sprites[5] = null;
                        sprites[5] = loadTintedSprite("/icons_selected", GameState.colorTable[indexA], false, 15);
                        buildShirtSprite(GameState.leagueIndex, GameState.teamIndex);
                        setLeftSelection(GameState.teamData[GameState.leagueIndex][bytePos + 38]);
                        System.gc();
                        break;
                    }
                    case 72:
                        bufferFlagX = (byte) currentSide;
                        break;
                    case 75:
                        if(GameState.currentState == 1) {
                            int endMatch = 0;
                            switch(Framework.period) {
                                case 1:
                                case 3:
                                    if(GameState.playerPositions[0] != GameState.playerPositions[1]) {
                                        endMatch = 1;
                                    }
                                    break;
                                case 4:
                                    endMatch = 1;
                                    break;
                            }

                            if(endMatch == 1) {
                                GameState.startNewGame(6);
                                gotoPage(5, false);
                            } else {
                                gotoPage(31, false);
                                Framework.setState(1);
                            }
                        }
                        break;
                    case 76:
                        if(GameState.currentState != 1) {
                            gotoPage(62, false);
                        }
                        break;
                    case 77:
                        indexD = 0;
                        GameState.savedLeague = 0;
                        GameState.savedTeam = 0;
                        GameState.loadData("/leagueandteamdata.bin");
                        GameState.initLeagueData();
                        break;
                    case 78:
                        gotoPage(Framework.gameMode == 0 ? 5 : 6, false);
                        break;
                    case 80:
                        if(Framework.gameMode != 0) {
                           if(currentSide == 0) {
                              gotoPage(6, false);
                           } else if(currentSide == 1) {
                              gotoPage(6, false);
                           }
                        } else if(currentSide == 0) {
                           gotoPage(5, false);
                        } else if(currentSide == 1) {
                           gotoPage(5, false);
                        }
                        break;
                    case 81:
                        gotoPage(36, false);
                        break;
                    case 82:
                        configValues[20] = 0;
                        saveLanguage();
                        break;
                    case 83:
                        GameMain.playSound(1);
                        break;
                    case 84:
                        GameMain.playSound(2);
                        break;
                    case 91: {
                        int slot;
                        for (slot = 0; GameState.domesticCupRounds[slot] >= 0; ++slot) {
                        }

                        GameState.domesticCupRounds[slot] = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, lastCount);
                        ++GameState.matchState;
                        short pitchId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, lastCount);
                        short benchId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, pageColumns);
                        int side;
                        if (GameState.homeTeam == GameState.teamIndex && GameState.playerRecord == GameState.leagueIndex) {
                            side = 0;
                        } else {
                            side = 1;
                        }

                        Framework.recordEvent(3, pitchId, side, Framework.matchMinute + Framework.addedMinutes);
                        Framework.recordEvent(4, benchId, side, Framework.matchMinute + Framework.addedMinutes);
                        byte benchPlayer = GameState.lineups[0][pageColumns];
                        byte pitchPlayer = GameState.lineups[0][lastCount];
                        if (Framework.playerStats[benchPlayer][1] < 0) {
                            int formationPos = 18 + GameState.savedTeam * 88 + 36;
                            byte formation = GameState.teamData[GameState.savedLeague][formationPos];
                            Framework.playerStats[benchPlayer][1] = (short) Framework.computeRating(GameState.playerStats[benchPlayer],
                                    GameState.positionFor((int) formation, lastCount));
                            Framework.playerStats[benchPlayer][0] = 600;
                        }

                        short firstRole = Framework.teamSelections[side][0];
                        short thirdRole = Framework.teamSelections[side][2];
                        short secondRole = Framework.teamSelections[side][1];
                        short fourthRole = Framework.teamSelections[side][3];
                        short leavingId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, lastCount);
                        short enteringId = GameState.getPlayerId(GameState.leagueIndex, GameState.teamIndex, pageColumns);
                        if (leavingId == firstRole) {
                            Framework.teamSelections[side][0] = enteringId;
                        }

                        if (leavingId == thirdRole) {
                            Framework.teamSelections[side][2] = enteringId;
                        }

                        if (leavingId == secondRole) {
                            Framework.teamSelections[side][1] = enteringId;
                        }

                        if (leavingId == fourthRole) {
                            Framework.teamSelections[side][3] = enteringId;
                        }

                        bufferFlagE = 1;
                        GameState.lineups[0][pageColumns] = pitchPlayer;
                        GameState.lineups[0][lastCount] = benchPlayer;
                        break;
                    }
                    case 92:
                        exitRequested = !exitRequested;
                        if(exitRequested) {
                            flags[22] = 17;
                        } else {
                            flags[22] = 10;
                        }
                        break;
                    case 93:
                        Log.log("go back from player details  menu " + pendingTeam);
                        gotoPage(pendingTeam, false);
                        pendingTeam = 0;
                        break;
                    case 94:
                        if(GameState.findPlayerTeam((int) lastAction) != -1) {
                            gotoPage(12, false);
                        }
                        break;
                    case 95:
                        if(commandCodes[1] == 550) {
                           if(Framework.period == 1) {
                              handleCommand(state, index, prevIndex, 68);
                              gotoPage(28, false);
                           }
                        } else if(commandCodes[1] == 5) {
                           gotoPage(configValues[17], false);
                        }
                        break;
                    case 96:
                        if(returnPage != 23) {
                           selectedTeam = defaultSkin;
                           GameState.savedTeam = (byte)GameState.leagueTeams[GameState.savedLeague][defaultSkin][0];
                           bufferFlagAa = 28;
                           gotoPage(35, false);
                        }
                        break;
                    case 97:
                        if(returnPage == 23)
                           gotoPage(23, false);
                        else
                           gotoPage(62, false);
                        break;
                    case 98:
                        if(GameState.currentState != 1 && GameState.currentState != 6 && GameState.currentState != 10) {
                           gotoPage(0, false);
                        } else {
                           gotoPage(31, false);
                           enterPage(43);
                        }
                        break;
                    case 99:
                        enterPage(48);
                        break;
                    case 100:
                    case 101:
                    case 108:
                        if(currentIndex == 63) {
                           if(matchBytes(titleChars, 0, 8) == 0) {
                              GameMain.resetInput();
                              enterPage(49);
                              flags[10] = 0;
                           } else if(matchBytes(charBufB, 0, 8) == 0) {
                              GameMain.resetInput();
                              enterPage(49);
                              flags[10] = 1;
                           } else if(matchBytes(hintChars, 0, 11) == 0) {
                              GameMain.resetInput();
                              enterPage(49);
                              flags[10] = 2;
                           } else {
                              prevIndex = currentSide;
                              if(key == 100) {
                                 --currentSide;
                                 currentSide = MathUtil.replaceIfBelow(currentSide, 0, 2);
                                 processDpad(currentState, currentIndex, prevIndex, currentSide, 4);
                              } else if(key == 101) {
                                 ++currentSide;
                                 currentSide = MathUtil.replaceIfAbove(currentSide, 2, 0);
                                 processDpad(currentState, currentIndex, prevIndex, currentSide, 8);
                              } else if(key == 108) {
                                 gotoPage(64, false);
                              }
                           }
                        }
                        break;
                    case 102:
                        exitPage();
                        break;
                    case 103:
                        if(Framework.gameMode != 0)
                           gotoPage(6, false);
                        else
                           gotoPage(5, false);
                        break;
                    case 104:
                        configValues[17] = 62;
                        break;
                    case 105:
                        if(GameState.currentState == 3) {
                           gotoPage(58, false);
                        }
                        break;
                    case 106:
                        if(Framework.phase == 0) {
                           if(Framework.period != 0 && Framework.period != 2) {
                              gotoPage(30, false);
                           } else {
                              gotoPage(38, false);
                           }
                        } else {
                           gotoPage(38, false);
                        }
                        break;
                    case 107:
                        if(Framework.phase == 0) {
                           if(Framework.period != 0 && Framework.period != 2) {
                              gotoPage(31, false);
                           } else {
                              gotoPage(33, false);
                           }
                        } else {
                           gotoPage(33, false);
                        }
                        break;
                    case 109:
                        drawLayer(charBufB, 0, 541, 0);
                        drawLayer(charSetE, 0, 541, 0);
                        drawLayer(titleChars, 0, 541, 1);
                        drawLayer(charSetF, 0, 541, 1);
                        drawLayer(hintChars, 0, 541, 2);
                        drawLayer(buttonChars, 0, 541, 2);
                        gotoPage(63, false);
                        break;
                    case 111:
                        GameMain.setState(8);
                        break;
                    case 112: {
                        int step = 1;
                        boolean valid;
                        do {
                            valid = true;
                            ++flags[16];
                            if(flags[16] >= 6) {
                               flags[16] = 0;
                            }

                            if(index != 36 && flags[16] == 4) {
                               valid = false;
                            } else if(index == 35 && (flags[16] == 0 || flags[16] == 1 || flags[16] == 2)) {
                               valid = false;
                            }
                        } while(!valid);

                        if(index != 35) {
                           switch(flags[16]) {
                           case 3:
                              if(defaultSkin < 11)
                                 commandCodes[0] = 596;
                              else
                                 commandCodes[0] = 4;
                              break;
                           case 4:
                              commandCodes[0] = 596;
                              break;
                           default:
                              if(index == 38 && (Framework.phase == 0 && Framework.inPlay || Framework.period == 4))
                                 commandCodes[0] = 4;
                              else if(defaultIndex == -1)
                                 commandCodes[0] = 252;
                              else
                                 commandCodes[0] = 20;
                           }
                        }
                        break;
                    }
                    case 113: {
                        int step = 1;
                        boolean valid;
                        do {
                            valid = true;
                            --flags[16];
                            if(flags[16] < 0) {
                              flags[16] = 5;
                            }

                            if(index != 36 && flags[16] == 4) {
                                valid = false;
                            } else if(index == 35 && (flags[16] == 0 || flags[16] == 1 || flags[16] == 2)) {
                                valid = false;
                            }
                        } while(!valid);

                        if(index != 35) {
                            switch(flags[16]) {
                            case 3:
                                if(defaultSkin < 11)
                                   commandCodes[0] = 596;
                                else
                                   commandCodes[0] = 4;
                                break;
                            case 4:
                                commandCodes[0] = 596;
                                break;
                            default:
                                if(index == 38 && (Framework.phase == 0 && Framework.inPlay || Framework.period == 4))
                                   commandCodes[0] = 4;
                                else if(defaultIndex == -1)
                                   commandCodes[0] = 252;
                                else
                                   commandCodes[0] = 20;
                            }
                        }
                        break;
                    }
                    case 114:
                        switch(configValues[19]) {
                        case 0:
                            switch(Framework.phase) {
                                case 0:
                                    GameState.optionChanged = false;
                                    if(Framework.period != 0 && Framework.gameMode != 0) {
                                        handleCommand(state, index, prevIndex, 126);
                                    } else {
                                        gotoPage(40, false);
                                    }
                                    break;
                                case 2:
                                    if(GameState.optionChanged) {
                                       GameState.optionChanged = false;
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            gotoPage(38, false);
                            break;
                        case 2:
                            gotoPage(39, false);
                            break;
                        case 3:
                            gotoPage(33, false);
                            break;
                        case 4:
                            gotoPage(30, false);
                            break;
                        case 5:
                            gotoPage(41, false);
                        }
                        break;
                    case 115:
                        --configValues[19];
                        if(configValues[19] < 0) {
                            configValues[19] = 5;
                        }

                        if(configValues[19] != 0) {
                            GameState.optionChanged = true;
                        }
                        break;
                    case 116:
                        ++configValues[19];
                        if((configValues[19] >= 6)) {
                            configValues[19] = 0;
                        }
                        if(configValues[19] != 0) {
                            GameState.optionChanged = true;
                        }
                        break;
                    case 117: {
                        int offset = flags[52] * 4;
                        GameState.positionBuf[offset + 0] = (byte)flags[50];
                        GameState.positionBuf[offset + 0 + 1] = (byte)flags[53];
                        offset += 2;
                        GameState.positionBuf[offset + 0] = (byte)flags[51];
                        GameState.positionBuf[offset + 0 + 1] = (byte)flags[54];
                        break;
                    }
                    case 118: {
                        handleCommand(state, index, prevIndex, 117);
                        --flags[52];
                        if(flags[52] < 0) {
                            flags[52] = 3;
                        }

                        int offset = flags[52] * 4;
                        flags[50] = GameState.positionBuf[offset + 0];
                        flags[53] = GameState.positionBuf[offset + 0 + 1];
                        offset += 2;
                        flags[51] = GameState.positionBuf[offset + 0];
                        flags[54] = GameState.positionBuf[offset + 0 + 1];
                        break;
                    }
                    case 119: {
                        handleCommand(state, index, prevIndex, 117);
                        ++flags[52];
                        if(flags[52] >= 4) {
                            flags[52] = 0;
                        }

                        int offset = flags[52] * 4;
                        flags[50] = GameState.positionBuf[offset + 0];
                        flags[53] = GameState.positionBuf[offset + 0 + 1];
                        offset += 2;
                        flags[51] = GameState.positionBuf[offset + 0];
                        flags[54] = GameState.positionBuf[offset + 0 + 1];
                        break;
                    }
                    case 120:
                        switch(GameState.eventState[0]) {
                            case 3:
                                enterPage(53);
                                break;
                            default:
                                exitPage();
                        }
                        break;
                    case 121:
                        GameState.handleEvent(GameState.eventState[2]);
                        exitPage();
                        if(GameState.currentState == 11) {
                            if(GameState.finalsPending) {
                                GameState.startNewGame(3);
                                gotoPage(65, false);
                            } else {
                                GameState.startNewGame(2);
                            }
                        }
                        break;
                    case 122:
                    case 123:
                    case 124:
                        GameState.chooseOption(key - 122);
                        GameState.startNewGame(2);
                        exitPage();
                        break;
                    case 125:
                        for (int i = 0; i < 20; ++i) {
                            byte player = activeOrder[i];
                            int band = Framework.playerStats[player][0] / 250;
                            if (band == 4) {
                                --band;
                            }

                            activeRecords[player][32] += GameState.formationMod[(band << 2) + intArrayC[i]];
                            if (activeRecords[player][32] < 0) {
                                activeRecords[player][32] = 0;
                            } else if (activeRecords[player][32] > 100) {
                                activeRecords[player][32] = 100;
                            }

                            intArrayC[i] = 0;
                        }

                        handleCommand(state, index, prevIndex, 126);
                        break;
                    case 126: {
                        short nextPage = 23;
                        short setting = GameState.matchSettings[5];
                        if (Framework.gameMode != 0) {
                            if (!Framework.inPlay) {
                                nextPage = 31;
                                Framework.setState(1);
                            } else {
                                nextPage = 67;
                                GameState.startNewGame(3);
                            }

                            gotoPage(nextPage, false);
                        } else {
                            nextPage = (short) (GameState.trainingModifiers[5 * setting + Framework.period] & 255);
                            touchChunk(5 * setting + Framework.period);
                            touchChunk(setting);
                            touchChunk(nextPage);
                            if (setting == 1) {
                                configValues[17] = 5;
                                if (Framework.period == 1) {
                                    GameState.startNewGame(6);
                                }
                            } else if (setting == 4 || setting == 0) {
                                if (Framework.period == 0) {
                                    Framework.setState(1);
                                } else if (Framework.period == 1 && setting == 0) {
                                    GameState.startNewGame(setting == 0 ? 6 : 3);
                                }
                            }
                            gotoPage(nextPage, false);
                        }
                        break;
                    }
                    case 127:
                        Framework.gameMode = 2;
                        Framework.initSquad(GameState.playerStats, GameState.teamData, GameState.leagueIndex, GameState.teamIndex);
                        loadDelay = 100;
                        break;
                 }
                 break;
            default:
        }
    }
}
