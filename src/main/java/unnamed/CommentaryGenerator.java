/*
 * Builds and plays back a per-period commentary table for a simulated match. Loaders read the node
 * tree, player chunks and constant tables from resources. generatePeriod then calls
 * addChunkToTable repeatedly; each call picks a root node by flag mask and walks weighted
 * children, writing one 8-short record per step and returning the mask for the next chunk. During
 * play, tick eases momentum, advances periodMinute and uses nextEvent to release each record whose
 * minute has come. applyEventFlags then updates match statistics, cards, the event log and penalty
 * kickers. setState and initPeriod move through period end, period start and in-play, rebuilding
 * the table each period. All state is static and shared, so the resource loaders must run before
 * any period is generated.
 */
package unnamed;

/** Match commentary that records the path through the tree. */
class CommentaryGenerator {

    /**
     * Rows are squad indexes; initPeriod touches rows 0 to 19. Column 0 drifts toward column 1
     * each minute and column 2 drains in applyMinuteEffects. Columns 4 and 5 are incremented on
     * scoring and 0x20000 card flags for the user's side. Columns 6 and 7 hold copies of 4 and 5
     * taken at period start.
     */
    public static short[][] playerStats;

    /**
     * 18 pairs indexed by node outcome: entry 2*outcome is the next mask (31 bits) and entry
     * 2*outcome+1 is the top bit of the stored word, which makes getNextMask clear marker
     * selections.
     */
    public static int[] eventTable;

    /**
     * Five per-period end timers; generatePeriod keeps adding chunks until the table timer reaches
     * the current period's value.
     */
    private static byte[] periodThreshold;
    /**
     * Five per-period minute offsets; initPeriod copies the current one into periodBase for the
     * displayed clock and event minutes.
     */
    private static byte[] periodOffset;

    /**
     * 54 entries indexed by a node's field 9; the chosen value becomes a record's ball position
     * and is mirrored as 100 minus it for side 1.
     */
    public static byte[] ballPositions;

    /**
     * Twelve rows of 20; only the first 11 columns come from the setup resource, and the rest are
     * filled with 10.
     */
    public static byte[][] formationTable;

    /**
     * One variable-length byte array per marker id; each is stored in the setup data after a
     * single length byte.
     */
    public static byte[][] markerTokens;

    /**
     * Per side, per marker id: the lineup slot already chosen in this passage, or -1. selectPlayer
     * reads and writes it, and clearSelections resets it, so each row needs markerCount entries.
     */
    public static byte[][] usedPlayers;
    /**
     * Marker id to selectPlayer rule: 0 gives slot 0, 1 a defender, 2 a midfielder, 3 an attacker
     * and 5 a penalty taker or role player. Any other value, including 6, 7, 8 and -1, falls
     * through to the random outfield fallback. Markers 41, 48 and 49 are resolved before this
     * table is read.
     */
    public static byte[] selectionRules = {0, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 5, 6, 6, 6, 7, 7, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * Minimum gap between released records, indexed by configValues[3]; tick raises it to 2000
     * when the last record carried flag 0x04 or 0x08.
     */
    public static int[] longDelayMs = {1700, 1000, 300};
    /**
     * Minimum gap between minute ticks when no record is due, indexed the same way as longDelayMs.
     */
    public static int[] shortDelayMs = {400, 200, 100};
    /**
     * Sizes both the usedPlayers rows and the markerTokens array.
     */
    public static int markerCount = 50;

    /**
     * Scratch list of up to 100 node ids for pickFromFairometer; each option appears once per unit
     * of its weight.
     */
    public static short[] candidateNodes;
    /**
     * The table being played back. generatePeriod returns tableData itself, so this and tableData
     * are the same array after a build.
     */
    public static short[] commentaryTable;
    /**
     * Index of the next record for nextEvent to release; it is reset to 0 after each build.
     */
    public static int eventCursor = 0;
    /**
     * Side acting while a table is built; addChunkToTable reads it from the header and writes it
     * back, and pickFromFairometer compares it with userSide.
     */
    public static int teamSide;
    public static int gameMode;
    public static int nodeCount;
    public static int rootNode;
    /**
     * Lineup slot of the acting player, carried across chunks; addChunkToTable resets a negative
     * value to 0 before indexing the lineup.
     */
    public static int primarySlot;
    public static int secondarySlot;
    public static int currentTextId = 0;
    /**
     * Header of 3 shorts (record count, timer, acting side), then 8 shorts per record: minute,
     * text id, ball position, flags high half, flags low half, marker pair, side, parameter.
     * addChunkToTable stops at 70 records.
     */
    public static short[] tableData;
    /**
     * Twelve shorts per node. Entry 1 is the next sibling and entry 2 the first child;
     * loadNodeTable documents how the other entries are filled.
     */
    public static short[][] nodeTable;
    /**
     * Set by setState: 0 is period end, 1 starts the next period, 2 is in play. tick only acts on
     * 2.
     */
    public static int phase;
    public static int periodBase;
    /**
     * 0 to 3 for normal periods and 4 for the penalty shootout, which generatePeriod, initPeriod
     * and selectPlayer handle separately.
     */
    public static int period;
    public static int periodMinute;
    public static long lastTickTime;
    /**
     * Full 32-bit flag word of the last released record, rebuilt from its two halves by nextEvent.
     */
    public static int eventFlags = 0;
    /**
     * Eased toward targetMomentum by one eighth per tick; applyMinuteEffects buckets it at 33 and
     * 66.
     */
    public static int momentum = 0;
    /**
     * Ball position of the last released record, in the range 0 to 100 after side mirroring.
     */
    public static int targetMomentum = 0;
    /**
     * Length-prefixed entries; seekPacked walks them to find an index.
     */
    public static byte[] packedStrings;
    public static byte formatVersion;
    private static long lastRecordTime = 0;
    /**
     * Toggled every 300 ms by tick while flag 0x100 is set, and forced to 0 otherwise.
     */
    public static byte blinkState = 0;
    public static long lastBlinkTime;
    /**
     * Field 7 of the last released record: a packed kicker pair or, on a 0x20000000 record, a bit
     * number for the rebuild mask.
     */
    public static int eventParam;
    public static int passCount;
    public static int shotCount;
    /**
     * Adds extra bits to outcomes 3 and 9 in getEventFlags and is cleared once used.
     */
    private static boolean pendingFlag;
    /**
     * Next slot in eventBuffer; each event takes five shorts, so slot n starts at n*5.
     */
    public static int eventWriteIndex;
    public static byte possessionSide;
    /**
     * Marker pair of the last record: the low byte is the primary marker, the high byte the
     * secondary.
     */
    public static int currentMarkers = 0;
    public static short[] eventBuffer;
    /**
     * Current shootout round; it also selects the penaltyOrder entry for kickers in
     * generatePeriod.
     */
    public static byte roundIndex = 0;
    /**
     * kickerOne and kickerTwo are lineup slots of the current takers for side 0 and side 1.
     * selectPlayer's rule 5 returns them during period 4.
     */
    public static byte kickerOne;
    public static byte kickerTwo;
    /**
     * Player records per chunk file, read from chunk 0; decodePlayerRecord divides player ids by
     * it.
     */
    public static int tableChunkLength;
    /**
     * -1 means no chunk is cached yet, so the first loadChunk call always loads.
     */
    public static int loadedChunkIndex = -1;
    public static byte[] loadedChunkData;
    /**
     * Ball position of the most recent chosen node; getNextMask treats values above 80 specially
     * for outcome 6.
     */
    public static short lastBallPosition;
    /**
     * Side controlled by the user; lineupOrder row 0 and GameState.playerStats belong to it, and
     * row 1 and opponentStats to the other side.
     */
    public static int userSide;
    /**
     * Per side, four role entries; selectPlayer's rule 5 uses entry 2 outside the shootout.
     */
    public static short[][] rolePlayers;
    public static boolean matchOver;
    private static boolean periodFinished;
    /**
     * Indexed by GameState.tacklingStyle and added to getNextMask's 60 percent booking chance when
     * the possessing side is the user's.
     */
    private static int[] bookingBias = {10, -10, 0};
    /**
     * Indexed by tacklingStyle; pickFromFairometer adds it to the skill when a node's skill field
     * is 19 and the actor is not in slot 0.
     */
    private static short[] tacticBias = {-10, 10, 0};
    /**
     * Per side, the lineup slots that take kicks in order. initPeriod refills the first nine
     * entries for period 4; the defaults count down from slot 10 to slot 0.
     */
    private static byte[][] penaltyOrder = {{10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}, {10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    /**
     * Last primary and secondary marker ids; they carry over into later records whenever a node
     * has no marker of its own.
     */
    public static int primaryMarkerId;
    public static int secondaryMarkerId;
    /**
     * Lineup slot that card flags apply to; set from the target slot by flag 0x10000 and used as
     * marker 41 in selectPlayer.
     */
    public static int focusPlayer = 0;
    /**
     * When set, tick releases every due record and minute in one call without waiting; a 0x02
     * record clears it.
     */
    public static boolean skipMode = false;
    /**
     * Maps a training setting to a column of formationWeights and styleWeights; setting 0 reads
     * column 6.
     */
    private static int[] positionOrder = {6, 8, 5, 4, 3, 2, 1, 0, 9, 7};
    /**
     * Rows are formation indexes and columns are reached through positionOrder; getTacticsBonus
     * adds one cell to the weight bonus.
     */
    public static byte[][] formationWeights = {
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
    /**
     * Rows are GameState.playingStyle values and columns are reached through positionOrder, as in
     * formationWeights.
     */
    public static byte[][] styleWeights = {
        {-5, 5, 2, -5, 0, -3, -3, 3, 3, 2},
        {1, 0, 4, 0, 2, 2, 0, 1, 1, 2},
        {3, 3, 2, -3, 0, 3, 3, -3, -2, 2},
        {3, 2, 2, 4, 2, 0, -3, 2, 1, 3},
        {0, 1, 2, 5, 2, 0, -1, -2, 1, 2},
        {-5, 5, 2, -1, 3, -3, 2, 2, 1, -1}
    };
    /**
     * Rows are playingStyle values; the column is (passingStyle + 1) & 3, so passingStyle -1 reads
     * column 0.
     */
    private static byte[][] tacticWeights = {{2, -3, -1, 3}, {1, 1, 1, 1}, {3, -1, 1, -1}, {3, 1, 0, -2}, {1, 2, 1, -1}, {1, -2, -1, 3}};

    /**
     * Gives fresh zeroed role arrays for both sides and clears the pass, shot and match-over state
     * before a match.
     */
    public static void resetState() {
        rolePlayers = new short[2][4];
        passCount = 0;
        shotCount = 0;
        matchOver = false;
    }

    /**
     * Returns the mask for the next chunk: eventTable's entry for the outcome, except outcome 6,
     * which picks among 32, 1024 and 2048. When the outcome's flag entry is set it also clears
     * marker selections, so the next passage can name players again.
     */
    public static int getNextMask(int outcome) {
        int value = eventTable[(outcome * 2) + 0];

        if (outcome == 6) {
            int bias = 0;

            if (possessionSide == userSide) {
                bias = bookingBias[GameState.tacklingStyle];
            }

            // A ball position above 80 takes the 32 mask and skips the card choice altogether.
            if (lastBallPosition > 80) {
                value = 32;
            } else if ((((TrigTables.nextRandom()) & 0xFFFF) % 100) < 60 + bias) {
                byte offenderSide = (byte) (possessionSide ^ 1);

                value = 1024;

                // Bit 0 of column 30 is set by applyEventFlags on an earlier 0x20000 card, so this
                // offender gets 2048 instead of 1024.
                if ((getTeamStats(offenderSide)[GameState.lineupOrder[offenderSide == userSide ? 0 : 1][focusPlayer]][30] & 0x01) != 0) {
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

        // The odd entry holds only the top bit of the stored word, so it is 0 or 1.
        if ((eventTable[(outcome * 2) + 1] & 0x01) != 0) {
            clearSelections();
        }

        return value;
    }

    /**
     * Turns a node outcome into the record's flag word. Side-based outcomes also get 0x80 when
     * side 0 acts and 0x40 when side 1 acts; addChunkToTable reads these to hand the next chunk to
     * the other side. For example, outcome 0 for side 0 gives
     * 0x04|0x800|0x80000|0x1000000|0x2000000|0x80. applyEventFlags counts that as a score for side
     * 0, and the next chunk is played by side 1.
     */
    public static int getEventFlags(int outcome, int side) {
        int flags = 0;
        boolean isSideBased = false;

        switch (outcome) {
            case 0: {
                // 0x04 and 0x08 are what tallyScores and applyEventFlags count as a score for side
                // 0 and side 1.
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
                // 0x200000 makes applyEventFlags log the opposing target player under the other
                // side, and it skips the scorer's stat bonus.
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
                // pendingFlag adds bits only once; it is cleared in the same step so a later
                // outcome 3 does not repeat them.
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
                // 0x10000 is what moves focusPlayer to the target in applyEventFlags, so while
                // cheat 8 is active outcome 16 leaves the focus where it was.
                if (!GameState.cheatActivated[8]) {
                    flags = flags | 0x10000;
                }
                break;
            default:
                break;
        }

        // 0x80 here makes addChunkToTable set teamSide to 1, and 0x40 sets it to 0.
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
        // Header: node count, then the root node id, both 4-byte ints. Each node follows as one of
        // two packed forms.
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

            // High bit set: the flagged form of 8 bytes. It holds the child in bits 0-9, the
            // sibling in bits 10-19 and 6 bits into entry 3. A second int is split into entries 4
            // (low 16) and 5 (high 16), which pickRandomNode joins back into a 32-bit mask.
            // Example: 0x80000C01 gives child 1 and sibling 3.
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
                // Otherwise a 10-byte node. The first int holds the outcome (entry 4), the
                // ballPositions index (entry 9), the fairometer bias (entry 7) and the primary and
                // secondary markers (entries 10 and 11). The second int holds the links and a
                // 12-bit text id (entry 5). A little-endian short then supplies the skill index
                // (entry 8), the duration (entry 6) and 3 bits into entry 3.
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

                // All-ones field values mean "none" and are stored as -1, which the readers test
                // with >= 0.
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

            // Applies to both forms: a 10-bit link of 1023 ends the sibling or child chain.
            if (nodeTable[i][2] == 1023) {
                nodeTable[i][2] = -1;
            }

            if (nodeTable[i][1] == 1023) {
                nodeTable[i][1] = -1;
            }
        }

        // Drops the raw buffer and requests collection so only the unpacked table stays alive.
        data = null;
        System.gc();
    }

    /**
     * Appends one event of five shorts: type, player id high byte, player id low byte, side and
     * minute. Each value is cast to byte, so a low byte of 200 reads back as -56. Callers log
     * goals as type 0 and cards as types 1 and 2.
     */
    public static void recordEvent(int eventType, int playerId, int side, int minute) {
        int base = eventWriteIndex * 5;

        eventBuffer[base] = (byte) eventType;

        eventBuffer[base + 1] = (byte) ((playerId >> 8) & 0xFF);

        eventBuffer[base + 2] = (byte) (playerId & 0xFF);

        eventBuffer[base + 3] = (byte) side;

        eventBuffer[base + 4] = (byte) minute;

        eventWriteIndex++;
    }

    /**
     * Walks the event tree and builds the table showing match progress.
     * Each table record is 8 shorts after a 3-short header.
     */
    public static short[] generatePeriod(byte[][] homeTeam, byte[][] awayTeam,
            short startTimer, int initialFlags, short startSide,
            short matchType, int homeFormation, int awayFormation) {
        // Records with a timer below this end value keep the normal-period loop going; the
        // shootout uses the padded value below instead.
        short endTimer = (short) periodThreshold[period];

        // Adds 0 to 2 at random; only the shootout's closing record uses it.
        short paddedEndTimer = (short) (endTimer + ((TrigTables.nextRandom()) & 0xFF) % 3);

        // Resets the header so this build writes records from index 0 at the given timer and side.
        tableData[0] = 0;
        tableData[1] = startTimer;
        tableData[2] = startSide;

        // Shootout: up to five rounds of one kick per side, then sudden death. A kick is counted
        // as scored when addChunkToTable returns 256. A return of -1 means the table overflowed
        // and stops everything.
        if (period == 4) {
            // The shootout tallies start from the match score stored in matchStats.
            int homePenalties = GameState.matchStats[0];
            int awayPenalties = GameState.matchStats[1];
            byte startRound = roundIndex;

            Log.log("Start: round " + startRound + " team " + startSide);
            int nextFlags = 0;

            for (int round = roundIndex; round < 5; round++) {
                kickerOne = penaltyOrder[0][roundIndex];
                kickerTwo = penaltyOrder[1][roundIndex];
                int lastRecord = tableData[0];

                if (lastRecord > 0) {
                    lastRecord -= 1;
                }

                // Start of the last written record, or record 0 while the table is empty; each
                // round's kicker pair and flags are stamped there.
                int base = 3 + (lastRecord * 8);

                // home
                if (startSide == 0) {
                    tableData[2] = 0;

                    nextFlags = addChunkToTable(tableData, homeTeam, awayTeam, 32,
                            homeFormation, awayFormation);

                    if (nextFlags == 256) {
                        Log.log("Team 1 scores, round " + round);
                        homePenalties += 1;
                    } else {
                        if (nextFlags == -1) {
                            // 0x18 in the high half is flag 0x180000. In applyEventFlags, 0x100000
                            // loads the kickers from field 7 and 0x80000 clears the selections.
                            tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                            tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                            break;
                        }

                        Log.log("Team 1 misses, round " + round);
                    }
                } else {
                    // A shootout resumed with side 1 to kick skips side 0's kick for that first
                    // round only.
                    startSide = 0;
                }

                // Side 1 kicks only while the result is still open. In round 3, with side 0 on 4
                // and side 1 on 1, the lead of 3 exceeds 5 - 3 = 2, so side 1's kick is skipped.
                if ((homePenalties - awayPenalties <= 5 - round) && (awayPenalties - homePenalties < 5 - round)) {
                    tableData[2] = 1;

                    nextFlags = addChunkToTable(tableData, homeTeam, awayTeam, 32,
                            homeFormation, awayFormation);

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

                // Stops once a lead equals or exceeds the rounds left; for example, a lead of 2
                // after round 3 ends it.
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

            // The header is saved before each sudden-death pair so that pair can be discarded if
            // it has to be replayed.
            short[] backup = new short[3];

            // sudden death
            while (((homePenalties == awayPenalties) || (startSide != 0)) && (nextFlags != -1)) {
                kickerOne = penaltyOrder[0][(roundIndex) % 11];
                kickerTwo = penaltyOrder[1][(roundIndex) % 11];
                backup[0] = tableData[0];
                backup[1] = tableData[1];
                backup[2] = tableData[2];
                int lastRecord = tableData[0];

                if (lastRecord > 0) {
                    lastRecord -= 1;
                }

                int base = 3 + (lastRecord * 8);

                if (startSide == 0) {
                    tableData[2] = 0;

                    int homeFlags = addChunkToTable(tableData, homeTeam, awayTeam, 32,
                            homeFormation, awayFormation);

                    if (homeFlags == 256) {
                        homePenalties += 1;
                    } else if (homeFlags == -1) {
                        tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                        tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                        break;
                    }
                }

                tableData[2] = 1;
                nextFlags = addChunkToTable(tableData, homeTeam, awayTeam, 32,
                        homeFormation, awayFormation);

                if (nextFlags == 256) {
                    awayPenalties += 1;
                } else if (nextFlags == -1) {
                    tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                    tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                    break;
                }

                tableData[base + 3] = (short) (tableData[base + 3] | 0x18);

                tableData[base + 7] = (short) ((kickerTwo << 8) | kickerOne);

                // Rounds advance while side 0 has at most 8 and fewer than 8 rounds were used, or
                // when the pair broke the tie. Otherwise restoring the header discards that pair's
                // records and timer, and the loop replays it.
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

            // Resets the kickers to the starting round's pair so playback begins with the first
            // takers; later pairs arrive through 0x100000 records.
            kickerOne = penaltyOrder[0][startRound];
            kickerTwo = penaltyOrder[1][startRound];
        } else {
            // Normal periods chain chunks, each started with the mask returned by the previous
            // one, until the timer reaches the end value or an overflow returns -1.
            int nextFlags = initialFlags;

            do {
                nextFlags = addChunkToTable(tableData, homeTeam, awayTeam, nextFlags,
                        homeFormation, awayFormation);
            } while ((tableData[1] < endTimer) && (nextFlags != -1));
        }

        if (period != 4) {
            Log.log("Add end of period chunk");

            // The closing chunk's mask depends on the period and score; see getPeriodFlags.
            int flags = getPeriodFlags(tableData, matchType);
            addChunkToTable(tableData, homeTeam, awayTeam, flags, homeFormation, awayFormation);

            int recordCount = tableData[0];
            int base = 3 + ((recordCount - 1) * 8);
            // Low-half bit 2 is flag 0x02 on the last record, which applyEventFlags turns into
            // setState(0) to end the period.
            tableData[base + 4] = (short) (tableData[base + 4] | 2);
        } else {
            // The shootout's closing record is placed at least one minute after the last kick, or
            // at the padded end if that is later. With a timer of 12 and a padded end of 14 it
            // lands at 14; with a padded end of 11 it lands at 13.
            if (paddedEndTimer <= tableData[1]) {
                tableData[1] = (short) (tableData[1] + 1);
            } else {
                tableData[1] = paddedEndTimer;
            }

            // The closing record is built by hand: it copies the text id and side of the previous
            // record, puts the ball at 50 and sets only flag 0x02.
            int base = 3 + (tableData[0] * 8);
            tableData[base + 0] = tableData[1];
            tableData[base + 3] = 0;
            tableData[base + 4] = 2;
            tableData[base + 1] = tableData[base + 1 - 8];
            tableData[base + 6] = tableData[base + 6 - 8];
            tableData[base + 2] = 50;
            tableData[0] += 1;
        }

        // Index 4 is record 0's text id and index 8 its marker pair, so the display can start
        // before the first release.
        currentTextId = tableData[4];
        currentMarkers = tableData[8];
        eventFlags = 0;

        blinkState = 0;

        Log.log("Table length:" + tableData[0]);
        clearSelections();

        return tableData;
    }

    /**
     * Adds one point per record flagged 0x04 or 0x08 to the scores already in matchStats. The flag
     * word is rebuilt from the high half in field 3 and the low half in field 4; 0x04 is tested
     * first, so a record with both bits counts only for side 0.
     */
    public static byte[] tallyScores(short[] table, byte[] out) {
        out[0] = GameState.matchStats[0];
        out[1] = GameState.matchStats[1];

        for (int i = 0; i < (table[0]); i++) {
            int recordFlags = (((table[3 + ((i * 8) + 3)]
                    & 0x0000FFFF) << 16) | (table[3 + ((i * 8) + 4)] & 0x0000FFFF));

            if ((recordFlags & 0x04) != 0) {
                out[0] += 1;
            } else if ((recordFlags & 0x08) != 0) {
                out[1] += 1;
            }
        }

        return out;
    }

    /**
     * Chooses the mask for a period's closing chunk. Periods 0 and 2 give 0x10000000 and period 1
     * gives 0x20000000. In match types 2 and 3 a level score after period 1 gives 0x40000000
     * instead. Period 3 gives bit 31 when level and 0x20000000 otherwise, and period 4 always
     * gives bit 31.
     */
    public static int getPeriodFlags(short[] table, int matchType) {
        byte[] score = {GameState.matchStats[0], GameState.matchStats[1]};
        int result = 0;
        score = tallyScores(table, score);

        if ((period == 0) || (period == 2)) {
            result = 0x10000000;
        } else if (period == 1) {
            result = 0x20000000;

            if ((matchType == 2) || (matchType == 3)) {
                if (score[0] == score[1]) {
                    result = 0x40000000;
                }
            }
        } else if (period == 3) {
            if (score[0] == score[1]) {
                result = Integer.MIN_VALUE;
            } else {
                result = 0x20000000;
            }
        } else if (period == 4) {
            result = Integer.MIN_VALUE;
        }

        return result;
    }

    /**
     * Adds one chunk: it picks a root node matching the mask, then repeatedly chooses a weighted
     * child and writes a record for it until it reaches a node with no children. The header count,
     * timer and side are read at entry and written back at the end. It returns the mask for the
     * next chunk, taken from the final node's outcome, or -1 after an overflow.
     */
    public static int addChunkToTable(short[] data, byte[][] homeTeam, byte[][] awayTeam,
            int mask, int homeFormation, int awayFormation) {
        short recordCount = data[0];
        short firstRecord = recordCount;
        teamSide = (int) data[2];
        short timer = data[1];
        int lineupRow = 1;

        short lowestBit = 1;

        // lowest set flag bit, kept when the table overflows
        for (; lowestBit < 31; lowestBit++) {
            if (((mask >> lowestBit) & 0x01) != 0) {
                break;
            }
        }

        short node = (short) pickRandomNode(mask);

        do {
            lineupRow = 1;

            // lineupOrder row 0 always belongs to the user's side, whichever side number that is.
            if (teamSide == userSide) {
                lineupRow = 0;
            }

            int base = 3 + (recordCount * 8);

            if (primarySlot < 0) {
                Log.log("Invalid player id in addChunkToTable()");
                primarySlot = 0;
            }

            byte[] attributes;
            int teamFormation;
            int otherFormation;

            if (teamSide == 0) {
                attributes = homeTeam[GameState.lineupOrder[lineupRow][primarySlot]];
                teamFormation = homeFormation;
                otherFormation = awayFormation;
            } else {
                attributes = awayTeam[GameState.lineupOrder[lineupRow][primarySlot]];
                teamFormation = awayFormation;
                otherFormation = homeFormation;
            }

            // Only nodes with children produce a record; the record describes the chosen child,
            // not the node that was walked into.
            if (nodeTable[node][2] >= 0) {
                node = (short) pickFromFairometer(node, attributes, teamFormation);
                data[base + 0] = timer;
                data[base + 1] = nodeTable[node][5];
                lastBallPosition = (short) ballPositions[nodeTable[node][9]];
                data[base + 2] = lastBallPosition;
                data[base + 5] = 0;
                data[base + 6] = (short) teamSide;
                int flags = getEventFlags(nodeTable[node][4], teamSide);

                // Entry 6 of the chosen node is its duration in minutes, so later records carry
                // later minutes.
                timer += nodeTable[node][6];

                // Either of the two low bits of entry 3 adds flag 0x100, which makes tick blink
                // during that record.
                if ((nodeTable[node][3] & 0x03) != 0) {
                    flags |= 0x00000100;
                }

                data[base + 3] = 0;
                data[base + 4] = 0;
                // The flag word is split into two 16-bit halves so it fits the short table: bits
                // 16 to 31 go into field 3 and bits 0 to 15 into field 4.
                data[base + 3] = (short) (data[base + 3] | ((flags >> 16) & 0x0000FFFF));
                data[base + 4] = (short) (data[base + 4] | ((flags >> 0) & 0x0000FFFF));

                // Markers pick fresh players: the primary marker from the acting side with its
                // formation, the secondary from the other side with the other formation. Both
                // slots persist for the next step.
                if (nodeTable[node][10] >= 0) {
                    primaryMarkerId = nodeTable[node][10];
                    primarySlot = selectPlayer(nodeTable[node][10] & 0xFF,
                            teamSide, teamFormation, true);
                }

                if (nodeTable[node][11] >= 0) {
                    secondaryMarkerId = nodeTable[node][11];
                    secondarySlot = selectPlayer(nodeTable[node][11] & 0xFF,
                            teamSide ^ 1, otherFormation, true);
                }

                // Primary id in the low byte and secondary in the high byte; nextEvent copies this
                // field into currentMarkers for lowByte and highByte.
                data[base + 5] |= ((primaryMarkerId & 0xFF) << 0);
                data[base + 5] |= ((secondaryMarkerId & 0xFF) << 8);

                // Side 1's positions are mirrored so that 100 always means the same end of the
                // pitch; a stored 30 becomes 70.
                if (teamSide == 1) {
                    data[base + 2] = (short) (100 - data[3
                                + ((recordCount * 8) + 2)]);
                }

                // Outside the shootout, 0x40 gives the next step to side 0 and 0x80 to side 1. In
                // the shootout, generatePeriod sets the side for each kick.
                if (period != 4) {
                    if ((flags & 0x00000040) != 0) {
                        teamSide = 0;
                    } else if ((flags & 0x00000080) != 0) {
                        teamSide = 1;
                    }
                }

                mask = getNextMask(nodeTable[node][4]);
                recordCount++;

                // At 70 records the chunk is rolled back to its first record, which is rewritten
                // as a high-half 0x2000 record (flag 0x20000000) with lowestBit in field 7. At
                // playback, applyEventFlags rebuilds the table with mask 1 << lowestBit. The timer
                // and side are restored from that record, and -1 ends the build.
                if (recordCount >= 70) {
                    int offset = 3 + (firstRecord * 8);
                    data[offset + 3] = 0x2000;
                    data[offset + 4] = 0;
                    data[offset + 7] = lowestBit;
                    recordCount = (short) (firstRecord + 1);
                    timer = data[offset + 0];
                    teamSide = data[offset + 6];
                    mask = -1;
                    break;
                }
            } else {
                // A node without children sets node to -1, which ends the walk.
                node = nodeTable[node][2];
            }
        } while (node >= 0);

        data[0] = recordCount;
        data[1] = timer;
        data[2] = (short) teamSide;

        return mask;
    }

    /**
     * Loads the packed player records and seeds the live team tables.
     */
    public static void loadTableHeader() {
        int offset = 0;
        // The first 4 bytes of chunk 0 are two big-endian shorts: the player count and the number
        // of records per chunk.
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

        // Opponent rows start at 50 in column 32 and 100 in column 28, with every other column
        // zero.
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

    /**
     * Fills 20 squad entries from a league block. Teams are 0x58 bytes apart after an 18-byte
     * header, and their player ids start 40 bytes in, as big-endian shorts; team 2's ids start at
     * byte 234. A negative id leaves that entry untouched.
     */
    public static void decodeSquad(byte[][] out, byte[][] source, int league, int team) {
        int base = 18 + (team * 0x58) + 40;

        for (int i = 0; i < 20; i++) {
            short playerId = MathUtil.readShortBe(source[league], base);

            if (playerId >= 0) {
                out[i] = decodePlayerRecord(playerId, out[i]);
            }

            base += 2;
        }
    }

    public static byte[] decodePlayerRecord(int playerId, byte[] out) {
        // With 100 records per chunk, player 250 is record 50 of chunk 2.
        int chunkIndex = playerId / tableChunkLength;
        int recordIndex = (playerId % tableChunkLength);
        byte[] record = loadChunk(chunkIndex);

        // A reused array is cleared only in bytes 0 to 27, so bytes 28 to 33 keep their previous
        // values.
        if (out == null) {
            out = new byte[34];
        } else {
            for (int i = 0; i < 28; i++) {
                out[i] = 0;
            }
        }

        int pos = 4;

        // Records are variable length: one header byte whose low 5 bits give the name length, the
        // name, then 8 more bytes. Skipping a record moves pos by 1 + length + 8.
        for (int k = 0; k < recordIndex; k++) {
            byte nameHeader = record[pos++];
            pos += (nameHeader & 0x1F) + 8;
        }

        byte nameHeader = record[pos++];
        int nameLength = nameHeader & 0x1F;
        boolean insertDot = false;

        // With header bit 0x20 a dot is written after the first character (after two bytes when
        // the first byte is negative), and nameLength grows so the dot uses no source byte.
        // Letters at the start or after a space, dot or hyphen are uppercased. For example, stored
        // "abc" becomes "A.Bc".
        for (int j = 0; j < nameLength; j++) {
            if (insertDot) {
                out[j] = '.';
                nameLength++;
                insertDot = false;
            } else {
                out[j] = record[pos++];

                if ((j == 0) && (out[j] > 0) && ((nameHeader & 0x20) != 0)) {
                    insertDot = true;
                } else if ((j == 1) && (out[0] < 0) && ((nameHeader & 0x20) != 0)) {
                    insertDot = true;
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

        // Each byte yields two ratings from its nibbles: (nibble + 5) * 5 + 2, minus the low two
        // bits of the other nibble. For byte 0x3A, the low nibble 10 gives 75 + 2 - 3 = 74 and the
        // high nibble 3 gives 40 + 2 - 2 = 40.
        byte skillByte = record[pos++];
        int skillBits = skillByte & 0xFF;
        out[16] = (byte) ((((skillBits >> 0) & 0xF) + 5) * 5 + 2
                        - (((skillBits >> 4) & 0xF) & 3));
        out[17] = (byte) (((((skillBits >> 4) & 0xF) + 5) * 5) + 2
                        - (((skillBits >> 0) & 0xF) & 3));

        skillByte = record[pos++];
        skillBits = skillByte & 0xFF;
        out[18] = (byte) ((((skillBits >> 0) & 0xF) + 5) * 5 + 2
                        - (((skillBits >> 4) & 0xF) & 3));
        out[19] = (byte) (((((skillBits >> 4) & 0xF) + 5) * 5) + 2
                        - (((skillBits >> 0) & 0xF) & 3));

        skillByte = record[pos++];
        skillBits = skillByte & 0xFF;
        out[20] = (byte) ((((skillBits >> 0) & 0xF) + 5) * 5 + 2
                        - (((skillBits >> 4) & 0xF) & 3));
        out[21] = (byte) (((((skillBits >> 4) & 0xF) + 5) * 5) + 2
                        - (((skillBits >> 0) & 0xF) & 3));

        skillByte = record[pos++];
        skillBits = skillByte & 0xFF;
        out[22] = (byte) ((((skillBits >> 0) & 0xF) + 5) * 5 + 2
                        - (((skillBits >> 4) & 0xF) & 3));
        out[23] = (byte) (((((skillBits >> 4) & 0xF) + 5) * 5) + 2
                        - (((skillBits >> 0) & 0xF) & 3));

        out[24] = record[pos++];
        out[25] = record[pos++];

        // The stored value is offset by the number of completed seasons.
        out[26] = (byte) ((record[pos++]) + GameState.completedSeasons);

        out[27] = record[pos++];
        return out;
    }

    /**
     * Caches a single chunk. Asking for a different index drops the cached buffer first, so arrays
     * returned earlier are no longer updated by later loads.
     */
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
        // Fields are read in a fixed order, each starting where the previous one ended, so adding
        // or reordering a field shifts everything after it.
        int offset = 0;
        byte[] data = ResourceIndex.loadBytes(resourceName);

        GameState.baseFriendlyDates = new short[3];

        for (int i = 0; i < 3; i++) {
            // Dates are big-endian shorts.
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
        GameScreen.pluralForms = new byte[10];
        offset = copyBytes(GameScreen.pluralForms, data, offset, 10);

        GameState.kitColours = new int[64];

        for (int i = 0; i < 64; i++) {
            // Three bytes per colour with the first in bits 0 to 7; the fourth byte is skipped.
            GameState.kitColours[i] = ((data[offset++] & 0xFF) << 0)
                    | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 16);

            offset += 1;
        }

        periodThreshold = new byte[5];
        offset = copyBytes(periodThreshold, data, offset, 5);
        periodOffset = new byte[5];
        offset = copyBytes(periodOffset, data, offset, 5);
        ballPositions = new byte[54];
        offset = copyBytes(ballPositions, data, offset, 54);
        GameState.positionTypes = new byte[11];
        offset = copyBytes(GameState.positionTypes, data, offset, 11);

        // Only the first 11 columns of each formation row come from the file.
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

        markerTokens = new byte[markerCount][];

        for (int i = 0; i < markerCount; i++) {
            // Each marker's token bytes follow a single length byte.
            short length = data[offset++];
            markerTokens[i] = new byte[length];
            offset = copyBytes(markerTokens[i], data, offset, length);
        }

        eventTable = new int[36];

        // Each big-endian int splits into a 31-bit mask and its top bit; 0x80000400 stores mask
        // 1024 with flag 1.
        for (int i = 0; i < 18; i++) {
            int value = (((data[offset++] & 0xFF) << 24) | ((data[offset++] & 0xFF) << 16)
                    | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 0));

            eventTable[(i * 2) + 0] = value & 0x7FFFFFFF;
            eventTable[(i * 2) + 1] = (value >> 31) & 0x01;
        }

        data = null;
        System.gc();
    }

    /**
     * Returns the offset just past the copied bytes, so calls can be chained through a buffer.
     */
    public static int copyBytes(byte[] out, byte[] src, int index, int length) {
        for (int i = 0; i < length; i++) {
            out[i] = src[index + i];
        }

        return index + length;
    }

    public static void loadPackedData(String resourceName) {
        byte[] data = ResourceIndex.loadBytes(resourceName);
        int size = data.length;

        // The first byte is a format version, and everything after it becomes the string block.
        formatVersion = data[0];

        packedStrings = new byte[size - 1];
        System.arraycopy(data, 1, packedStrings, 0, size - 1);
        data = null;
        System.gc();
    }

    /**
     * Returns the start of entry index, whose first byte is its length. With lengths 3 and 5,
     * index 2 starts at 0 + 4 + 6 = 10.
     */
    public static int seekPacked(int index) {
        int pos = 0;

        for (int j = 0; j < index; j++) {
            byte n = packedStrings[pos];
            pos += n + 1;
        }

        return pos;
    }

    /**
     * Called once per frame. It eases momentum, refreshes both formations from the team data, and
     * during play releases due records or advances the minute according to the delay settings. It
     * always returns 0.
     */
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

        // The ±4 bias before the arithmetic shift moves momentum by one eighth of the gap, rounded
        // away from zero. From 50 toward 80: delta 30 becomes 34, so momentum moves 4 to 54. From
        // 52 toward 50: -2 becomes -6, so it moves 1 to 51. At the target it stays put.
        int delta = targetMomentum - momentum;

        if (delta < 0) {
            delta = delta - 4;
        } else {
            delta = delta + 4;
        }

        momentum = (momentum + (delta >> 3));

        int skipping = 0;

        switch (phase) {
            case 2:
                do {
                    // The minute only advances after both the long delay since the last record and
                    // the short delay since the last tick have passed.
                    if ((skipping != 0)
                            || (MathUtil.checkedDifference(currentTime, lastRecordTime) > longDelay)) {
                        if (nextEvent() > 0) {
                            // In skip mode each released record sets skipping, so the loop goes on
                            // to the next record or minute without waiting.
                            if (skipping == 0 || skipMode) {
                                GameScreen.gotoPage(GameScreen.currentIndex, false);

                                if (eventFlags > 0) {
                                    applyEventFlags(eventFlags, GameState.lowByte(currentMarkers),
                                            GameState.highByte(currentMarkers));
                                }

                                lastRecordTime = currentTime;
                                GameScreen.redrawCount = 1;

                                if (skipMode) {
                                    skipping = 1;
                                }
                            } else {
                                // If a 0x02 record turned skip mode off during this loop, the next
                                // due record is rewound and released normally on a later frame.
                                eventCursor -= 1;
                                skipping = 0;
                            }
                        } else if ((skipping != 0) || (MathUtil.checkedDifference(currentTime, lastTickTime) > shortDelay)) {
                            applyMinuteEffects();
                            periodMinute += 1;
                            lastTickTime = currentTime;
                            GameScreen.redrawCount = 1;
                        }
                    }
                } while (skipping != 0);

                // Records flagged 0x100 make blinkState toggle every 300 ms.
                if ((eventFlags & 0x100) != 0) {
                    if (MathUtil.checkedDifference(currentTime, lastBlinkTime) > 300) {
                        blinkState = (byte) (blinkState ^ 1);
                        lastBlinkTime = currentTime;
                    }
                } else {
                    blinkState = 0;
                }

                // The shootout clock stays fixed at periodBase; other periods show periodBase plus
                // the minute.
                if (period == 4) {
                    GameScreen.flags[7] = periodBase;
                } else {
                    GameScreen.flags[7] = periodBase + periodMinute;
                }

                GameScreen.storeNumber(GameScreen.flags[7], 0, 27);
                break;
            default:
                break;
        }

        return 0;
    }

    public static int nextEvent() {
        int record = eventCursor;

        // Releases only a record whose minute equals periodMinute. Several records for the same
        // minute come out on successive calls, and once the cursor reaches the count nothing more
        // is released. tableData[0] is the count of this same array.
        if (((eventCursor < tableData[0]) && (commentaryTable[3 + ((record * 8) + 0)] == periodMinute))) {
            currentTextId = commentaryTable[3 + ((record * 8) + 1)];
            targetMomentum = commentaryTable[3 + ((record * 8) + 2)];
            eventFlags = (((commentaryTable[3 + ((record * 8) + 3)]
                    & 0x0000FFFF) << 16) | (commentaryTable[3 + ((record * 8) + 4)]
                    & 0x0000FFFF));
            possessionSide = (byte) commentaryTable[3 + ((record * 8) + 6)];
            currentMarkers = commentaryTable[3 + ((record * 8) + 5)];
            eventParam = commentaryTable[3 + ((record * 8) + 7)];
            eventCursor += 1;
            return 1;
        }

        return 0;
    }

    /**
     * Applies one simulation update to gameplay state.
     */
    public static void applyMinuteEffects() {
        // Counts the minute for the possessing side in one of three momentum bands: below 33,
        // below 66, or above.
        if (momentum < 33) {
            GameState.matchStats[12 + possessionSide] += 1;
        } else if (momentum < 66) {
            GameState.matchStats[14 + possessionSide] += 1;
        } else {
            GameState.matchStats[16 + possessionSide] += 1;
        }

        for (int i = 0; i < 11; i += 1) {
            // Only the user's starting eleven who are not unavailable (column 31 is zero) change.
            if (GameState.playerStats[GameState.lineupOrder[0][i]][31] == 0) {
                byte squadIndex = GameState.lineupOrder[0][i];
                // Column 0 moves 1/90 of the way toward column 1 using 8.8 fixed point. From 500
                // toward 700: (200 << 8) / 90 = 568, and 568 >> 8 = 2, giving 502.
                playerStats[squadIndex][0] = (short) (playerStats[squadIndex][0] + (((playerStats[squadIndex][1]
                        - (playerStats[squadIndex][0])) << 8)
                        / 90 >> 8));
                // Column 2 drops by 86 minus half of attribute 23; attribute 60 costs 56 per
                // minute.
                playerStats[squadIndex][2] = (short) (playerStats[squadIndex][2]
                        - (86 - (GameState.playerStats[squadIndex][23] >> 1)));
            }
        }
    }

    /**
     * Applies a released record's flags. Actor and target slots are chosen for the possessing and
     * the other side by marker, and each set bit then updates statistics, cards, events, kickers
     * or the table. The 0x02 check runs before the others, so a period-ending record still applies
     * its remaining bits afterwards.
     */
    private static void applyEventFlags(int flags, int actor, int target) {
        int targetSlot = 0;
        int actorSlot = 0;
        actorSlot = selectPlayer(actor, possessionSide, possessionSide == 0 ? (int) GameState.matchFormationA : GameState.matchFormationB, false);
        targetSlot = selectPlayer(target, (possessionSide ^ 1), (possessionSide ^ 1) == 0 ? (int) GameState.matchFormationA : GameState.matchFormationB, false);

        if ((flags & 0x02) != 0) {
            setState(0);

            if (skipMode) {
                skipMode = false;
            }
        }

        // A side-0 score: matchStats[0] counts it and the actor's player is credited.
        if ((flags & 0x04) != 0) {
            GameState.matchStats[0] += 1;
            int side = 0;

            byte scorer;

            if (side == userSide) {
                scorer = GameState.lineupOrder[0][actorSlot];
            } else {
                scorer = GameState.lineupOrder[1][actorSlot];
            }

            // A scorer on the user's side, without 0x200000, gains 150 in columns 0 and 1, each
            // capped at 1000, and one in column 4.
            if (((flags & 0x200000) == 0) && (side == userSide)) {
                playerStats[scorer][1] += 150;
                playerStats[scorer][0] += 150;
                playerStats[scorer][1] = (short) MathUtil.min(playerStats[scorer][1], 1000);
                playerStats[scorer][0] = (short) MathUtil.min(playerStats[scorer][0], 1000);
                playerStats[scorer][4] += 1;
            }

            short scorerId;

            // With 0x200000 the logged player is side 1's target, read from team B's data, and the
            // event is filed under side 1.
            if ((flags & 0x200000) == 0) {
                int base = 18 + (GameState.matchTeamA * 0x58) + 40;
                scorerId = (MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueA],
                            base + (scorer << 1)));
            } else {
                int base = 18 + (GameState.matchTeamB * 0x58) + 40;
                side = 1;

                byte ownGoalScorer;

                if (side == userSide) {
                    ownGoalScorer = GameState.lineupOrder[0][targetSlot];
                } else {
                    ownGoalScorer = GameState.lineupOrder[1][targetSlot];
                }

                scorerId = (MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueB],
                            base + (ownGoalScorer << 1)));
            }

            // The shootout logs events at periodBase, matching the frozen clock in tick.
            if (period == 4) {
                recordEvent(0, scorerId, side, periodBase);
            } else {
                recordEvent(0, scorerId, side, periodBase + periodMinute);
            }
        }

        // Same handling as 0x04 with the sides swapped: matchStats[1], team B, and team A for
        // 0x200000.
        if ((flags & 0x08) != 0) {
            GameState.matchStats[1] += 1;

            int side = 1;

            byte scorer;

            if (side == userSide) {
                scorer = GameState.lineupOrder[0][actorSlot];
            } else {
                scorer = GameState.lineupOrder[1][actorSlot];
            }

            if (((flags & 0x200000) == 0) && (side == userSide)) {
                playerStats[scorer][1] += 150;
                playerStats[scorer][0] += 150;
                playerStats[scorer][1] = (short) MathUtil.min(playerStats[scorer][1], 1000);
                playerStats[scorer][0] = (short) MathUtil.min(playerStats[scorer][0], 1000);
                playerStats[scorer][4] += 1;
            }

            short scorerId;

            if ((flags & 0x200000) == 0) {
                int base = 18 + (GameState.matchTeamB * 0x58) + 40;
                scorerId = MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueB],
                            base + (scorer << 1));
            } else {
                int base = 18 + (GameState.matchTeamA * 0x58) + 40;
                side = 0;

                byte ownGoalScorer;

                if (side == userSide) {
                    ownGoalScorer = GameState.lineupOrder[0][targetSlot];
                } else {
                    ownGoalScorer = GameState.lineupOrder[1][targetSlot];
                }

                scorerId = MathUtil.readShortBe(GameState.teamData[GameState.matchLeagueA],
                            base + (ownGoalScorer << 1));
            }

            if (period == 4) {
                recordEvent(0, scorerId, side, periodBase);
            } else {
                recordEvent(0, scorerId, side, periodBase + periodMinute);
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
            focusPlayer = targetSlot;
            GameScreen.redrawCount = 1;
        }

        // A card on the focus player of the non-possessing side. A user-side offender loses 150 in
        // columns 0 and 1, each floored at 400, and gains one in column 5.
        if ((flags & 0x20000) != 0) {
            byte offenderSide = (byte) (possessionSide ^ 1);
            byte offenderIndex;

            if (offenderSide == userSide) {
                offenderIndex = GameState.lineupOrder[0][focusPlayer];
            } else {
                offenderIndex = GameState.lineupOrder[1][focusPlayer];
            }

            if (offenderSide == userSide) {
                playerStats[offenderIndex][1] -= 150;
                playerStats[offenderIndex][0] -= 150;
                playerStats[offenderIndex][1] = (short) MathUtil.max(playerStats[offenderIndex][1], 400);
                playerStats[offenderIndex][0] = (short) MathUtil.max(playerStats[offenderIndex][0], 400);
                playerStats[offenderIndex][5] += 1;
            }

            byte league;
            byte team;

            if (offenderSide == 0) {
                league = GameState.matchLeagueA;
                team = GameState.matchTeamA;
            } else {
                league = GameState.matchLeagueB;
                team = GameState.matchTeamB;
            }

            // A first card sets bit 0 of column 30 and logs event 1. A second sets column 30 to 4
            // and column 31 to 4 and logs event 2. A non-zero column 31 makes selectPlayer skip
            // the player.
            if ((getTeamStats(offenderSide)[offenderIndex][30] & 0x01) != 0) {
                getTeamStats(offenderSide)[offenderIndex][30] = 4;
                getTeamStats(offenderSide)[offenderIndex][31] = 4;
                recordEvent(2,
                        GameState.getPlayerId(league, team, focusPlayer),
                        offenderSide, periodBase + periodMinute);
            } else {
                getTeamStats(offenderSide)[offenderIndex][30] |= 0x01;
                recordEvent(1,
                        GameState.getPlayerId(league, team, focusPlayer),
                        offenderSide, periodBase + periodMinute);
            }
        }

        // Logs event 2 directly and sets column 31 to 4, so the player is skipped from then on.
        if ((flags & 0x40000) != 0) {
            byte offenderSide = (byte) (possessionSide ^ 1);
            byte offenderIndex;

            if (offenderSide == userSide) {
                offenderIndex = GameState.lineupOrder[0][focusPlayer];
            } else {
                offenderIndex = GameState.lineupOrder[1][focusPlayer];
            }

            byte league;
            byte team;

            if (offenderSide == 0) {
                league = GameState.matchLeagueA;
                team = GameState.matchTeamA;
            } else {
                league = GameState.matchLeagueB;
                team = GameState.matchTeamB;
            }

            getTeamStats(offenderSide)[offenderIndex][30] |= 0x04;
            getTeamStats(offenderSide)[offenderIndex][31] = 4;
            recordEvent(2,
                    GameState.getPlayerId(league, team, focusPlayer),
                    offenderSide, periodBase + periodMinute);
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

        // Field 7 packs side 0's kicker in the low byte and side 1's in the high byte, as
        // generatePeriod wrote it.
        if ((flags & 0x100000) != 0) {
            kickerOne = (byte) ((eventParam & 0xFF) >> 0);
            kickerTwo = (byte) ((eventParam & 0xFF00) >> 8);
        }

        // Rebuilds the rest of the period from the current minute and possession with mask 1 <<
        // eventParam, then releases the new table's first record if it is due now.
        if ((flags & 0x20000000) != 0) {
            Log.log("**** Recalculate match table " + eventParam);
            buildCommentary(1 << eventParam);
            nextEvent();
        }
    }

    /**
     * Sets the phase and runs its entry work: 0 ends the period through onPeriodEnd, and 1
     * advances period and calls initPeriod, which itself ends in setState(2). State 2 sets all
     * three timers to now, so the first record waits a full delay. It always returns 0.
     */
    public static int setState(int state) {
        phase = state;

        switch (phase) {
            case 0:
                GameMain.playSound(2);
                GameScreen.gotoPage(31, false);
                onPeriodEnd(period);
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
                lastRecordTime = GameMain.frameTime;
                lastBlinkTime = lastRecordTime;
                lastTickTime = lastBlinkTime;
            }
            break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Settles results when a period ends, by period index and, in game mode 0, by match kind
     * currentMatch[5]. Periods 1, 3 and 4 set matchOver. Periods 1 and 3 clear it again when the
     * scores are level, which is also when cup rounds are not advanced. Period 4 always finishes
     * the match and advances the cup. It always returns 0.
     */
    static int onPeriodEnd(int periodIndex) {
        matchOver = false;

        switch (periodIndex) {
            case 0:
                // The return page is only updated from pages 30, 31 and 32.
                if ((GameScreen.currentIndex == 32)
                        || (GameScreen.currentIndex == 31)
                        || (GameScreen.currentIndex == 30)) {
                    GameScreen.matchReturnPage = GameScreen.currentIndex;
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
                matchOver = true;

                if (gameMode == 0) {
                    if ((GameScreen.currentIndex == 32)
                            || (GameScreen.currentIndex == 31)
                            || (GameScreen.currentIndex == 30)) {
                        GameScreen.matchReturnPage = GameScreen.currentIndex;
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
                            matchOver = false;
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
                            matchOver = false;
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
                            matchOver = false;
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
                matchOver = true;

                if (gameMode == 0) {
                    if (GameState.currentMatch[5] == 3) {
                        GameState.calculateCupResults(1, true, 2);
                    }

                    if (GameState.currentMatch[5] == 2) {
                        GameState.calculateCupResults(0, true, 2);
                    }
                }

                if (GameState.matchStats[0] == GameState.matchStats[1]) {
                    matchOver = false;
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
                matchOver = true;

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

    /**
     * Rates a player for a position by their own position type: four attributes, each times 10,
     * averaged, then scaled down when the position differs. Attributes 70, 60, 80 and 50 give 650;
     * at a scaled-down position this becomes 487, or 325 at half. Type 4 returns 0.
     */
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
                    judgement = judgement / 4;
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

    /**
     * Resets every marker choice on both sides, so the next selectPlayer call for each marker
     * picks afresh.
     */
    public static void clearSelections() {
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < markerCount; i++) {
                usedPlayers[side][i] = -1;
            }
        }
    }

    /**
     * Returns false when any marker of that side already holds this slot.
     */
    private static boolean isNotSelected(int slot, int side) {
        for (int used = 0; used < markerCount; used++) {
            if (usedPlayers[side][used] == slot) {
                return false;
            }
        }

        return true;
    }

    // Picks the lineup slot for a commentary marker, using the formation lines
    // and avoiding players already named in the current passage.
    public static int selectPlayer(int marker, int side, int formation, boolean validated) {
        int result = -1;
        byte defence = 0;
        int midfield = 0;
        int attack = 0;
        // Template entry 0 is the number of lines and the following entries are players per line.
        // For example, {4, 4, 2, 3, 1} gives 4 defenders in slots 1 to 4, 2 midfielders in slots 5
        // and 6, and 3 + 1 attackers in slots 7 to 10.
        byte lineCount = GameState.formationTemplates[formation][0];
        byte[] lineup = GameState.lineupOrder[0];

        if (side != userSide) {
            lineup = GameState.lineupOrder[1];
        }

        // reuse the earlier pick while that player is still available
        if ((usedPlayers[side][marker] != -1) && (marker < 41)) {
            byte slot = lineup[usedPlayers[side][marker]];

            if (getTeamStats(side)[slot][31] == 0) {
                return usedPlayers[side][marker];
            }
        }

        if (lineCount == 3) {
            defence = GameState.formationTemplates[formation][1];
            midfield = GameState.formationTemplates[formation][2];
            attack = GameState.formationTemplates[formation][3];
        } else if (lineCount == 4) {
            defence = GameState.formationTemplates[formation][1];
            midfield = GameState.formationTemplates[formation][2];
            attack = GameState.formationTemplates[formation][3] + GameState.formationTemplates[formation][4];
        } else if (lineCount == 5) {
            defence = GameState.formationTemplates[formation][1];
            midfield = GameState.formationTemplates[formation][2]
                    + GameState.formationTemplates[formation][3] + GameState.formationTemplates[formation][4];
            attack = GameState.formationTemplates[formation][5];
        }

        int rule = 0;

        if (marker == 41) {
            result = focusPlayer;
        } else if (marker == 48) {
            result = GameScreen.leavingSlot;
        } else if (marker == 49) {
            result = GameScreen.enteringSlot;
        } else {
            rule = selectionRules[marker];

            switch (rule) {
                case 0:
                    result = 0;
                    break;
                case 1: {
                    // The scan of the line starts at a random offset and wraps around. With 4
                    // defenders and offset 2, it tries slots 3, 4, 1 and 2, and takes the first
                    // that is unpicked and available.
                    int rnd = (TrigTables.nextRandom() & 0xFFFF) % defence;

                    for (int r = 0; r < (defence); r++) {
                        int p = 1 + ((r + rnd) % (defence));

                        if (isNotSelected(p, side)) {
                            byte slot = lineup[p];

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
                            byte slot = lineup[p];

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
                            byte slot = lineup[p];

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
                    // In the shootout the current kicker is returned; otherwise the slot holding
                    // role entry 2 of that team.
                    if (period == 4) {
                        if (side == 0) {
                            result = kickerOne;
                        } else {
                            result = kickerTwo;
                        }
                    } else if (side == 0) {
                        result = GameState.getPlayerSlot(GameState.matchLeagueA,
                                GameState.matchTeamA, rolePlayers[side][2]);
                    } else {
                        result = GameState.getPlayerSlot(GameState.matchLeagueB,
                                GameState.matchTeamB, rolePlayers[side][2]);
                    }
                }
                break;
                default:
                    break;
            }
        }

        // If no rule gave a slot, any available unpicked outfield slot 1 to 10 is taken, scanned
        // from a random start.
        if (result < 0) {
            int random = (TrigTables.nextRandom() & 0xFFFF) % 10;

            for (int j = 1; j < 11; j++) {
                int k = 1 + (((j + random)) % 10);

                if (isNotSelected(k, side)) {
                    byte slot = lineup[k];

                    if (getTeamStats(side)[slot][31] == 0) {
                        result = k;
                        break;
                    }
                }
            }
        }

        if (result < 0) {
            Log.log("error no players could be found for " + marker + "  ARRRRGGGGHHHH!");
        }

        // The choice, even -1, is stored under the marker so later markers avoid it and the same
        // marker can reuse it.
        usedPlayers[side][marker] = (byte) result;

        return result;
    }

    /**
     * The user's side always maps to GameState.playerStats and the other side to opponentStats.
     */
    public static byte[][] getTeamStats(int side) {
        if (userSide == side) {
            return GameState.playerStats;
        }

        return GameState.opponentStats;
    }

    /**
     * Sums a formation weight and a style weight, both indexed through positionOrder by the
     * position's first training setting, plus a tactic weight chosen by playing and passing style.
     */
    public static int getTacticsBonus(int formation, int positionType) {
        int result = 0;
        result += formationWeights[formation][positionOrder[GameState.trainingSettings[(positionType
                * 4) + 0]]];
        result += styleWeights[GameState.playingStyle][positionOrder[GameState.trainingSettings[(positionType
                * 4) + 0]]];
        result += tacticWeights[GameState.playingStyle][(GameState.passingStyle + 1) & 0x03];
        return result;
    }

    /**
     * Rebuilds the current period's table mid-play from the current minute and possession side,
     * using the given mask, and restarts playback at record 0.
     */
    public static void buildCommentary(int mask) {
        int homeLeague = GameState.matchLeagueA;
        int homeSlot = GameState.matchTeamA;
        int awayLeague = GameState.matchLeagueB;
        int awaySlot = GameState.matchTeamB;

        byte homeFormation = GameState.teamData[homeLeague][18 + (homeSlot * 0x58) + 36];
        byte awayFormation = GameState.teamData[awayLeague][18 + (awaySlot * 0x58) + 36];

        commentaryTable = generatePeriod(getTeamStats(0), getTeamStats(1),
                (short) periodMinute, mask, (short) possessionSide, (short) GameState.matchType,
                homeFormation, awayFormation);

        eventCursor = 0;
    }

    /**
     * Walks the root's sibling chain and picks uniformly among nodes that have children and whose
     * 32-bit flag word shares a bit with the mask. At most 40 candidates fit.
     */
    private static int pickRandomNode(int mask) {
        int nodeId = rootNode;
        int[] candidates = new int[40];

        int n = 0;

        while (nodeId >= 0) {
            int nodeFlags = (((nodeTable[nodeId][5]
                            & 0xFFFF) << 16) | ((nodeTable[nodeId][4]
                            & 0xFFFF) << 0));

            if (((nodeFlags & mask) != 0) && (nodeTable[nodeId][2] >= 0)) {
                candidates[(n++)] = nodeId;
            }

            nodeId = nodeTable[nodeId][1];
        }

        return candidates[(TrigTables.nextRandom() & 0xFFFF) % n];
    }

    /**
     * Picks a child of node at random, weighted by the actor's skill. Each option starts at weight
     * 5. Entry 7 decides the direction: above 5, skill above 80 raises the weight; below 5, it
     * lowers it; exactly 5 leaves it unchanged. Weights never go below 2. A node with a single
     * child is returned directly.
     */
    private static int pickFromFairometer(short node, byte[] attributes, int formation) {
        short option = nodeTable[node][2];
        short candidateCount = 0;
        int tacticsBonus = 0;

        if (nodeTable[option][1] < 0) {
            return option;
        }

        for (int i = 0; i < 100; i++) {
            candidateNodes[i] = 0;
        }

        short tally = 0;
        short skillBias = 0;

        // Only the user's side gets the training, fitness and tactics adjustments. For example,
        // attribute 32 at 70 adds 5 and attribute 28 at 84 adds 1.
        if (teamSide == userSide) {
            int position = GameState.getPositionType(formation, primarySlot);

            if (position == 4) {
                position = GameState.getPlayerPositionType(attributes);
            }

            short trainingModifier = (short) (GameState.trainingFocusBonus[(position * 10) + GameState.trainingSettings[(position * 4) + 0]]
                    + GameState.trainingFocusBonus[(position * 10) + GameState.trainingSettings[(position * 4) + 2 + 0]]);

            tacticsBonus = getTacticsBonus(formation, position);
            tally = (short) (trainingModifier + (short) ((attributes[32] - 50) >> 2)
                        + (short) ((100 - attributes[28]) >> 4));
            skillBias = tacticBias[GameState.tacklingStyle];
        }

        do {
            short weight = 5;
            short skill = (short) attributes[16 + nodeTable[option][8]];

            if ((nodeTable[option][8] == 19)
                    && (primarySlot != 0)) {
                skill = (short) (skill + skillBias);
            }

            // Skill 88 with tally 0 gives bonus 8: weight 7 for bias above 5, 3 for bias below 5,
            // before tactics. Skill 48 gives -32 / 16 = -2, so 3 and 7.
            short skillBonus = (short) ((short) (skill + tally) - 80);
            short bias = nodeTable[option][7];

            if (bias > 5) {
                if (skillBonus >= 0) {
                    weight = (short) (weight + (skillBonus >> 2));
                } else {
                    weight = (short) (weight + (skillBonus / 16));
                }

                weight = (short) (weight + tacticsBonus);
            } else if (bias < 5) {
                if (skillBonus >= 0) {
                    weight = (short) (weight - (skillBonus >> 2));
                } else {
                    weight = (short) (weight - (skillBonus / 16));
                }

                weight = (short) (weight - tacticsBonus);
            }

            weight = (short) MathUtil.max(weight, 2);

            // Each option is listed once per unit of weight, up to 100 entries, so the random pick
            // below favours heavier options.
            for (int i = 0; (i < weight) && (candidateCount < 100); candidateNodes[(candidateCount++)] = option, i++) {
            }

            if (candidateCount >= 100) {
                Log.log("Fairometer overflow, node id " + option);
            }

            option = nodeTable[option][1];
        } while (option >= 0);

        return candidateNodes[(TrigTables.nextRandom() & 0xFFFF) % candidateCount];
    }

    /**
     * Reads four big-endian role entries from bytes 80 to 87 of the team's 0x58-byte block.
     */
    public static short[] readRolePlayers(short league, short team) {
        short[] roles = new short[4];
        int base = 18 + (0x58 * team);
        roles[0] = (short) (((GameState.teamData[league][base + 80] & 0xFF) << 8)
                | ((GameState.teamData[league][base + 81] & 0xFF) << 0));
        roles[1] = (short) (((GameState.teamData[league][base + 82] & 0xFF) << 8)
                | ((GameState.teamData[league][base + 83] & 0xFF) << 0));
        roles[2] = (short) (((GameState.teamData[league][base + 84] & 0xFF) << 8)
                | ((GameState.teamData[league][base + 85] & 0xFF) << 0));
        roles[3] = (short) (((GameState.teamData[league][base + 86] & 0xFF) << 8)
                | ((GameState.teamData[league][base + 87] & 0xFF) << 0));
        return roles;
    }

    /**
     * Prepares a period: shootout kick orders, reset counters, the start side and mask, the table
     * build, player names and stat snapshots, and then in-play state.
     */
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

                penaltyOrder[userSide][i] = (byte) penaltyIndex;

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

                penaltyOrder[(1 - userSide)][i] = (byte) otherPenaltyIndex;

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
        periodMinute = 0;
        periodBase = periodOffset[period];
        eventFlags = 0;

        byte homeFormation = GameState.teamData[GameState.matchLeagueA][18 + (GameState.matchTeamA * 0x58) + 36];
        byte awayFormation = GameState.teamData[GameState.matchLeagueB][18 + (GameState.matchTeamB * 0x58) + 36];

        int initFlags;

        // Period 0 starts with side 0 and a mask depending on the match kind; later periods use
        // mask 256.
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
                homeFormation, awayFormation);

        Log.log("Set up player names");

        GameScreen.storePlayerNames(getTeamStats(0), getTeamStats(1), 1);

        clearSelections();
        momentum = 50;
        targetMomentum = 50;
        eventCursor = 0;

        // On page 31 the first record is released and the page redrawn straight away.
        if (GameScreen.currentIndex == 31) {
            nextEvent();
            GameScreen.gotoPage(31, false);
        }

        // Keeps columns 4 and 5 as they stood at the start of the period.
        for (int i = 0; i < 20; i++) {
            playerStats[i][6] = playerStats[i][4];
            playerStats[i][7] = playerStats[i][5];
        }

        Log.log("Set to in-play");
        setState(2);
        return 0;
    }

    /**
     * Starting mask for period 0: 0x80000 plus a bit for the match kind. League matches also add
     * bits when getFormMessage returns 9 or 10.
     */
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
