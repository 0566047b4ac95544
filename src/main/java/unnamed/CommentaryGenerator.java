package unnamed;

/** Match commentary that records the path through the tree. */
class CommentaryGenerator {

    public static short[][] playerStats;

    public static int[] eventTable;

    private static byte[] periodThreshold;
    private static byte[] periodOffset;

    public static byte[] lookupTable;

    public static byte[][] formationTable;

    public static byte[][] squadLists;

    public static byte[][] usedPlayers;
    public static byte[] selectionRules = {0, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 5, 6, 6, 6, 7, 7, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    public static int[] longDelayMs = {1700, 1000, 300};
    public static int[] shortDelayMs = {400, 200, 100};
    public static int defaultMorale = 50;

    public static short[] candidateNodes;
    public static short[] commentaryTable;
    public static int eventCursor = 0;
    public static int teamSide;
    public static int gameMode;
    public static int nodeCount;
    public static int rootNode;
    public static int playerId;
    public static int otherPlayerId;
    public static int matchMinute = 0;
    public static short[] tableData;
    public static short[][] nodeTable;
    public static int phase;
    public static int periodBase;
    public static int period;
    public static int eventCount;
    public static long lastTickTime;
    public static int eventFlags = 0;
    public static int momentum = 0;
    public static int targetMomentum = 0;
    public static byte[] packedStrings;
    public static byte formatVersion;
    private static long lastStateTime = 0;
    public static byte blinkState = 0;
    public static long lastBlinkTime;
    public static int eventParam;
    public static int passCount;
    public static int shotCount;
    private static boolean pendingFlag;
    public static int eventWriteIndex;
    public static byte possessionSide;
    public static int activeBallId = 0;
    public static short[] eventBuffer;
    public static byte roundIndex = 0;
    public static byte kickerOne;
    public static byte kickerTwo;
    public static int tableChunkLength;
    public static int loadedChunkIndex = -1;
    public static byte[] loadedChunkData;
    public static short lastCommentaryValue;
    public static int homeTeamIndex;
    public static short[][] teamSelections;
    public static boolean inPlay;
    private static boolean periodFinished;
    private static int[] substitutionBias = {10, -20 + ((10 + 10) / 2), 0};
    private static short[] tacticBias = {-10, 10, 0};
    private static byte[][] penaltyOrder = {{10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}, {10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    public static int primaryMarkerId;
    public static int secondaryMarkerId;
    public static int focusPlayer = 0;
    public static boolean skipMode = false;
    private static int[] positionOrder = {6, 8, 5, 4, 3, 2, 1, 0, 9, 7};
    public static byte[][] positionWeights = {
        {2, 0, 2, 2, 3, 1, 2, 2, 1, 3},
        {2, 0, 2, 2, 3, 1, -1, 2, 1, -3},
        {-4, 5, 2, 3, 0, 0, -2, 1, 4, -3},
        {-2, 3, 2, -2, 1, -2, -2, 3, 1, -3},
        {-5, 4, 2, 3, 0, -1, 0, 3, -2, 2},
        {5, 2, 2, 1, 5, 4, 3, -3, 0, 3},
        {1, 2, 2, 3, 2, 1, 0, 1, -3, 1},
        {3, 2, 2, 1, 4, 4, 2, 0, -1, -2},
        {3, 1, 2, -1, 1, 3, -2, -2, 1, 2},
        {3, 1, 2, -1, 1, 3, -2, 2, 1, -3},
        {3, 1, 2, -1, 1, 3, 0, -2, 1, 1},
        {1, 1, 2, -2, 1, 1, -4, 3, -1, 1}
    };
    public static byte[][] attackWeights = {
        {-5, 5, 2, -5, 0, -3, -3, 3, 3, 2},
        {1, 0, 4, 0, 2, 2, 0, 1, 1, 2},
        {3, 3, 2, -3, 0, 3, 3, -3, -2, 2},
        {3, 2, 2, 4, 2, 0, -3, 2, 1, 3},
        {0, 1, 2, 5, 2, 0, -1, -2, 1, 2},
        {-5, 5, 2, -1, 3, -3, 2, 2, 1, -1}
    };
    private static byte[][] tacticWeights = {{2, -3, -1, 3}, {1, 1, 1, 1}, {3, -1, 1, -1}, {3, 1, 0, -2}, {1, 2, 1, -1}, {1, -2, -1, 3}};

    public static void resetState() {
        teamSelections = new short[2][4];
        passCount = 0;
        shotCount = 0;
        inPlay = false;
    }

    public static int getEventValue(int type) {
        int value = eventTable[(type * 2) + 0];

        if (type == 6) {
            int bias = 0;

            if (possessionSide == homeTeamIndex) {
                bias = substitutionBias[GameState.tacklingStyle];
            }

            if (lastCommentaryValue > 80) {
                value = 32;
            } else if ((((TrigTables.nextRandom()) & 0xFFFF) % 100) < 60 + bias) {
                byte endPlayerSide = (byte) (possessionSide ^ 1);

                value = 1024;

                if ((getTeamStats(endPlayerSide)[GameState.lineupOrder[endPlayerSide == homeTeamIndex ? 0 : 1][focusPlayer]][30] & 0x01) != 0) {
                    // already on a yellow card
                    Log.log("!!!!!!!!!!!!!!!!!!!!!!!!!RED CARD1!!!!!!!!!!!!!!!!!!!!!!!!!");
                    value = 2048;
                }
            } else if ((gameMode != 1) && (GameState.currentMatch[5] != 0)) {
                Log.log("!!!!!!!!!!!!!!!!!!!!!!!!!RED CARD2!!!!!!!!!!!!!!!!!!!!!!!!!");
                value = 2048;
            } else {
                value = 1024;
            }
        }

        if ((eventTable[(type * 2) + 1] & 0x01) != 0) {
            clearSelections();
        }

        return value;
    }

    public static int getEventFlags(int outcome, int side) {
        int flags = 0;
        boolean isSideBased = false;

        switch (outcome) {
            case 0: {
                if (side == 0) {
                    flags = flags | 0x04;
                } else {
                    flags = flags | 0x08;
                }
                flags = flags | 0x800 | 0x80000 | 0x1000000 | 0x2000000;
                isSideBased = true;
            }
            break;
            case 1: {
                if (side == 0) {
                    flags = flags | 0x04;
                } else {
                    flags = flags | 0x08;
                }
                isSideBased = true;
                flags = flags | 0x80000 | 0x200000;
            }
            break;
            case 2:
                flags = flags | 0x800 | 0x2000 | 0x80000 | 0x1000000 | 0x8000000;
                isSideBased = true;
                break;
            case 3:
                isSideBased = true;
                flags = flags | 0x80000;
                if (pendingFlag) {
                    flags = flags | 0x1000000;
                    pendingFlag = false;
                }
                break;
            case 5:
                Log.log("!!!!!!!!!!!!!!!CommentaryTreeFormat.NODE_OUTCOME_INJURY!!!!!!!!!!!!!!!");
                flags = flags | 0x20;
                break;
            case 6:
                flags = flags | 0x4000 | 0x10000;
                break;
            case 7:
                flags = flags | 0x4000;
                isSideBased = true;
                break;
            case 8:
                isSideBased = true;
                flags = flags | 0x80000;
                break;
            case 9:
                flags = flags | 0x1000 | 0x80000;
                if (pendingFlag) {
                    flags = flags | 0x1000000 | 0x4000000;
                    pendingFlag = false;
                }
                break;
            case 12:
                isSideBased = true;
                flags = flags | 0x80000;
                break;
            case 13:
                flags = flags | 0x2000;
                break;
            case 14:
                flags = flags | 0x8000 | 0x80000;
                isSideBased = true;
                break;
            case 15:
                flags = flags | 0x200 | 0x20000 | 0x10000;
                break;
            case 16:
                flags = flags | 0x200 | 0x40000;
                if (!GameState.cheatActivated[8]) {
                    flags = flags | 0x10000;
                }
                break;
            default:
                break;
        }

        if (isSideBased) {
            if (side == 0) {
                flags = flags | 0x80;
            } else {
                flags = flags | 0x40;
            }
        }

        return flags;
    }

    /**
     * Reads the commentary tree. Entry [1] of a node links to its next sibling,
     * entry [2] to its first child; -1 ends a chain.
     */
    public static void loadNodeTable(String textTreeResource) {
        int offset = 0;
        byte[] data = ResourceIndex.loadBytes(textTreeResource);
        nodeCount = MathUtil.readInt(data, offset);
        offset += 4;
        rootNode = MathUtil.readInt(data, offset);
        offset += 4;
        nodeTable = new short[nodeCount][12];

        for (int i = 0; i < nodeCount; i++) {
            int nodeInt = MathUtil.readInt(data, offset);
            offset += 4;

            if ((nodeInt & 0x80000000) != 0) {
                nodeTable[i][0] = (1);

                nodeTable[i][2] = (short) (nodeInt & 0x3FF);

                nodeTable[i][1] = (short) (nodeInt >> 10 & 0x3FF);

                nodeTable[i][3] = (short) (nodeInt >> 20 & 0x3F);

                nodeInt = MathUtil.readInt(data, offset);
                offset += 4;

                nodeTable[i][4] = (short) (nodeInt >> 0 & 0xFFFF);

                nodeTable[i][5] = (short) (nodeInt >> 16 & 0xFFFF);
            } else {
                nodeTable[i][0] = 0;

                nodeTable[i][4] = (short) (nodeInt >> 0 & 0x3F);

                nodeTable[i][9] = (short) (nodeInt >> 6 & 0x7F);

                nodeTable[i][7] = (short) (nodeInt >> 13 & 0x1F);

                nodeTable[i][10] = (short) (nodeInt >> 18 & 0x3F);

                nodeTable[i][11] = (short) (nodeInt >> 24 & 0x3F);

                nodeInt = MathUtil.readInt(data, offset);
                offset += 4;

                nodeTable[i][2] = (short) (nodeInt >> 0 & 0x3FF);

                nodeTable[i][1] = (short) (nodeInt >> 10 & 0x3FF);

                nodeTable[i][5] = (short) (nodeInt >> 20 & 0xFFF);

                short ids = MathUtil.readShortLe(data, offset);
                offset += 2;

                nodeTable[i][8] = (short) (ids >> 0 & 0x1F);

                nodeTable[i][6] = (short) (ids >> 5 & 0x1F);

                nodeTable[i][3] = (short) (ids >> 10 & 7);

                if (nodeTable[i][5] == 1023) {
                    nodeTable[i][5] = -1;
                }

                if (nodeTable[i][10] == 63) {
                    nodeTable[i][10] = -1;
                }

                if (nodeTable[i][11] == 63) {
                    nodeTable[i][11] = -1;
                }
            }

            if (nodeTable[i][2] == 1023) {
                nodeTable[i][2] = -1;
            }

            if (nodeTable[i][1] == 1023) {
                nodeTable[i][1] = -1;
            }
        }

        data = null;
        System.gc();
    }

    public static void recordEvent(int eventType, int param, int side, int timer) {
        int base = eventWriteIndex * 5;

        eventBuffer[base + 0] = (short) ((byte) eventType);

        eventBuffer[base + 1] = (short) ((byte) ((param >> 8) & 0xFF));

        eventBuffer[base + 2] = (short) ((byte) (param & 0xFF));

        eventBuffer[base + 3] = (short) ((byte) side);

        eventBuffer[base + 4] = (short) ((byte) timer);

        eventWriteIndex++;
    }

    /**
     * Walks the event tree and builds the table showing match progress.
     * Each table record is 8 shorts after a 3-short header.
     */
    public static short[] generatePeriod(byte[][] homeTeam, byte[][] awayTeam,
            short startTimer, int initialFlags, short startSide,
            short randomSeed, int homeClass, int awayClass) {
        short endTimer = (short) periodThreshold[period];

        short paddedEndTimer = (short) (endTimer + ((TrigTables.nextRandom()) & 0xFF) % 3);

        tableData[0] = 0;
        tableData[1] = startTimer;
        tableData[2] = startSide;

        if (period == 4) {
            int homeScore = (homeTeamIndex == 0) ? 0 : 1;
            int homePenalties = GameState.matchStats[0];
            int awayPenalties = GameState.matchStats[1];
            byte kickerA = roundIndex;

            Log.log("Start: round " + kickerA + " team " + startSide);
            int nextFlags = 0;

            for (int round = roundIndex; round < 5; round++) {
                kickerOne = penaltyOrder[0][roundIndex];
                kickerTwo = penaltyOrder[1][roundIndex];
                int historyRecord = tableData[0];

                if (historyRecord > 0) {
                    historyRecord -= 1;
                }

                int base = 3 + (historyRecord * 8);

                // home
                if (startSide == 0) {
                    tableData[2] = 0;

                    nextFlags = addChunkToTable2(tableData, homeTeam, awayTeam, 32,
                            homeClass, awayClass);

                    if (nextFlags == 256) {
                        Log.log("Team 1 scores, round " + round);
                        homePenalties += 1;
                    } else {
                        if (nextFlags == -1) {
                            tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                            tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                            break;
                        }

                        Log.log("Team 1 misses, round " + round);
                    }
                } else {
                    startSide = 0;
                }

                if ((homePenalties - awayPenalties <= 5 - round) && (awayPenalties - homePenalties < 5 - round)) {
                    tableData[2] = 1;

                    nextFlags = addChunkToTable2(tableData, homeTeam, awayTeam, 32,
                            homeClass, awayClass);

                    if (nextFlags == 256) {
                        Log.log("Team 2 scores, round " + round);
                        awayPenalties += 1;
                    } else {
                        if (nextFlags == -1) {
                            tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                            tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                            break;
                        }

                        Log.log("Team 2 misses, round " + round);
                    }
                }

                tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                roundIndex += 1;

                if (homePenalties - awayPenalties >= 5 - round) {
                    Log.log("Team 1 wins: " + (homePenalties - awayPenalties)
                            + " ahead with " + ((5 - round - 1)) + " to play");
                    break;
                }

                if (awayPenalties - homePenalties >= 5 - round) {
                    Log.log("Team 2 wins: " + (awayPenalties - homePenalties)
                            + " ahead with " + ((5 - round - 1)) + " to play");
                    break;
                }
            }

            short[] backup = new short[3];

            // sudden death
            while (((homePenalties == awayPenalties) || (startSide != 0)) && (nextFlags != -1)) {
                kickerOne = penaltyOrder[0][(roundIndex) % 11];
                kickerTwo = penaltyOrder[1][(roundIndex) % 11];
                backup[0] = tableData[0];
                backup[1] = tableData[1];
                backup[2] = tableData[2];
                int historyRecord = tableData[0];

                if (historyRecord > 0) {
                    historyRecord -= 1;
                }

                int base = 3 + (historyRecord * 8);

                if (startSide == 0) {
                    tableData[2] = 0;

                    int homeFlags = addChunkToTable2(tableData, homeTeam, awayTeam, 32,
                            homeClass, awayClass);

                    if (homeFlags == 256) {
                        homePenalties += 1;
                    } else if (homeFlags == -1) {
                        tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                        tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                        break;
                    }
                }

                tableData[2] = 1;
                nextFlags = addChunkToTable2(tableData, homeTeam, awayTeam, 32,
                        homeClass, awayClass);

                if (nextFlags == 256) {
                    awayPenalties += 1;
                } else if (nextFlags == -1) {
                    tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                    tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                    break;
                }

                tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                if (((homePenalties <= 8) && (roundIndex < 8))
                        || (homePenalties != awayPenalties)) {
                    roundIndex += 1;
                    startSide = 0;
                } else {
                    tableData[0] = backup[0];
                    tableData[1] = backup[1];
                    tableData[2] = backup[2];
                }
            }

            kickerOne = penaltyOrder[0][kickerA];
            kickerTwo = penaltyOrder[1][kickerA];
        } else {
            int nextFlags = initialFlags;

            do {
                nextFlags = addChunkToTable2(tableData, homeTeam, awayTeam, nextFlags,
                        homeClass, awayClass);
            } while ((tableData[1] < endTimer) && (nextFlags != -1));
        }

        if (period != 4) {
            Log.log("Add end of period chunk");

            int flags = getPeriodFlags(tableData, randomSeed);
            addChunkToTable2(tableData, homeTeam, awayTeam, flags, homeClass, awayClass);

            int historyRecord = tableData[0];
            int base = 3 + ((historyRecord - 1) * 8);
            tableData[base + 3] = (short) (tableData[base + 3] | 0);
            tableData[base + 4] = (short) (tableData[base + 4] | 2);
        } else {
            if (paddedEndTimer <= tableData[1]) {
                tableData[1] = (short) (tableData[1] + 1);
            } else {
                tableData[1] = paddedEndTimer;
            }

            int base = 3 + (tableData[0] * 8);
            tableData[base + 0] = tableData[1];
            tableData[base + 3] = 0;
            tableData[base + 4] = 2;
            tableData[base + 1] = tableData[base + 1 - 8];
            tableData[base + 6] = tableData[base + 6 - 8];
            tableData[base + 2] = 50;
            tableData[0] += 1;
        }

        matchMinute = tableData[4];
        activeBallId = tableData[8];
        eventFlags = 0;

        blinkState = 0;

        Log.log("Table length:" + tableData[0]);
        clearSelections();

        return tableData;
    }

    public static byte[] tallyScores(short[] table, byte[] out) {
        out[0] = GameState.matchStats[0];
        out[1] = GameState.matchStats[1];

        for (int i = 0; i < (table[0]); i++) {
            short eventSide = table[3 + ((i * 8) + 6)];
            int eventValue = (((table[3 + ((i * 8) + 3)]
                    & 0x0000FFFF) << 16) | (table[3 + ((i * 8) + 4)] & 0x0000FFFF));

            if ((eventValue & 0x04) != 0) {
                out[0] += 1;
            } else if ((eventValue & 0x08) != 0) {
                out[1] += 1;
            }
        }

        return out;
    }

    public static int getPeriodFlags(short[] table, int value) {
        byte[] history = {GameState.matchStats[0], GameState.matchStats[1]};
        int result = 0;
        history = tallyScores(table, history);

        if ((period == 0) || (period == 2)) {
            result = 0x10000000;
        } else if (period == 1) {
            result = 0x20000000;

            if ((value == 2) || (value == 3)) {
                if (history[0] == history[1]) {
                    result = 0x40000000;
                }
            }
        } else if (period == 3) {
            if (history[0] == history[1]) {
                result = Integer.MIN_VALUE;
            } else {
                result = 0x20000000;
            }
        } else if (period == 4) {
            result = Integer.MIN_VALUE;
        }

        return result;
    }

    public static int addChunkToTable2(short[] data, byte[][] homeTeam, byte[][] awayTeam,
            int eventValue, int homeClass, int awayClass) {
        short active = data[0];
        short baseIndex = active;
        teamSide = (int) data[2];
        short timer = data[1];
        int side = 1;

        short i = 1;

        // lowest set flag bit, kept when the table overflows
        for (; i < 31; i++) {
            if (((eventValue >> i) & 0x01) != 0) {
                break;
            }
        }

        short node = (short) pickRandomNode(eventValue);

        do {
            side = 1;

            if (teamSide == homeTeamIndex) {
                side = 0;
            }

            int base = 3 + (active * 8);

            if (playerId < 0) {
                Log.log("Invalid player id in addChunkToTable()");
                playerId = 0;
            }

            byte[] ts;
            int teamClass;
            int otherClass;

            if (teamSide == 0) {
                ts = homeTeam[GameState.lineupOrder[side][playerId]];
                teamClass = homeClass;
                otherClass = awayClass;
            } else {
                ts = awayTeam[GameState.lineupOrder[side][playerId]];
                teamClass = awayClass;
                otherClass = homeClass;
            }

            if (nodeTable[node][2] >= 0) {
                node = (short) pickFromFairometer(node, ts, teamClass);
                data[base + 0] = timer;
                data[base + 1] = nodeTable[node][5];
                lastCommentaryValue = (short) lookupTable[nodeTable[node][9]];
                data[base + 2] = lastCommentaryValue;
                data[base + 5] = 0;
                data[base + 6] = (short) teamSide;
                int linkData = getEventFlags(nodeTable[node][4], teamSide);

                timer += nodeTable[node][6];

                if ((nodeTable[node][3] & 0x03) != 0) {
                    linkData |= 0x00000100;
                }

                data[base + 3] = 0;
                data[base + 4] = 0;
                data[base + 3] = (short) (data[base + 3] | ((linkData >> 16) & 0x0000FFFF));
                data[base + 4] = (short) (data[base + 4] | ((linkData >> 0) & 0x0000FFFF));

                if (nodeTable[node][10] >= 0) {
                    primaryMarkerId = nodeTable[node][10];
                    playerId = selectPlayer(nodeTable[node][10] & 0xFF,
                            teamSide, teamClass, true);
                }

                if (nodeTable[node][11] >= 0) {
                    secondaryMarkerId = nodeTable[node][11];
                    otherPlayerId = selectPlayer(nodeTable[node][11] & 0xFF,
                            teamSide ^ 1, otherClass, true);
                }

                data[base + 5] |= ((primaryMarkerId & 0xFF) << 0);
                data[base + 5] |= ((secondaryMarkerId & 0xFF) << 8);

                if (teamSide == 1) {
                    data[base + 2] = (short) (100 - data[3
                                + ((active * 8) + 2)]);
                }

                if (period != 4) {
                    if ((linkData & 0x00000040) != 0) {
                        teamSide = 0;
                    } else if ((linkData & 0x00000080) != 0) {
                        teamSide = 1;
                    }
                }

                eventValue = getEventValue(nodeTable[node][4]);
                active++;

                if (active >= 70) {
                    int offset = 3 + (baseIndex * 8);
                    data[offset + 3] = 0x2000;
                    data[offset + 4] = 0;
                    data[offset + 7] = i;
                    active = (short) (baseIndex + 1);
                    timer = data[offset + 0];
                    teamSide = data[offset + 6];
                    eventValue = -1;
                    break;
                }
            } else {
                node = nodeTable[node][2];
            }
        } while (node >= 0);

        data[0] = active;
        data[1] = timer;
        data[2] = (short) teamSide;

        return eventValue;
    }

    /**
     * Loads the packed player records and seeds the live team tables.
     */
    public static void loadTableHeader() {
        int offset = 0;
        byte[] record = loadChunk(0);

        GameState.playerCount = MathUtil.readShortBe(record, offset);
        offset += 2;
        tableChunkLength = MathUtil.readShortBe(record, offset);
        offset += 2;

        GameState.playerBuffer = new byte[34];
        GameState.playerStats = new byte[20][34];

        for (int j = 0; j < 20; j += 1) {
            for (int k = 0; k < 34; k++) {
                GameState.playerStats[j][k] = 0;
            }
        }

        GameState.opponentStats = new byte[20][34];

        for (int j = 0; j < 20; j += 1) {
            GameState.opponentStats[j][32] = 50;
            GameState.opponentStats[j][28] = 100;
        }

        GameState.playerFlags = new byte[GameState.playerCount];
        GameState.searchResultRows = new byte[20][20];
        GameState.searchResults = new short[GameState.playerCount];
        System.gc();
    }

    public static void updateLineupRatings(byte[][] out, byte[][] source, int chunkIndex, int teamIndex) {
        int base = 18 + (teamIndex * 0x58) + 40;

        for (int i = 0; i < 20; i++) {
            short value = MathUtil.readShortBe(source[chunkIndex], base);

            if (value >= 0) {
                out[i] = decodePlayerRecord(value, out[i]);
            }

            base += 2;
        }
    }

    public static byte[] decodePlayerRecord(int index, byte[] out) {
        int chunkIndex = index / tableChunkLength;
        int recordIndex = (index % tableChunkLength);
        byte[] record = loadChunk(chunkIndex);

        if (out == null) {
            out = new byte[34];
        } else {
            for (int i = 0; i < 28; i++) {
                out[i] = 0;
            }
        }

        int pos = 4;

        for (int k = 0; k < recordIndex; k++) {
            byte strLength = record[pos++];
            int offset = (strLength & 0x1F) + 8;
            pos += offset;
        }

        byte strLength = record[pos++];
        int strLen = strLength & 0x1F;
        boolean force = false;

        for (int j = 0; j < strLen; j++) {
            if (force) {
                out[j] = '.';
                strLen++;
                force = false;
            } else {
                out[j] = record[pos++];

                if ((j == 0) && (out[j] > 0) && ((strLength & 0x20) != 0)) {
                    force = true;
                } else if ((j == 1) && (out[0] < 0) && ((strLength & 0x20) != 0)) {
                    force = true;
                }
            }

            if ((out[j] >= 'a') && (out[j] <= 'z')) {
                if (j == 0) {
                    out[j] -= 32;
                } else if ((out[(j - 1)] == ' ') || (out[(j - 1)] == '.') || (out[(j - 1)] == '-')) {
                    out[j] -= 32;
                }
            }
        }

        byte tacticBits = record[pos++];
        int tacticRaw = tacticBits & 0xFF;
        out[16] = (byte) ((((tacticRaw >> 0) & 0xF) + 5) * 5 + 2
                        - (((tacticRaw >> 4) & 0xF) & 3));
        out[17] = (byte) (((((tacticRaw >> 4) & 0xF) + 5) * 5) + 2
                        - (((tacticRaw >> 0) & 0xF) & 3));

        tacticBits = record[pos++];
        tacticRaw = tacticBits & 0xFF;
        out[18] = (byte) ((((tacticRaw >> 0) & 0xF) + 5) * 5 + 2
                        - (((tacticRaw >> 4) & 0xF) & 3));
        out[19] = (byte) (((((tacticRaw >> 4) & 0xF) + 5) * 5) + 2
                        - (((tacticRaw >> 0) & 0xF) & 3));

        tacticBits = record[pos++];
        tacticRaw = tacticBits & 0xFF;
        out[20] = (byte) ((((tacticRaw >> 0) & 0xF) + 5) * 5 + 2
                        - (((tacticRaw >> 4) & 0xF) & 3));
        out[21] = (byte) (((((tacticRaw >> 4) & 0xF) + 5) * 5) + 2
                        - (((tacticRaw >> 0) & 0xF) & 3));

        tacticBits = record[pos++];
        tacticRaw = tacticBits & 0xFF;
        out[22] = (byte) ((((tacticRaw >> 0) & 0xF) + 5) * 5 + 2
                        - (((tacticRaw >> 4) & 0xF) & 3));
        out[23] = (byte) (((((tacticRaw >> 4) & 0xF) + 5) * 5) + 2
                        - (((tacticRaw >> 0) & 0xF) & 3));

        out[24] = record[pos++];
        out[25] = record[pos++];

        out[26] = (byte) ((record[pos++]) + GameState.completedSeasons);

        out[27] = record[pos++];
        return out;
    }

    public static byte[] loadChunk(int index) {
        if ((loadedChunkIndex != index)) {
            loadedChunkData = null;
            System.gc();

            loadedChunkIndex = index;

            Log.log("try to load /pd" + index + ".bin");
            loadedChunkData = ResourceIndex.loadBytes("/pd" + index + ".bin");
        }

        return loadedChunkData;
    }

    /**
     * Loads the master constant table for match simulation.
     */
    public static void loadSetupData(String resourceName) {
        int offset = 0;
        byte[] data = ResourceIndex.loadBytes(resourceName);

        GameState.baseFriendlyDates = new short[3];

        for (int i = 0; i < 3; i++) {
            GameState.baseFriendlyDates[i] = (short) (((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 0));
        }

        GameState.baseLeagueRoundDates = new short[46];

        for (int i = 0; i < 46; i++) {
            GameState.baseLeagueRoundDates[i] = (short) (((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 0));
        }

        GameState.transferBudgetBands = new byte[3];
        offset = copyBytes(GameState.transferBudgetBands, data, offset, 3);
        GameState.seasonIncomeBands = new byte[3];
        offset = copyBytes(GameState.seasonIncomeBands, data, offset, 3);
        GameState.monthLengths = new byte[12];
        offset = copyBytes(GameState.monthLengths, data, offset, 12);
        GameScreen.byteBuffer = new byte[10];
        offset = copyBytes(GameScreen.byteBuffer, data, offset, 10);

        GameState.kitColours = new int[64];

        for (int i = 0; i < 64; i++) {
            GameState.kitColours[i] = ((data[offset++] & 0xFF) << 0)
                    | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 16);

            offset += 1;
        }

        periodThreshold = new byte[5];
        offset = copyBytes(periodThreshold, data, offset, 5);
        periodOffset = new byte[5];
        offset = copyBytes(periodOffset, data, offset, 5);
        lookupTable = new byte[54];
        offset = copyBytes(lookupTable, data, offset, 54);
        GameState.positionTypes = new byte[11];
        offset = copyBytes(GameState.positionTypes, data, offset, 11);

        formationTable = new byte[12][20];

        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 20; j++) {
                if (j < 11) {
                    formationTable[i][j] = data[offset++];
                } else {
                    formationTable[i][j] = 10;
                }
            }
        }

        GameState.formationTemplates = new byte[12][6];

        for (int i = 0; i < 12; i++) {
            offset = copyBytes(GameState.formationTemplates[i], data, offset, 6);
        }

        squadLists = new byte[50][];

        for (int i = 0; i < 50; i++) {
            byte sizeBlock = data[offset++];
            short length = sizeBlock;
            squadLists[i] = new byte[length];
            offset = copyBytes(squadLists[i], data, offset, length);
        }

        eventTable = new int[36];

        for (int i = 0; i < 18; i++) {
            int value = (((data[offset++] & 0xFF) << 24) | ((data[offset++] & 0xFF) << 16)
                    | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 0));

            eventTable[(i * 2) + 0] = value & 0x7FFFFFFF;
            eventTable[(i * 2) + 1] = (value >> 31) & 0x01;
        }

        data = null;
        System.gc();
    }

    public static int copyBytes(byte[] out, byte[] src, int index, int length) {
        for (int i = 0; i < length; i++) {
            out[i] = src[index + i];
        }

        return index + length;
    }

    public static void loadPackedData(String resourceName) {
        byte[] data = ResourceIndex.loadBytes(resourceName);
        int size = data.length;

        formatVersion = data[0];

        packedStrings = new byte[size - 1];
        System.arraycopy(data, 1, packedStrings, 0, size - 1);
        data = null;
        System.gc();
    }

    public static int seekPacked(int index) {
        int pos = 0;

        for (int j = 0; j < index; j++) {
            byte n = packedStrings[pos];
            pos += n + 1;
        }

        return pos;
    }

    public static int tick() {
        long currentTime = GameMain.frameTime;
        long longDelay = longDelayMs[GameScreen.configValues[3]];
        long shortDelay = shortDelayMs[GameScreen.configValues[3]];

        if ((eventFlags & 0x0C) != 0) {
            longDelay = 2000;
        }

        GameState.matchFormationA =
                GameState.teamData[GameState.matchLeagueA][18 + (GameState.matchTeamA * 0x58) + 36];

        GameState.matchFormationB =
                GameState.teamData[GameState.matchLeagueB][18 + (GameState.matchTeamB * 0x58) + 36];

        int delta = targetMomentum - momentum;

        if (delta < 0) {
            delta = delta - 4;
        } else {
            delta = delta + 4;
        }

        momentum = (momentum + (delta >> 3));

        int flag = 0;

        switch (phase) {
            case 2:
                do {
                    if ((flag != 0)
                            || (MathUtil.checkedDifference(currentTime, lastStateTime) > longDelay)) {
                        if (nextEvent() > 0) {
                            if (flag == 0 || skipMode) {
                                GameScreen.gotoPage(GameScreen.currentIndex, false);

                                if (eventFlags > 0) {
                                    applyEventFlags(eventFlags, GameState.lowByte(activeBallId),
                                            GameState.highByte(activeBallId));
                                }

                                lastStateTime = currentTime;
                                GameScreen.initState = 1;

                                if (skipMode) {
                                    flag = 1;
                                }
                            } else {
                                eventCursor -= 1;
                                flag = 0;
                            }
                        } else if ((flag != 0) || (MathUtil.checkedDifference(currentTime, lastTickTime) > shortDelay)) {
                            applyMomentumDecay();
                            eventCount += 1;
                            lastTickTime = currentTime;
                            GameScreen.initState = 1;
                        }
                    }
                } while (flag != 0);

                if ((eventFlags & 0x100) != 0) {
                    if (MathUtil.checkedDifference(currentTime, lastBlinkTime) > 300) {
                        blinkState = (byte) (blinkState ^ 1);
                        lastBlinkTime = currentTime;
                    }
                } else {
                    blinkState = 0;
                }

                if (period == 4) {
                    GameScreen.flags[7] = periodBase;
                } else {
                    GameScreen.flags[7] = periodBase + eventCount;
                }

                GameScreen.drawIntAt(GameScreen.flags[7], 0, 27);
                break;
            default:
                break;
        }

        return 0;
    }

    public static int nextEvent() {
        int record = eventCursor;

        if (((eventCursor < tableData[0]) && (commentaryTable[3 + ((record * 8) + 0)] == eventCount))) {
            matchMinute = commentaryTable[3 + ((record * 8) + 1)];
            targetMomentum = commentaryTable[3 + ((record * 8) + 2)];
            eventFlags = (((commentaryTable[3 + ((record * 8) + 3)]
                    & 0x0000FFFF) << 16) | (commentaryTable[3 + ((record * 8) + 4)]
                    & 0x0000FFFF));
            possessionSide = (byte) commentaryTable[3 + ((record * 8) + 6)];
            activeBallId = commentaryTable[3 + ((record * 8) + 5)];
            eventParam = commentaryTable[3 + ((record * 8) + 7)];
            eventCursor += 1;
            return 1;
        }

        return 0;
    }

    /**
     * Applies one simulation update to gameplay state.
     */
    public static void applyMomentumDecay() {
        if (momentum < 33) {
            GameState.matchStats[12 + possessionSide] += 1;
        } else if (momentum < 66) {
            GameState.matchStats[14 + possessionSide] += 1;
        } else {
            GameState.matchStats[16 + possessionSide] += 1;
        }

        for (int i = 0; i < 11; i += 1) {
            if (GameState.playerStats[GameState.lineupOrder[0][i]][31] == 0) {
                byte usedPlayerIndex = GameState.lineupOrder[0][i];
                playerStats[usedPlayerIndex][0] = (short) (playerStats[usedPlayerIndex][0] + (((playerStats[usedPlayerIndex][1]
                        - (playerStats[usedPlayerIndex][0])) << 8)
                        / 90 >> 8));
                playerStats[usedPlayerIndex][2] = (short) (playerStats[usedPlayerIndex][2]
                        - (86 - (GameState.playerStats[usedPlayerIndex][23] >> 1)));
            }
        }
    }

    private static void applyEventFlags(int flags, int actor, int target) {
        int teamSlot = 0;
        int opposingSlot = 0;
        opposingSlot = selectPlayer(actor, possessionSide, possessionSide == 0 ? (int) GameState.matchFormationA : GameState.matchFormationB, false);
        teamSlot = selectPlayer(target, (possessionSide ^ 1), (possessionSide ^ 1) == 0 ? (int) GameState.matchFormationA : GameState.matchFormationB, false);

        if ((flags & 0x02) != 0) {
            setState(0);

            if (skipMode) {
                skipMode = false;
            }
        }

        if ((flags & 0x04) != 0) {
            GameState.matchStats[0] += 1;
            int side = 0;

            byte player1;

            if (side == homeTeamIndex) {
                player1 = GameState.lineupOrder[0][opposingSlot];
            } else {
                player1 = GameState.lineupOrder[1][opposingSlot];
            }

            if (((flags & 0x200000) == 0) && (side == homeTeamIndex)) {
                playerStats[player1][1] += 150;
                playerStats[player1][0] += 150;
                playerStats[player1][1] = (short) MathUtil.min(playerStats[player1][1], 1000);
                playerStats[player1][0] = (short) MathUtil.min(playerStats[player1][0], 1000);
                playerStats[player1][4] += 1;
            }

            short i;

            if ((flags & 0x200000) == 0) {
                int base = 18 + (GameState.matchTeamA * 0x58) + 40;
                i = (MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueA],
                            base + (player1 << 1)));
            } else {
                int base = 18 + (GameState.matchTeamB * 0x58) + 40;
                side = 1;

                byte player2;

                if (side == homeTeamIndex) {
                    player2 = GameState.lineupOrder[0][teamSlot];
                } else {
                    player2 = GameState.lineupOrder[1][teamSlot];
                }

                i = (MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueB],
                            base + (player2 << 1)));
            }

            if (period == 4) {
                recordEvent(0, i, side, periodBase);
            } else {
                recordEvent(0, i, side, periodBase + eventCount);
            }
        }

        if ((flags & 0x08) != 0) {
            GameState.matchStats[1] += 1;

            int side = 1;

            byte player1;

            if (side == homeTeamIndex) {
                player1 = GameState.lineupOrder[0][opposingSlot];
            } else {
                player1 = GameState.lineupOrder[1][opposingSlot];
            }

            if (((flags & 0x200000) == 0) && (side == homeTeamIndex)) {
                playerStats[player1][1] += 150;
                playerStats[player1][0] += 150;
                playerStats[player1][1] = (short) MathUtil.min(playerStats[player1][1], 1000);
                playerStats[player1][0] = (short) MathUtil.min(playerStats[player1][0], 1000);
                playerStats[player1][4] += 1;
            }

            short i;

            if ((flags & 0x200000) == 0) {
                int base = 18 + (GameState.matchTeamB * 0x58) + 40;
                i = MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueB],
                            base + (player1 << 1));
            } else {
                int base = 18 + (GameState.matchTeamA * 0x58) + 40;
                side = 0;

                byte player2;

                if (side == homeTeamIndex) {
                    player2 = GameState.lineupOrder[0][teamSlot];
                } else {
                    player2 = GameState.lineupOrder[1][teamSlot];
                }

                i = MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueA],
                            base + (player2 << 1));
            }

            if (period == 4) {
                recordEvent(0, i, side, periodBase);
            } else {
                recordEvent(0, i, side, periodBase + eventCount);
            }
        }

        if ((flags & 0x2000) != 0) {
            GameState.matchStats[2 + possessionSide] += 1;
        }

        if ((flags & 0x800) != 0) {
            GameState.matchStats[4 + possessionSide] += 1;
        }

        if ((flags & 0x8000) != 0) {
            if (!skipMode) {
                GameMain.playSound(1);
            }

            GameState.matchStats[18 + possessionSide] += 1;
        }

        if ((flags & 0x200) != 0) {
            GameState.matchStats[8 + (possessionSide ^ 1)] += 1;
        }

        if ((flags & 0x10000) != 0) {
            focusPlayer = (int) teamSlot;
            GameScreen.initState = 1;
        }

        if ((flags & 0x20000) != 0) {
            byte endPlayerSide = (byte) (possessionSide ^ 1);
            byte endPlayerIndex;

            if (endPlayerSide == homeTeamIndex) {
                endPlayerIndex = GameState.lineupOrder[0][focusPlayer];
            } else {
                endPlayerIndex = GameState.lineupOrder[1][focusPlayer];
            }

            if (endPlayerSide == homeTeamIndex) {
                playerStats[endPlayerIndex][1] -= 150;
                playerStats[endPlayerIndex][0] -= 150;
                playerStats[endPlayerIndex][1] = (short) MathUtil.max(playerStats[endPlayerIndex][1], 400);
                playerStats[endPlayerIndex][0] = (short) MathUtil.max(playerStats[endPlayerIndex][0], 400);
                playerStats[endPlayerIndex][5] += 1;
            }

            byte tableId;
            byte pointer;

            if (endPlayerSide == 0) {
                tableId = GameState.matchLeagueA;
                pointer = GameState.matchTeamA;
            } else {
                tableId = GameState.matchLeagueB;
                pointer = GameState.matchTeamB;
            }

            if ((getTeamStats(endPlayerSide)[endPlayerIndex][30] & 0x01) != 0) {
                getTeamStats(endPlayerSide)[endPlayerIndex][30] = 4;
                getTeamStats(endPlayerSide)[endPlayerIndex][31] = 4;
                recordEvent(2,
                        GameState.getPlayerId(tableId, pointer, focusPlayer),
                        endPlayerSide, periodBase + eventCount);
            } else {
                getTeamStats(endPlayerSide)[endPlayerIndex][30] |= 0x01;
                recordEvent(1,
                        GameState.getPlayerId(tableId, pointer, focusPlayer),
                        endPlayerSide, periodBase + eventCount);
            }
        }

        if ((flags & 0x40000) != 0) {
            byte endPlayerSide = (byte) (possessionSide ^ 1);
            byte endPlayerIndex;

            if (endPlayerSide == homeTeamIndex) {
                endPlayerIndex = GameState.lineupOrder[0][focusPlayer];
            } else {
                endPlayerIndex = GameState.lineupOrder[1][focusPlayer];
            }

            byte tableId;
            byte pointer;

            if (endPlayerSide == 0) {
                tableId = GameState.matchLeagueA;
                pointer = GameState.matchTeamA;
            } else {
                tableId = GameState.matchLeagueB;
                pointer = GameState.matchTeamB;
            }

            getTeamStats(endPlayerSide)[endPlayerIndex][30] |= 0x04;
            getTeamStats(endPlayerSide)[endPlayerIndex][31] = 4;
            recordEvent(2,
                    GameState.getPlayerId(tableId, pointer, focusPlayer),
                    endPlayerSide, periodBase + eventCount);
        }

        if ((flags & 0x4000) != 0) {
            if (!skipMode) {
                GameMain.playSound(1);
            }

            GameState.matchStats[6 + (possessionSide ^ 1)] += 1;
        }

        if ((flags & 0x1000) != 0) {
            GameState.matchStats[10 + possessionSide] += 1;
        }

        if ((flags & 0x80000) != 0) {
            clearSelections();
        }

        if ((flags & 0x100000) != 0) {
            kickerOne = (byte) ((eventParam & 0xFF) >> 0);
            kickerTwo = (byte) ((eventParam & 0xFF00) >> 8);
        }

        if ((flags & 0x20000000) != 0) {
            Log.log("**** Recalculate match table " + eventParam);
            buildCommentary(1 << eventParam);
            nextEvent();
        }
    }

    public static int setState(int state) {
        int oldState = phase;
        phase = state;

        switch (phase) {
            case 0:
                GameMain.playSound(2);
                GameScreen.gotoPage(31, false);
                onStateChanged(period);
                periodFinished = false;
                lastBlinkTime = GameMain.frameTime;
                break;
            case 1:
                Log.log("Begin period " + (period + 1));
                period += 1;
                GameMain.playSound(1);
                initPeriod();
                break;
            case 2: {
                lastStateTime = GameMain.frameTime;
                lastBlinkTime = lastStateTime;
                lastTickTime = lastBlinkTime;
            }
            break;
            default:
                break;
        }

        return 0;
    }

    static int onStateChanged(int periodIndex) {
        inPlay = false;

        switch (periodIndex) {
            case 0:
                if ((GameScreen.currentIndex == 32)
                        || (GameScreen.currentIndex == 31)
                        || (GameScreen.currentIndex == 30)) {
                    GameScreen.lastIndex = GameScreen.currentIndex;
                }

                if (gameMode == 0) {
                    if (GameState.currentMatch[5] == 1) {
                        GameState.simulateWeekResults((short) GameState.currentLeague, false);
                    } else if (GameState.currentMatch[5] == 2) {
                        if (GameState.isInDomesticCupRound((short) GameState.currentTeam,
                                (short) GameState.currentLeague, GameState.domesticCupIndex)) {
                            Log.log("Cup: " + GameState.domesticCupIndex + " " + GameState.domesticRoundsWon);
                            GameState.calculateCupResults(0, false, 0);
                        }
                    } else if (GameState.currentMatch[5] == 3) {
                        if (GameState.isInEuropeanCupRound((short) GameState.currentTeam,
                                (short) GameState.currentLeague, GameState.europeanRoundIndex)) {
                            GameState.calculateCupResults(1, false, 0);
                        }
                    } else if (GameState.currentMatch[5] == 0) {

                        for (int i = 0; i < 3; i++) {
                            if (GameState.compareDates(GameState.friendlyFixtures[i][2], GameState.currentDate) == 1) {
                                GameState.friendlyFixtures[i][3] = (short) GameState.matchStats[0];
                                GameState.friendlyFixtures[i][4] = (short) GameState.matchStats[1];
                                break;
                            }
                        }
                    }
                }
                break;
            case 1:
                inPlay = true;

                if (gameMode == 0) {
                    if ((GameScreen.currentIndex == 32)
                            || (GameScreen.currentIndex == 31)
                            || (GameScreen.currentIndex == 30)) {
                        GameScreen.lastIndex = GameScreen.currentIndex;
                    }

                    if (GameState.currentMatch[5] == 1) {
                        GameState.simulateWeekResults((short) GameState.currentLeague, true);
                    } else if (GameState.currentMatch[5] == 2) {
                        Log.log("Cup: " + GameState.domesticCupIndex + " " + GameState.domesticRoundsWon);

                        if (GameState.isInDomesticCupRound((short) GameState.currentTeam,
                                (short) GameState.currentLeague, GameState.domesticCupIndex)) {
                            GameState.calculateCupResults(0, true, 0);

                            if (GameState.matchStats[0] != GameState.matchStats[1]) {
                                GameState.domesticCupIndex += 1;
                                GameState.nextDomesticCupRound(GameState.domesticCupIndex);
                            }
                        }

                        if (GameState.matchStats[0] == GameState.matchStats[1]) {
                            inPlay = false;
                        }
                    } else if (GameState.currentMatch[5] == 3) {
                        if (GameState.isInEuropeanCupRound((short) GameState.currentTeam,
                                (short) GameState.currentLeague, GameState.europeanRoundIndex)) {
                            GameState.calculateCupResults(1, true, 0);
                            if (GameState.matchStats[0] != GameState.matchStats[1]) {
                                GameState.europeanRoundIndex += 1;
                                GameState.nextEuropeanCupRound(GameState.europeanRoundIndex);
                            }
                        }

                        if (GameState.matchStats[0] == GameState.matchStats[1]) {
                            inPlay = false;
                        }
                    } else if (GameState.currentMatch[5] == 0) {
                        for (int i = 0; i < 3; i++) {
                            if (GameState.friendlyFixtures[i][2] == GameState.currentDate) {
                                GameState.friendlyFixtures[i][3] = (short) GameState.matchStats[0];
                                GameState.friendlyFixtures[i][4] = (short) GameState.matchStats[1];
                                break;
                            }
                        }
                    }
                } else if (gameMode == 2) {
                    if (GameState.currentMatch[5] == 2
                            || GameState.currentMatch[5] == 3) {
                        if (GameState.matchStats[0] == GameState.matchStats[1]) {
                            inPlay = false;
                        }
                    }
                }
                break;
            case 2:
                if (gameMode == 0) {
                    if (GameState.currentMatch[5] == 3) {
                        GameState.calculateCupResults(1, false, 2);
                    }

                    if (GameState.currentMatch[5] == 2) {
                        GameState.calculateCupResults(0, false, 2);
                    }
                }
                break;
            case 3:
                inPlay = true;

                if (gameMode == 0) {
                    if (GameState.currentMatch[5] == 3) {
                        GameState.calculateCupResults(1, true, 2);
                    }

                    if (GameState.currentMatch[5] == 2) {
                        GameState.calculateCupResults(0, true, 2);
                    }
                }

                if (GameState.matchStats[0] == GameState.matchStats[1]) {
                    inPlay = false;
                } else if (gameMode == 0) {
                    if (GameState.currentMatch[5] == 3) {
                        GameState.europeanRoundIndex += 1;
                        GameState.nextEuropeanCupRound(GameState.europeanRoundIndex);
                    }

                    if (GameState.currentMatch[5] == 2) {
                        GameState.domesticCupIndex += 1;
                        GameState.nextDomesticCupRound(GameState.domesticCupIndex);
                    }
                }
                break;
            case 4:
                inPlay = true;

                if (gameMode == 0) {
                    if (GameState.currentMatch[5] == 3) {
                        GameState.calculateCupResults(1, true, 2);
                        GameState.europeanRoundIndex += 1;
                        GameState.nextEuropeanCupRound(GameState.europeanRoundIndex);
                    }

                    if (GameState.currentMatch[5] == 2) {
                        GameState.calculateCupResults(0, true, 2);
                        GameState.domesticCupIndex += 1;
                        GameState.nextDomesticCupRound(GameState.domesticCupIndex);
                    }
                }
                break;
            default:
                break;
        }

        return 0;
    }

    public static int getPositionRating(byte[] attributes, int position) {
        int judgement = 0;
        byte primaryPosition = (byte) GameState.getPlayerPositionType(attributes);

        switch (primaryPosition) {
            case 0:
                int handlingLeft = ((attributes[17] << 1) * 5);
                int handlingRight = ((attributes[18] << 1) * 5);
                int positioningLeft = ((attributes[16] << 1) * 5);
                int positioningRight = ((attributes[19] << 1) * 5);

                judgement = (handlingLeft + handlingRight + positioningLeft + positioningRight)
                        / 4;

                if (position != 0) {
                    judgement = (judgement * 3) / 4;
                }
                break;
            case 1:
                handlingLeft = ((attributes[22] << 1) * 5);
                handlingRight = ((attributes[19] << 1) * 5);
                positioningLeft = ((attributes[17] << 1) * 5);
                positioningRight = ((attributes[18] << 1) * 5);

                judgement = (handlingLeft + handlingRight + positioningLeft + positioningRight)
                        / 4;

                if (position == 0) {
                    judgement = (judgement * 3) / 4;
                } else if (position == 2) {
                    judgement = (judgement * 3) / 4;
                } else if (position == 3) {
                    judgement = (judgement * 2) / 4;
                }
                break;
            case 2:
                handlingLeft = ((attributes[18] << 1) * 5);
                handlingRight = ((attributes[19] << 1) * 5);
                positioningLeft = ((attributes[21] << 1) * 5);
                positioningRight = ((attributes[20] << 1) * 5);

                judgement = (handlingLeft + handlingRight + positioningLeft + positioningRight)
                        / 4;

                if (position == 0) {
                    judgement = (judgement * 2) / 4;
                } else if (position == 1) {
                    judgement = (judgement * 3) / 4;
                } else if (position == 3) {
                    judgement = (judgement * 3) / 4;
                }
                break;
            case 3:
                handlingLeft = ((attributes[22] << 1) * 5);
                handlingRight = ((attributes[16] << 1) * 5);
                positioningLeft = ((attributes[21] << 1) * 5);
                positioningRight = ((attributes[20] << 1) * 5);

                judgement = (handlingLeft + handlingRight + positioningLeft + positioningRight)
                        / 4;

                if (position == 0) {
                    judgement = (judgement * 1) / 4;
                } else if (position == 1) {
                    judgement = (judgement * 2) / 4;
                } else if (position == 2) {
                    judgement = (judgement * 9) / 10;
                }
                break;
            case 4:
                Log.log("i don't think this should happen, no players default position should be a sub??");
                break;
        }

        return judgement;
    }

    public static void clearSelections() {
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 50; i++) {
                usedPlayers[side][i] = -1;
            }
        }
    }

    private static boolean isNotSelected(int i, int side) {
        for (int used = 0; used < 50; used++) {
            if (usedPlayers[side][used] == i) {
                return false;
            }
        }

        return true;
    }

    // Picks the lineup slot for a commentary marker, using the formation lines
    // and avoiding players already named in the current passage.
    public static int selectPlayer(int index, int side, int teamIndex, boolean validated) {
        int result = -1;
        byte defence = 0;
        int midfield = 0;
        int attack = 0;
        byte formationStructureCount = GameState.formationTemplates[teamIndex][0];
        byte[] ids = GameState.lineupOrder[0];

        if (side != homeTeamIndex) {
            ids = GameState.lineupOrder[1];
        }

        // reuse the earlier pick while that player is still available
        if ((usedPlayers[side][index] != -1) && (index < 41)) {
            byte slot = ids[usedPlayers[side][index]];

            if (getTeamStats(side)[slot][31] == 0) {
                return usedPlayers[side][index];
            }
        }

        if (formationStructureCount == 3) {
            defence = GameState.formationTemplates[teamIndex][1];
            midfield = GameState.formationTemplates[teamIndex][2];
            attack = GameState.formationTemplates[teamIndex][3];
        } else if (formationStructureCount == 4) {
            defence = GameState.formationTemplates[teamIndex][1];
            midfield = GameState.formationTemplates[teamIndex][2];
            attack = GameState.formationTemplates[teamIndex][3] + GameState.formationTemplates[teamIndex][4];
        } else if (formationStructureCount == 5) {
            defence = GameState.formationTemplates[teamIndex][1];
            midfield = GameState.formationTemplates[teamIndex][2]
                    + GameState.formationTemplates[teamIndex][3] + GameState.formationTemplates[teamIndex][4];
            attack = GameState.formationTemplates[teamIndex][5];
        }

        int rule = 0;

        if (index == 41) {
            result = focusPlayer;
        } else if (index == 48) {
            result = GameScreen.lastCount;
        } else if (index == 49) {
            result = GameScreen.rosterSlotA;
        } else {
            rule = selectionRules[index];

            switch (rule) {
                case 0:
                    result = 0;
                    break;
                case 1: {
                    int rnd = (TrigTables.nextRandom() & 0xFFFF) % defence;

                    for (int r = 0; r < (defence); r++) {
                        int p = 1 + ((r + rnd) % (defence));

                        if (isNotSelected(p, side)) {
                            byte slot = ids[p];

                            if (getTeamStats(side)[slot][31]
                                    == 0) {
                                result = p;
                                break;
                            }
                        }
                    }
                }
                break;
                case 2: {
                    int rnd = (TrigTables.nextRandom() & 0xFFFF) % midfield;

                    for (int r = 0; r < (midfield); r++) {
                        int p = (1 + defence) + ((r + rnd) % (midfield));

                        if (isNotSelected(p, side)) {
                            byte slot = ids[p];

                            if (getTeamStats(side)[slot][31]
                                    == 0) {
                                result = p;
                                break;
                            }
                        }
                    }
                }
                break;
                case 3: {
                    int rnd = (TrigTables.nextRandom() & 0xFFFF) % attack;

                    for (int r = 0; r < (attack); r++) {
                        int p = ((1 + defence) + midfield) + ((r + rnd) % (attack));

                        if (isNotSelected(p, side)) {
                            byte slot = ids[p];

                            if (getTeamStats(side)[slot][31]
                                    == 0) {
                                result = p;
                                break;
                            }
                        }
                    }
                }
                break;
                case 5: {
                    if (period == 4) {
                        if (side == 0) {
                            result = kickerOne;
                        } else {
                            result = kickerTwo;
                        }
                    } else if (side == 0) {
                        result = GameState.getPlayerSlot(GameState.matchLeagueA,
                                GameState.matchTeamA, teamSelections[side][2]);
                    } else {
                        result = GameState.getPlayerSlot(GameState.matchLeagueB,
                                GameState.matchTeamB, teamSelections[side][2]);
                    }
                }
                break;
                default:
                    break;
            }
        }

        if (result < 0) {
            int random = (TrigTables.nextRandom() & 0xFFFF) % 10;

            for (int j = 1; j < 11; j++) {
                int k = 1 + (((j + random)) % 10);

                if (isNotSelected(k, side)) {
                    byte slot = ids[k];

                    if (getTeamStats(side)[slot][31] == 0) {
                        result = k;
                        break;
                    }
                }
            }
        }

        if (result < 0) {
            Log.log("error no players could be found for " + index + "  ARRRRGGGGHHHH!");
        }

        usedPlayers[side][index] = (byte) result;

        return result;
    }

    public static byte[][] getTeamStats(int side) {
        if (homeTeamIndex == side) {
            return GameState.playerStats;
        }

        return GameState.opponentStats;
    }

    public static int getDefenseRating(int table, int value) {
        int result = 0;
        result += positionWeights[table][positionOrder[GameState.trainingSettings[(value
                * 4) + 0]]];
        result += attackWeights[GameState.playingStyle][positionOrder[GameState.trainingSettings[(value
                * 4) + 0]]];
        result += tacticWeights[GameState.playingStyle][(GameState.passingStyle + 1) & 0x03];
        return result;
    }

    public static void buildCommentary(int value) {
        int homeTeam = GameState.matchLeagueA;
        int homeSlot = GameState.matchTeamA;
        int awayTeam = GameState.matchLeagueB;
        int awaySlot = GameState.matchTeamB;

        byte homeAttr = GameState.teamData[homeTeam][18 + (homeSlot * 0x58) + 36];
        byte awayAttr = GameState.teamData[awayTeam][18 + (awaySlot * 0x58) + 36];

        commentaryTable = generatePeriod(getTeamStats(0), getTeamStats(1),
                (short) eventCount, value, (short) possessionSide, (short) GameState.matchType,
                homeAttr, awayAttr);

        eventCursor = 0;
    }

    private static int pickRandomNode(int mask) {
        int nodeId = rootNode;
        int[] index = new int[40];
        int flag = 0;

        for (int j = 0; j < 40; j++) {
            index[j] = 0;
        }

        int n = 0;

        while (nodeId >= 0) {
            int nodeFlags = (((nodeTable[nodeId][5]
                            & 0xFFFF) << 16) | ((nodeTable[nodeId][4]
                            & 0xFFFF) << 0));

            if (((nodeFlags & mask) != 0) && (nodeTable[nodeId][2] >= 0)) {
                index[(n++)] = nodeId;
            }

            nodeId = nodeTable[nodeId][1];
        }

        int picked = (TrigTables.nextRandom() & 0xFFFF) % n;
        return index[picked];
    }

    private static int pickFromFairometer(short table, byte[] attributes, int mode) {
        short optionsIndex = nodeTable[table][2];
        short candidateCount = 0;
        int roll = 0;

        if (nodeTable[optionsIndex][1] < 0) {
            return optionsIndex;
        }

        for (int i = 0; i < 100; i++) {
            candidateNodes[i] = 0;
        }

        short tally = 0;
        short ruleValue = 0;

        if (teamSide == homeTeamIndex) {
            int position = GameState.getPositionType(mode, playerId);

            if (position == 4) {
                position = GameState.getPlayerPositionType(attributes);
            }

            short positionStat = (short) (GameState.trainingFocusBonus[(position * 10) + GameState.trainingSettings[(position * 4) + 0]]
                    + GameState.trainingFocusBonus[(position * 10) + GameState.trainingSettings[(position * 4) + 2 + 0]]);

            roll = getDefenseRating(mode, position);
            tally = (short) (positionStat + (short) ((attributes[32] - 50) >> 2)
                        + (short) ((100 - attributes[28]) >> 4));
            ruleValue = tacticBias[GameState.tacklingStyle];
        }

        do {
            short defence = 5;
            short skill = (short) attributes[16 + nodeTable[optionsIndex][8]];

            if ((nodeTable[optionsIndex][8] == 19)
                    && (playerId != 0)) {
                skill = (short) (skill + ruleValue);
            }

            short starterBonus = (short) ((short) (skill + tally) - 80);
            short d = nodeTable[optionsIndex][7];

            if (d > 5) {
                if (starterBonus >= 0) {
                    defence = (short) (defence + (starterBonus >> 2));
                } else {
                    defence = (short) (defence + (starterBonus / 16));
                }

                defence = (short) (defence + roll);
            } else if (d < 5) {
                if (starterBonus >= 0) {
                    defence = (short) (defence - (starterBonus >> 2));
                } else {
                    defence = (short) (defence - (starterBonus / 16));
                }

                defence = (short) (defence - roll);
            }

            defence = (short) MathUtil.max(defence, 2);

            for (int i = 0; (i < defence) && (candidateCount < 100); candidateNodes[(candidateCount++)] = optionsIndex, i++) {
            }

            if (candidateCount >= 100) {
                Log.log("Fairometer overflow, node id " + optionsIndex);
            }

            optionsIndex = nodeTable[optionsIndex][1];
        } while (optionsIndex >= 0);

        int pick = (TrigTables.nextRandom() & 0xFFFF) % candidateCount;
        return candidateNodes[pick];
    }

    public static short[] readPlayerSkills(short team, short slot) {
        short[] skills = new short[4];
        int base = 18 + (0x58 * slot);
        skills[0] = (short) (((GameState.teamData[team][base + 80] & 0xFF) << 8)
                | ((GameState.teamData[team][base + 81] & 0xFF) << 0));
        skills[1] = (short) (((GameState.teamData[team][base + 82] & 0xFF) << 8)
                | ((GameState.teamData[team][base + 83] & 0xFF) << 0));
        skills[2] = (short) (((GameState.teamData[team][base + 84] & 0xFF) << 8)
                | ((GameState.teamData[team][base + 85] & 0xFF) << 0));
        skills[3] = (short) (((GameState.teamData[team][base + 86] & 0xFF) << 8)
                | ((GameState.teamData[team][base + 87] & 0xFF) << 0));
        return skills;
    }

    private static int initPeriod() {
        if (period == 4) {
            int penaltyIndex = 10;
            int otherPenaltyIndex = penaltyIndex;

            // penalty takers from the back of each lineup, skipping unavailable players
            for (int i = 0; i <= 8; i++) {
                byte slot = GameState.lineupOrder[0][penaltyIndex];

                while (GameState.playerStats[slot][31] != 0) {
                    penaltyIndex--;
                    slot = GameState.lineupOrder[0][penaltyIndex];
                }

                penaltyOrder[homeTeamIndex][i] = (byte) penaltyIndex;

                if (penaltyIndex > 0) {
                    penaltyIndex--;
                } else {
                    penaltyIndex = 10;
                }

                slot = GameState.lineupOrder[1][otherPenaltyIndex];

                while (GameState.opponentStats[slot][31] != 0) {
                    otherPenaltyIndex--;
                    slot = GameState.lineupOrder[1][otherPenaltyIndex];
                }

                penaltyOrder[(1 - homeTeamIndex)][i] = (byte) otherPenaltyIndex;

                if (otherPenaltyIndex > 0) {
                    otherPenaltyIndex--;
                } else {
                    otherPenaltyIndex = 10;
                }
            }
        }

        kickerOne = 10;
        kickerTwo = 10;
        roundIndex = 0;
        possessionSide = 0;
        eventCount = 0;
        periodBase = periodOffset[period];
        eventFlags = 0;

        byte homeAttr = GameState.teamData[GameState.matchLeagueA][18 + (GameState.matchTeamA * 0x58) + 36];
        byte awayAttr = GameState.teamData[GameState.matchLeagueB][18 + (GameState.matchTeamB * 0x58) + 36];

        int initFlags;

        if (period == 0) {
            possessionSide = 0;
            initFlags = getInitialFlags();
        } else {
            possessionSide = 1;
            initFlags = 256;
        }

        Log.log("Create commentary table");

        commentaryTable = generatePeriod(getTeamStats(0), getTeamStats(1),
                (short) 0, initFlags, (short) (period % 2), (short) GameState.matchType,
                homeAttr, awayAttr);

        Log.log("Set up player names");

        GameScreen.drawTeamLists(getTeamStats(0), getTeamStats(1), 1);

        clearSelections();
        momentum = 50;
        targetMomentum = 50;
        eventCursor = 0;

        if (GameScreen.currentIndex == 31) {
            nextEvent();
            GameScreen.gotoPage(31, false);
        }

        for (int i = 0; i < 20; i++) {
            playerStats[i][6] = playerStats[i][4];
            playerStats[i][7] = playerStats[i][5];
        }

        Log.log("Set to in-play");
        setState(2);
        return 0;
    }

    private static int getInitialFlags() {
        int initFlags = 0x00080000;

        switch (GameState.currentMatch[5]) {
            case 0:
                initFlags = initFlags | 0x08000000;
                break;
            case 1: {
                switch (GameState.getFormMessage(true)) {
                    case 9:
                        initFlags = initFlags | 0x00400000;
                        break;
                    case 10:
                        initFlags = ((initFlags | 0x00800000) | 0x04000000);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 2:
            case 3:
                initFlags = initFlags | 0x01000000;
                break;
            default:
                break;
        }

        return initFlags;
    }
}
