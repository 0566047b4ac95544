package unnamed;
import com.ea.sdk.Graphics;

class GameScreen {
    public static byte[] resourceData;
    public static int cursor;
    public static boolean needsRedraw;
    public static com.ea.sdk.Image backgroundImage;
    public static int stateTimer;
    private static int scrollDelay;
    private static int scrollStep;
    private static int scrollTarget;
    private static byte[] textBuffer;
    public static int menuIndex;
    private static int animFrame;
    private static short[] commandCodes = new short[2];
    public static com.ea.sdk.Image overlayImage;
    public static ScreenItem[] items;
    private static int blinkTimer;
    public static int[] configValues;
    public static int[] flags;
    private static byte[] scratchBytes;
    private static int cursorRow;
    private static int previousScreen;
    public static int currentIndex;
    public static int savedIndex;
    private static int[] tempValues = new int[8];
    private static Graphics graphics;
    public static int displayMode = 0;
    public static int zoomLevel = 1;
    public static int tickCount = 0;
    public static int waitCounter = 0;
    public static byte[] loadBuffer = null;
    public static String[] languageSuffixes = {"_en", "_fr", "_it", "_de", "_es"};
    public static long startTime = 0L;
    public static long elapsedTime = 0L;
    public static char[] titleChars;
    public static char[] labelChars;
    public static char[] hintChars;
    public static char[] inputChars;
    public static char[] editChars;
    public static int attendance = 30000;
    public static int dirX;
    public static int dirY;
    public static int offsetX;
    public static int offsetY;
    public static int pageSize;
    public static int selectedIndex;
    public static int scrollOffset;
    public static int itemCount;
    public static int pageColumns;
    public static int pageMode;
    public static int savedSelection;
    public static int savedScroll;
    public static int inputValue;
    public static byte menuType;
    public static byte optionLevel;
    public static byte currentMenu;
    public static byte parentScreen;
    public static byte listMenu;
    public static byte backScreen;
    public static byte detailScreen;
    public static byte highlightIndex;
    public static byte activeCount;
    public static byte storedLeague;
    public static byte storedTeam;
    public static byte storedFlag;
    public static byte storedOption;
    private static byte repeatCount = 0;
    private static byte scrollPhase;
    public static byte pendingAction;
    public static byte pendingParam;
    public static long lastUpdate;
    public static long screenStartTime;
    public static byte fixtureScroll;
    private static short selectedPlayer;
    private static long frameTick = 0L;
    private static long lastTick = 0L;
    public static int[] columnWidths;
    public static short[] rowHeights;
    private static boolean detailsShown;
    public static short[][] entryRecords;
    public static short[] currentEntry;
    public static byte[] attributeValues;
    public static int squadScroll;
    public static byte coachingTier;
    public static byte trainingTier;
    public static byte scrollFlag;
    // Pairs of soft key values, selected by softKeyIndex
    private static int[] softKeyPairs = {298, 0, 402, 0, 434, 0, 448, 0, 57, 0, 434, 0};
    private static int softKeyIndex = 0;
    private static int menuPhase = 0;
    private static long sessionStart;
    public static long displayTime;
    public static int displayCounter = 0;

    private static void handleScreen(int screen, int event) {
        int showsPeriod = 0;
        int needsFlagUpdate = 0;
        pageMode = 0;

        switch (screen) {
            case 1:
                switch (event) {
                    case 5: {
                        needsFlagUpdate = 1;
                        menuPhase = 2;
                        currentMenu = 5;
                        long time = GameTimer.gameTime;
                        lastTick = time;
                        frameTick = time;
                        sessionStart = time;
                        screenStartTime = time;

                        for (int teamIndex = 0; teamIndex < 9; ++teamIndex) {
                            flags[30 + teamIndex] = teamIndex;
                        }

                        displayTime = sessionStart;
                        displayCounter = 0;
                        cursorRow = configValues[13];
                        flags[16] = cursorRow;
                        dirX = 0;
                        dirY = 0;
                        updateVisibleRange();
                        GameState.period = 0;
                        break;
                    }

                    case 6: {
                        currentMenu = 5;
                        if (GameState.gameMode == 1) {
                            flags[0] = 409;
                            flags[1] = 0;
                        } else {
                            flags[0] = 719;
                            flags[1] = configValues[24];
                        }
                        break;
                    }

                    case 8:
                        GameState.gameMode = 2;
                        break;

                    case 9: {
                        needsFlagUpdate = 1;
                        computePageCount();
                        activeCount = 0;

                        for (int i = 0; i < 20; ++i) {
                            if (GameData.activeFlags[i][0] == 1) {
                                ++activeCount;
                            }
                        }

                        itemCount = activeCount;
                        Log.log("Max " + itemCount);
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        int boardLine;
                        for (boardLine = 0; boardLine < 9; ++boardLine) {
                            flags[36 + boardLine] = 1;
                            if (scrollOffset + boardLine >= itemCount) {
                                flags[36 + boardLine] = 0;
                            }
                        }

                        updateVisibleRange();
                        if (itemCount > scrollOffset + pageSize) {
                            flags[253] = 0;
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 10: {
                        needsFlagUpdate = 1;
                        currentEntry = entryRecords[selectedIndex];
                        if (currentEntry[11] == 2 && (currentEntry[10] & 255) != 0 || currentEntry[11] == 8) {
                            setSoftKeys(485, 5);
                        } else {
                            setSoftKeys(4, 5);
                        }

                        currentEntry[7] = 0;
                        flags[12] = currentEntry[5];
                        flags[13] = currentEntry[6];
                        if (currentEntry[11] == 2 || currentEntry[11] == 1 || currentEntry[11] == 6) {
                            GameData.fixtureSeason = currentEntry[8];
                            GameData.fixtureRound = (byte) ((currentEntry[9] >> 8) & 255);
                            GameData.fixtureTeamA = (byte) ((currentEntry[9] >> 0) & 255);
                            GameData.fixtureTeamB = (currentEntry[10] >> 8) & 255;
                            selectedPlayer = GameData.fixtureSeason;
                            GameData.playerRecord = GameState.decodePlayerRecord(selectedPlayer, GameData.playerRecord);
                        }
                        break;
                    }

                    case 11:
                        needsFlagUpdate = 1;
                        switch (GameData.checkPending(true)) {
                            case 9:
                                flags[10] = 2;
                                break;

                            case 10:
                                flags[10] = 0;
                                break;

                            case 11:
                                flags[10] = 1;
                                break;

                            default:
                                break;
                        }

                        updateVisibleRange();
                        break;

                    case 12: {
                        byte position = GameData.playerRecord[24];
                        needsFlagUpdate = 1;
                        flags[20] = position;
                        flags[232] = GameData.playerRecord[26];
                        flags[19] = GameData.playerRecord[25];
                        flags[7] = GameData.playerRecord[27] - 1;
                        if (GameData.cashBalance < 0) {
                            flags[33] = 5;
                        } else {
                            flags[33] = 0;
                        }
                        break;
                    }

                    case 13:
                    case 14: {
                        needsFlagUpdate = 1;
                        if (event == 14) {
                            if (backScreen == 0) {
                                if (previousScreen != 9 && previousScreen != 10) {
                                    if (GameData.gameMode == 1) {
                                        backScreen = 38;
                                    } else {
                                        backScreen = 36;
                                    }
                                } else {
                                    backScreen = 10;
                                }
                            }

                            commandCodes[0] = 4;
                            if (backScreen == 10) {
                                // Low byte is the league, next byte the team the player belongs to
                                int location = GameData.findPlayerTeam((int) selectedPlayer);
                                if ((byte) (location & 255) == GameData.currentLeague
                                        && (byte) ((location >> 8) & 255) == GameData.currentTeam
                                        && GameData.teamData[GameData.currentLeague][18 + GameData.currentTeam * 88 + 35] > 14) {
                                    commandCodes[0] = 486;
                                }
                            }
                            commandCodes[1] = 5;
                        } else if (backScreen == 0) {
                            Log.log("Set up return menu as " + previousScreen);
                            backScreen = (byte) previousScreen;
                        }

                        detailScreen = 13;
                        flags[22] = 10;
                        detailsShown = false;
                        byte position2 = GameData.playerRecord[24];
                        flags[20] = position2;
                        flags[232] = GameData.playerRecord[26];
                        // Each team record is 88 bytes after an 18-byte header
                        int teamBase = 18 + GameData.currentTeam * 88;
                        for (int units = 0; units < GameData.teamData[GameData.currentLeague][teamBase + 35]; ++units) {
                            short playerId = (short) (((GameData.teamData[GameData.currentLeague][teamBase + 40 + units * 2] & 255) << 8)
                                    | ((GameData.teamData[GameData.currentLeague][teamBase + 40 + units * 2 + 1] & 255) << 0));
                            if (playerId == selectedPlayer) {
                                flags[218] = GameData.playerStats[units][29];
                                flags[219] = GameData.playerStats[units][28];
                            }
                        }
                        int labelBase = position2 != 0 ? 4 : 11;
                        flags[222] = computeBaseValue(GameData.playerRecord, position2);
                        for (int attr = 0; attr < 7; ++attr) {
                            flags[10 + attr] = attr + labelBase;
                            flags[210 + attr] = GameData.playerRecord[16 + attr];
                        }
                        flags[9] = GameData.playerFlags[selectedPlayer] & 1;
                        break;
                    }

                    case 16: {
                        short[] values;
                        if (cursor == 38) {
                            values = GameState.teamSelections[GameState.homeTeamIndex];
                        } else {
                            values = GameState.readPlayerSkills((short) GameData.currentLeague, (short) GameData.currentTeam);
                        }

                        if (selectedPlayer == values[0]) {
                            flags[57] = 1;
                        } else {
                            flags[57] = 0;
                        }

                        if (selectedPlayer == values[1]) {
                            flags[58] = 1;
                        } else {
                            flags[58] = 0;
                        }

                        if (selectedPlayer == values[2]) {
                            flags[59] = 1;
                        } else {
                            flags[59] = 0;
                        }

                        if (selectedPlayer == values[3]) {
                            flags[60] = 1;
                        } else {
                            flags[60] = 0;
                        }
                        break;
                    }

                    case 17: {
                        needsFlagUpdate = 1;
                        GameData.savedLeague = storedLeague;
                        GameData.savedTeam = storedTeam;
                        flags[9] = storedFlag;
                        flags[10] = storedOption;
                        if (GameData.cashBalance < 0) {
                            flags[33] = 5;
                        } else {
                            flags[33] = 0;
                        }

                        for (int bufLine = 0; bufLine < 7; ++bufLine) {
                            flags[164 + bufLine + 4] = attributeValues[bufLine];
                            flags[164 + bufLine + 4] = MathUtil.replaceIfBelow(flags[164 + bufLine + 4], 0, 100);
                        }

                        int labelBase;
                        if (flags[9] != 0) {
                            labelBase = 4;
                        } else {
                            labelBase = 11;
                        }

                        flags[18] = labelBase + 0;
                        flags[19] = labelBase + 1;
                        flags[20] = labelBase + 2;
                        flags[21] = labelBase + 3;
                        flags[22] = labelBase + 4;
                        flags[23] = labelBase + 5;
                        flags[24] = labelBase + 6;
                        break;
                    }

                    case 18: {
                        needsFlagUpdate = 1;
                        flags[52] = 1;
                        int statIndex = 4;
                        flags[50] = GameData.statTable[statIndex + 0];
                        flags[53] = GameData.statTable[statIndex + 1];
                        statIndex += 2;
                        flags[51] = GameData.statTable[statIndex + 0];
                        flags[54] = GameData.statTable[statIndex + 1];
                        break;
                    }

                    case 19:
                        needsFlagUpdate = 1;
                        GameData.cashBalance = GameData.transferBudget + GameData.gateIncome + GameData.wageBill + GameData.otherIncome - GameData.sponsorIncome - GameData.expenseTotal;
                        if (GameData.cashBalance < 0) {
                            flags[6] = 5;
                        } else {
                            flags[6] = 0;
                        }

                        updateVisibleRange();
                        break;

                    case 20: {
                        needsFlagUpdate = 1;
                        scrollFlag = 0;
                        scrollFlag = 0;
                        flags[253] = 0;
                        if (GameData.seasonWeek == 0) {
                            flags[254] = 0;
                        } else {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 21: {
                        needsFlagUpdate = 1;
                        computePageCount();
                        if (pageSize == 0) {
                            pageSize = 10;
                        }
                        itemCount = 8 >> trainingTier;
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        updateVisibleRange();
                        flags[88] = trainingTier;
                        if (GameData.trainingCount > 0) {
                            flags[89] = 1;
                        } else {
                            flags[89] = 0;
                        }

                        if (GameData.gameMode == 1) {
                            commandCodes[0] = 3;
                            commandCodes[1] = 4;
                        } else {
                            commandCodes[0] = 4;
                            commandCodes[1] = 5;
                        }

                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }

                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 22: {
                        needsFlagUpdate = 1;
                        computePageCount();
                        if (pageSize == 0) {
                            pageSize = 14;
                        }
                        itemCount = 16 >> coachingTier;
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        updateVisibleRange();
                        flags[87] = coachingTier;
                        if (GameData.coachingLevel > 0) {
                            flags[89] = 1;
                        } else {
                            flags[89] = 0;
                        }

                        if (GameData.gameMode == 1) {
                            commandCodes[0] = 3;
                            commandCodes[1] = 4;
                        } else {
                            commandCodes[0] = 4;
                            commandCodes[1] = 5;
                        }

                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }

                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 23: {
                        needsFlagUpdate = 1;
                        if (GameData.gameMode == 1 || GameData.gameMode == 6) {
                            if (GameState.period == 0) {
                                flags[84] = 2;
                            } else if (GameState.period == 1) {
                                flags[84] = 3;
                            }
                        } else if (GameData.hasCurrentFixture()) {
                            flags[84] = 1;
                        } else {
                            flags[84] = 0;
                        }

                        computePageCount();
                        if (pageSize == 0) {
                            pageSize = 12;
                        }

                        itemCount = GameData.fixtureCounts[GameData.currentLeague];
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        updateVisibleRange();
                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }

                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }

                        if (GameState.period == 1) {
                            commandCodes[1] = 550;
                        } else if (GameState.period == 0 && GameData.gameMode == 1) {
                            commandCodes[1] = 4;
                        } else {
                            commandCodes[0] = 4;
                            commandCodes[1] = 5;
                        }
                        break;
                    }

                    case 24: {
                        needsFlagUpdate = 1;
                        buildSlotList();
                        listMenu = 24;
                        parentScreen = 35;
                        computePageCount();
                        int compValue = GameData.squadSize[GameData.currentLeague] + 3;

                        int sbLine;
                        for (sbLine = 0; sbLine <= GameData.teamCount && sbLine < 5; ++sbLine) {
                            if (GameData.domesticFinalFixtures[sbLine] != null) {
                                ++compValue;
                            }
                        }

                        for (sbLine = 0; sbLine <= GameData.cupCount && sbLine < 4; ++sbLine) {
                            if (GameData.europeanFinalFixtures[sbLine] != null) {
                                ++compValue;
                            }
                        }

                        itemCount = compValue;
                        if (fixtureScroll > itemCount - pageSize) {
                            fixtureScroll = (byte) (itemCount - pageSize);
                        }

                        scrollOffset = fixtureScroll;
                        selectedIndex = fixtureScroll;
                        pageColumns = 12;
                        updateVisibleRange();
                        flags[253] = 0;
                        flags[254] = 1;
                        break;
                    }

                    case 25: {
                        int teamBase = 18 + GameData.savedTeam * 88;
                        setLeftSelection(GameData.teamData[GameData.savedLeague][teamBase + 38]);
                        break;
                    }

                    case 26: {
                        GameData.leftTeam = 0;
                        GameData.leftSlot = 0;
                        GameData.rightTeam = 0;
                        GameData.rightSlot = 1;
                        currentMenu = 6;
                        int leftBase = 18 + GameData.leftSlot * 88;
                        setLeftSelection(GameData.teamData[GameData.leftTeam][leftBase + 38]);
                        flags[2] = GameData.teamData[GameData.leftTeam][leftBase + 39];
                        int rightBase = 18 + GameData.rightSlot * 88;
                        setRightSelection(GameData.teamData[GameData.rightTeam][rightBase + 38]);
                        flags[5] = GameData.teamData[GameData.leftTeam][rightBase + 39];
                        flags[56] = 22;
                        break;
                    }

                    case 27: {
                        if (GameState.gameMode == 1) {
                            gotoPage(26, false);
                        } else {
                            loadMatchState(configValues[24], configValues[25]);
                        }
                        break;
                    }

                    case 28: {
                        needsFlagUpdate = 1;
                        if (GameState.period == 1) {
                            commandCodes[0] = 4;
                        }

                        currentMenu = 28;
                        parentScreen = 35;
                        computePageCount();
                        cursorRow = 0;
                        if (GameData.savedLeague == GameData.invalidLeague) {
                            GameData.savedLeague = GameData.currentLeague;
                        }

                        itemCount = GameData.teamData[GameData.savedLeague][16];
                        if (squadScroll > itemCount - pageSize) {
                            squadScroll = itemCount - pageSize;
                        }

                        selectedIndex = squadScroll;
                        scrollOffset = squadScroll;
                        pageColumns = 12;
                        updateVisibleRange();
                        flags[253] = 0;
                        flags[254] = 0;
                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }
                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 29: {
                        needsFlagUpdate = 1;
                        parentScreen = 29;
                        detailScreen = 29;
                        computePageCount();
                        itemCount = GameData.logEntryCount;
                        if (savedScroll > itemCount - pageSize || savedSelection < 0) {
                            savedSelection = 0;
                            savedScroll = 0;
                        }

                        selectedIndex = savedSelection;
                        scrollOffset = savedScroll;
                        cursorRow = selectedIndex - scrollOffset;
                        pageColumns = 2;
                        pageMode = 1;
                        updateScrollView();
                        if (cursorRow > 0) {
                            flags[253] = 1;
                        } else {
                            flags[253] = 0;
                        }
                        if (selectedIndex < itemCount - 1) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 30: {
                        showsPeriod = 1;
                        if (GameData.matchStats[2] < GameData.matchStats[4]) {
                            GameData.matchStats[2] = GameData.matchStats[4];
                        }

                        if (GameData.matchStats[3] < GameData.matchStats[5]) {
                            GameData.matchStats[3] = GameData.matchStats[5];
                        }

                        flags[168] = GameData.matchStats[2];
                        flags[169] = GameData.matchStats[3];
                        flags[170] = GameData.matchStats[4];
                        flags[171] = GameData.matchStats[5];
                        flags[172] = GameData.matchStats[2] - GameData.matchStats[4];
                        flags[173] = GameData.matchStats[3] - GameData.matchStats[5];
                        flags[174] = GameData.matchStats[6];
                        flags[175] = GameData.matchStats[7];
                        flags[176] = GameData.matchStats[18];
                        flags[177] = GameData.matchStats[19];
                        flags[178] = GameData.matchStats[8];
                        flags[179] = GameData.matchStats[9];
                        flags[182] = GameData.matchStats[10];
                        flags[183] = GameData.matchStats[11];
                        int value1 = GameData.matchStats[12] + GameData.matchStats[14] + GameData.matchStats[16];
                        int value2 = GameData.matchStats[13] + GameData.matchStats[15] + GameData.matchStats[17];

                        if (value1 == 0 && value2 == 0) {
                            value2 = 50;
                            value1 = 50;
                        }

                        flags[180] = value1 * 100 / (value1 + value2);
                        flags[181] = 100 - flags[180];
                        break;
                    }

                    case 31: {
                        showsPeriod = 1;
                        if (GameData.hasPlayoff) {
                            flags[19] = 265;
                        } else {
                            flags[19] = 241;
                        }
                        flags[18] = 2708765;
                        flags[16] = GameState.matchMinute;
                        break;
                    }

                    case 32: {
                        showsPeriod = 1;
                        break;
                    }

                    case 34:
                        needsFlagUpdate = 1;

                    case 33: {
                        if (event == 33) {
                            showsPeriod = 1;
                        }
                        int statsIndex = 18 + GameData.currentTeam * 88 + 36;
                        flags[16] = GameData.teamData[GameData.currentLeague][statsIndex];
                        flags[17] = GameData.resultCode;
                        flags[18] = GameData.resultHome;
                        flags[19] = GameData.resultAway;
                        GameData.renderTo(flags[16], flags[17], GameData.clubCompetitionData);
                        break;
                    }

                    case 35: {
                        needsFlagUpdate = 1;
                        flags[16] = 5;
                        computePageCount();
                        itemCount = GameData.teamData[GameData.savedLeague][18 + GameData.savedTeam * 88 + 35];
                        if (previousScreen != 14 && previousScreen != 13) {
                            selectedIndex = 0;
                            scrollOffset = 0;
                        } else {
                            selectedIndex = configValues[14];
                            scrollOffset = configValues[15];
                            cursorRow = configValues[16];
                        }
                        pageColumns = 12;
                        updateVisibleRange();
                        flags[253] = 0;
                        flags[254] = 1;
                        flags[8] = 0;
                        flags[9] = 1;
                        break;
                    }

                    case 36:
                        showOverlay(51);
                        savedIndex = currentIndex;
                        needsFlagUpdate = 1;

                    case 38:
                        previousScreen = currentIndex;

                    case 39:
                    case 40: {
                        if (event != 36) {
                            showsPeriod = 1;
                        }
                        highlightIndex = -1;
                        scrollPhase = 0;
                        if (event == 38) {
                            flags[16] = 5;
                            if (GameState.phase == 0 && GameState.inPlay || GameState.period == 4) {
                                commandCodes[0] = 4;
                            }
                        }

                        computePageCount();
                        itemCount = GameData.teamData[GameData.currentLeague][18 + GameData.currentTeam * 88 + 35];
                        if (previousScreen != 14 && previousScreen != 13) {
                            selectedIndex = 0;
                            scrollOffset = 0;
                        } else {
                            selectedIndex = configValues[14];
                            scrollOffset = configValues[15];
                            cursorRow = configValues[16];
                        }

                        pageColumns = 8;
                        updateVisibleRange();
                        if (GameState.gameMode != 1) {
                            GameData.savedTeam = GameData.currentTeam;
                            GameData.savedLeague = GameData.currentLeague;
                        } else {
                            GameData.savedTeam = GameData.leftSlot;
                            GameData.savedLeague = GameData.leftTeam;
                        }

                        flags[253] = selectedIndex == 0 ? 0 : 1;
                        flags[254] = selectedIndex < itemCount - 1 ? 1 : 0;
                        flags[251] = 1;
                        flags[252] = 1;
                        flags[8] = 0;
                        flags[9] = 1;
                        if (event == 36) {
                            selectedPlayer = GameData.pickPlayer(GameData.currentLeague, GameData.currentTeam, selectedIndex);
                            GameData.playerRecord = GameState.decodePlayerRecord(selectedPlayer, GameData.playerRecord);
                        }

                        restoreSlots(screen, event);
                        break;
                    }

                    case 37: {
                        if (GameState.gameMode != 0) {
                            flags[15] = 408;
                            flags[16] = 0;
                        } else {
                            flags[15] = 525;
                            flags[16] = 0;
                        }
                        break;
                    }

                    case 41: {
                        showsPeriod = 1;
                        computePageCount();
                        if (pageSize == 0) {
                            pageSize = 12;
                        }
                        itemCount = GameState.listSize;
                        selectedIndex = 0;
                        scrollOffset = 0;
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
                        pageColumns = 5;
                        break;
                    }

                    case 42: {
                        switch (GameData.getFixtureCount()) {
                            case 0: {
                                flags[58] = 42;
                                int variant = (TrigTables.nextRandom() & 0xffff) % 3;
                                flags[59] = variant;
                                break;
                            }

                            case 1: {
                                flags[58] = 39;
                                int variant = (TrigTables.nextRandom() & 0xffff) % 3;
                                flags[59] = variant;
                                break;
                            }

                            default:
                                break;
                        }
                        break;
                    }

                    case 53: {
                        GameData.fixtureSeason = (short) GameData.eventState[4];
                        GameState.decodePlayerRecord(GameData.fixtureSeason, GameData.playerRecord);
                        int textBase = GameData.eventState[1] * 4;
                        flags[100] = textBase;
                        flags[101] = textBase + 1;
                        flags[102] = textBase + 2;
                        flags[103] = textBase + 3;
                        Log.log("Special Event number " + GameData.eventState[1]);
                        break;
                    }

                    case 55: {
                        needsFlagUpdate = 1;
                        GameData.fixtureSeason = selectedPlayer;
                        break;
                    }

                    case 61: {
                        switch (optionLevel) {
                            case 0:
                                flags[8] = 22;
                                flags[10] = 26;
                                break;
                            case 1:
                                flags[8] = 23;
                                flags[10] = 27;
                                break;
                            case 2:
                                flags[8] = 24;
                                flags[10] = 28;
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    case 62: {
                        needsFlagUpdate = 1;
                        if (GameData.hasCurrentFixture()) {
                            flags[0] = 3;
                        } else {
                            flags[0] = 0;
                        }
                        updateVisibleRange();
                        break;
                    }

                    case 63: {
                        cursorRow = configValues[18];
                        if (cursorRow == 0) {
                            int length = charStringLength(titleChars, 0, 8);
                            BitUtil.writeBits(titleChars, 0, length, 1, 8);
                        }

                        if (cursorRow == 1) {
                            int length = charStringLength(labelChars, 0, 8);
                            BitUtil.writeBits(labelChars, 0, length, 1, 8);
                        }

                        if (cursorRow == 2) {
                            int length = charStringLength(hintChars, 0, 11);
                            BitUtil.writeBits(hintChars, 0, length, 1, 11);
                        }
                        break;
                    }

                    case 65:
                        needsFlagUpdate = 1;

                    case 66: {
                        GameData.refreshMatch();
                        byte homeLeague = (byte) GameData.matchSettings[6];
                        byte awayLeague = (byte) GameData.matchSettings[7];
                        byte homeSlot = (byte) GameData.matchSettings[3];
                        int homeBase = 18 + GameData.matchSettings[3] * 88;
                        int awayBase = 18 + GameData.matchSettings[4] * 88;
                        if (homeLeague == GameData.currentLeague && homeSlot == GameData.currentTeam) {
                            flags[53] = 21;
                            flags[56] = 22;
                        } else {
                            flags[53] = 22;
                            flags[56] = 21;
                        }
                        flags[2] = GameData.teamData[homeLeague][homeBase + 39];
                        flags[5] = GameData.teamData[awayLeague][awayBase + 39];
                        Log.log("matchType " + matchType());
                        switch (matchType()) {
                            case 0:
                                for (int matches = 0; matches < 3; ++matches) {
                                    if (GameData.scoringTable[matches][2] == GameData.currentDate) {
                                        attendance = GameData.scoringTable[matches][5] * 1000;
                                    }
                                }
                                break;

                            case 1:
                                if (GameState.gameMode == 0) {
                                    for (int matches = 0; matches < GameData.fixtureCounts[GameData.currentLeague]; ++matches) {
                                        if (homeTeamId() == GameData.fixtureTable[homeLeagueId()][matches][0] && homeLeagueId() == GameData.fixtureTable[homeLeagueId()][matches][6]
                                                || awayTeamId() == GameData.fixtureTable[awayLeagueId()][matches][1] && awayLeagueId() == GameData.fixtureTable[awayLeagueId()][matches][7]) {
                                            attendance = GameData.fixtureTable[GameData.currentLeague][matches][5] * 1000;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                attendance = GameData.teamData[GameData.leftTeam][18 + GameData.leftSlot * 88 + 34] * 1000;
                                break;

                            case 2:
                                attendance = GameData.teamData[GameData.matchSettings[6]][homeBase + 34] * 1000 * (70 + (TrigTables.nextRandom() & 255) % 30) / 100;
                                Log.log("match attendance is calculated as " + attendance);
                                break;

                            case 3:
                                attendance = GameData.teamData[GameData.matchSettings[6]][homeBase + 34] * 1000 * (70 + (TrigTables.nextRandom() & 255) % 30) / 100;
                                break;

                            case 4:
                                attendance = GameData.teamData[GameData.currentLeague][18 + GameData.currentTeam * 88 + 34] * 1000;
                                break;

                            default:
                                break;
                        }
                        break;
                    }

                    case 67: {
                        int messageIndex = (TrigTables.nextRandom() & 65535) % 3;
                        int compVal = GameData.matchStats[0] - GameData.matchStats[1];
                        if (GameState.gameMode == 2 && (GameData.leftSlot != GameData.currentTeam || GameData.leftTeam != GameData.currentLeague)) {
                            compVal = -compVal;
                        }

                        if (compVal > 0) {
                            messageIndex += 0;
                            if (GameState.gameMode == 2) {
                                configValues[21 + configValues[25]] |= 1 << configValues[24];
                                saveProgress();
                            }
                        } else if (compVal == 0) {
                            messageIndex += 3;
                        } else {
                            messageIndex += 6;
                        }

                        if (GameState.gameMode == 2 && messageIndex == 0) {
                            messageIndex = 1;
                        }

                        flags[15] = messageIndex;
                        break;
                    }

                    default:
                        break;
                }

                if (showsPeriod != 0) {
                    if (GameState.period == 4) {
                        flags[7] = GameState.periodBase;
                    } else {
                        flags[7] = GameState.periodBase + GameState.eventCount;
                    }

                    flags[6] = GameState.period;
                    if (GameState.phase == 0) {
                        if (GameState.period != 0 && GameState.period != 2) {
                            flags[6] = 6;
                        } else {
                            flags[6] = 5;
                        }
                    }
                } else {
                    flags[246] = softKeyPairs[(softKeyIndex << 1) + 0];
                    flags[247] = softKeyPairs[(softKeyIndex << 1) + 1];
                    if (needsFlagUpdate != 0) {
                        updateFlagState();
                    }
                }

                drawSummary(event, 0);
                break;

            case 2:
                return;

            default:
                break;
        }
    }
}
