package unnamed;
import com.ea.sdk.j;

class GameScreen {
    public static int activeState;
    private static int[] lineCounts;
    public static j textBuffer;
    private static short[] commandCodes = new short[2];
    public static j spareTextBuffer;
    public static int[] flags;
    private static int currentSide;
    public static int currentScreen;
    public static int pendingScreen;
    public static int selectedOption = 0;
    public static int optionStep = 1;
    public static int optionOffset = 0;
    private static String messageText;
    private static short[][] resultRows = new short[60][];
    public static char[] titleChars;
    public static char[] charBufB;
    public static char[] hintChars;
    public static char[] charSetE;
    public static char[] charSetF;
    public static char[] buttonChars;
    public static int pageSize;
    public static int defaultSkin;
    public static int scrollOffset;
    public static int itemCount;
    public static byte highlightedRow;
    private static short recordId;
    public static char[] charArrayA;
    public static short[][] recentEntries;
    public static short[] currentEntry;
    public static byte bonusA;
    public static byte defaultIndex;
    public static byte byteC;
    private static byte[][] squadPlayers;
    private static byte[] squadOrder;

    private static byte buildLayout(int lastAction, String a, byte b, int c) {
    switch (c)
    {
        case -46:
        case 30:
        case 33:
        case 43:
        case 46:
        case 47:
        case 48:
            b = 1;
            break;

        case 9:
            GameScreen.recentEntries = new short[20][];
            int temp1 = GameState.historyHead - 1;
            for(int i=0;i<20;i++)
            {
                if(temp1 < 0) temp1 = 19;
                GameScreen.recentEntries[i] = GameState.animationFrames[temp1];
                temp1--;
            }
            flags[46] = 0;

            Log.log("----------------------------------");

            for(int i = 0; i < GameScreen.pageSize; i++) {
                if(i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] recordA = GameScreen.recentEntries[i + GameScreen.scrollOffset];
                flags[0 + i * 4] = recordA[7] + 2;
                if((GameScreen.scrollOffset + i) == GameScreen.defaultSkin)
                    flags[0 + i *4] -= 2;
                GameScreen.showRecordText(163, (int)recordA[3],0,-1);

                flags[1 + i * 4] = GameScreen.lineCounts[lastAction]-1;

                flags[164] = GameState.getFixtureCount(recordA[1]);
                flags[165] = GameState.hasPendingMatchEvent(recordA[1]);
                flags[166] = toAbsoluteId(GameState.getSkill(recordA[1]));
                GameScreen.drawStatusLine(0,-1);

                flags[2 + i * 4] = GameScreen.lineCounts[lastAction]-1;

                GameScreen.showRecordText(176,(int)recordA[4],0,-1);
                flags[3 + i * 4] = GameScreen.lineCounts[lastAction]-1;
            }
            break;
        case 10:
            if(GameScreen.currentEntry != null && GameScreen.currentEntry[11] == 7)
            {
                GameScreen.drawStringAt(GameScreen.formatWithSeparator((((int)GameScreen.currentEntry[8]&0xFFFF) << 16) | (((int)GameScreen.currentEntry[9]&0xFFFF) << 0), GameScreen.charArrayA), 0, 30);
                short price = GameScreen.currentEntry[10];
                GameScreen.drawIntAt((int)price,0,31);
                GameScreen.showRecordText(443, GameScreen.pluralForm(price),0,32);
            }
            flags[7] = 163;
            flags[8] = (int)GameScreen.recentEntries[GameScreen.defaultSkin][3];

            flags[164] = GameState.getFixtureCount(GameScreen.recentEntries[GameScreen.defaultSkin][1]);
            flags[165] = GameState.hasPendingMatchEvent(GameScreen.recentEntries[GameScreen.defaultSkin][1]);
            flags[166] = toAbsoluteId(GameState.getSkill(GameScreen.recentEntries[GameScreen.defaultSkin][1]));
            GameScreen.drawStatusLine(0,-1);
            flags[11] = GameScreen.lineCounts[lastAction] - 1;
            break;

        case 12:
        case 13:
        case 14:
            GameScreen.touchChunk(GameScreen.recordId);
            GameScreen.drawIntAt(flags[232],0,-1);
            GameScreen.drawIntAt(flags[218],0,-1);
            GameScreen.drawIntAt(flags[219],0,-1);
            GameScreen.drawIntAt(flags[222],0,-1);

            int length = 0;
            for(length = 0; GameState.playerRecord[length+0] != 0 && length < 16 ; length++){}
            GameScreen.drawUtf8Text(GameState.playerRecord,0,length,0,-1,true);
            flags[3] = GameScreen.lineCounts[lastAction]-1;

            int packedA = GameState.findRecordSlot((int)GameScreen.recordId);
            int leagueSlot = packedA&0xFF;
            int subA = (packedA>>8)&0xFF;
            int resA = 18+88*subA;
            if(packedA >= 0) {
                for(length = 0; GameState.teamData[leagueSlot][resA + length] != 0 && length < 16 ; length++){}
                GameScreen.drawUtf8Text(GameState.teamData[leagueSlot], resA, length, 0, -1, false);
                flags[4] = GameScreen.lineCounts[lastAction] - 1;
            } else {
                GameScreen.commandCodes[0] = 4;
                GameScreen.showRecordText(546,0,0,-1);
                flags[4] = GameScreen.lineCounts[lastAction] - 1;
            }

            int positionId = CommentaryGenerator.seekPacked(GameState.playerRecord[25]);
            GameScreen.drawUtf8Text(CommentaryGenerator.packedStrings, positionId+1, (int) CommentaryGenerator.packedStrings[positionId],0,-1,false);

            flags[19] = GameScreen.lineCounts[lastAction]-1;
            break;

        case 17: //dynamic league table
            if (GameState.savedLeague == GameState.leagueCount) {
                GameScreen.showRecordText(435, 0, 0, -1);
                flags[87] = GameScreen.lineCounts[lastAction] - 1;
                GameScreen.showRecordText(435, 0, 0, -1);
                flags[88] = GameScreen.lineCounts[lastAction] - 1;
            } else {
                for (length = 0; GameState.teamData[GameState.savedLeague][length + 0] != 0 && length < 16; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[GameState.savedLeague], 0, length, 0, -1, false);
                flags[87] = GameScreen.lineCounts[lastAction] - 1;

                if (GameState.savedTeam == (short)GameState.teamData[GameState.savedLeague][16]) {
                    GameScreen.showRecordText(435, 0, 0, -1);
                    flags[88] = GameScreen.lineCounts[lastAction] - 1;
                } else {
                    int tempA = 18 + 88 * GameState.savedTeam;
                    for (length = 0; GameState.teamData[GameState.savedLeague][tempA + 0 + length] != 0 && length < 16; length++) {
                    }
                    GameScreen.drawUtf8Text(GameState.teamData[GameState.savedLeague], tempA, length, 0, -1, false);
                    flags[88] = GameScreen.lineCounts[lastAction] - 1;
                }
            }
            for(int q=0;q<7;q++)
            {
                if(flags[4+164+q] == 0)
                {
                    GameScreen.showRecordText(491, 0,0,-1);
                    flags[25+q] = GameScreen.lineCounts[lastAction]-1;
                }
                else {
                    GameScreen.drawIntAt(flags[4 + 164 + q], 0, -1);
                    flags[25 + q] = GameScreen.lineCounts[lastAction] - 1;
                }
            }
            break;

        case 19:
            {
                if(GameState.cashBalance < 0)
                {
                    GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.cashBalance, GameScreen.charArrayA), 0, 30);
                    flags[0] = 0;
                }
                else
                {
                    GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.cashBalance, GameScreen.charArrayA), 0, 30);
                    flags[0] = 0;
                }

                GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.gateIncome, GameScreen.charArrayA), 0, 31);
                flags[1] = 1;

                GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.wageBill, GameScreen.charArrayA), 0, 32);
                flags[2] = 2;

                GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.otherIncome, GameScreen.charArrayA), 0, 33);
                flags[3] = 3;

                GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.expenseTotal, GameScreen.charArrayA), 0, 34);
                flags[4] = 4;

                GameScreen.drawStringAt(GameScreen.formatWithSeparator(GameState.sponsorIncome, GameScreen.charArrayA), 0, 35);
                flags[5] = 5;
            }
            break;

        case 20: //alllleagues
            flags[3] = GameScreen.byteC;
            GameScreen.drawStringAt(a,0,-1);
            flags[0] = GameScreen.lineCounts[lastAction]-1;

            int countA = GameScreen.charStringLength(GameScreen.hintChars,0,11);

            GameScreen.textBuffer.d(countA);
            for(int i=0;i<countA;i++) {
                GameScreen.textBuffer.a(i,(char)GameScreen.hintChars[i]);
            }
            GameScreen.storeText(0,-1);
            flags[1] = GameScreen.lineCounts[lastAction]-1;

            if(GameState.homeTeam == GameState.noTeam)
            {
                GameScreen.showRecordText(134,GameState.currentTeam,0,-1);
                flags[2] = GameScreen.lineCounts[lastAction]-1;
            }
            else
            {
                for(length = 0; GameState.teamData[GameState.homeTeam][18+88*GameState.currentTeam+length] != 0 && length < 16 ; length++){}
                GameScreen.drawUtf8Text(GameState.teamData[GameState.homeTeam],18+88*GameState.currentTeam,length,0,-1,false);
                flags[2] = GameScreen.lineCounts[lastAction]-1;
                flags[12] = 57;
            }

            if(GameScreen.byteC < 5)
            {
                byte[] recA = GameState.managerRecords[GameScreen.byteC];
                if(recA != null)
                {
                    if(recA[0] == -1)
                        flags[4] = 24;
                    else
                        flags[4] = recA[0];

                    if(recA[1] == -1)
                    {
                        GameScreen.drawStringAt("-",0,-1);
                        flags[5] = GameScreen.lineCounts[lastAction]-1;
                    }
                    else
                    {
                        GameScreen.showRecordText(115, (int)recA[1],0,-1);
                        flags[5] = GameScreen.lineCounts[lastAction]-1;
                    }

                    if(recA[2] == -1)
                    {
                        GameScreen.drawStringAt("-",0,-1);
                        flags[6] = GameScreen.lineCounts[lastAction]-1;
                    }
                    else
                    {
                        GameScreen.showRecordText(129, (int)recA[2],0,-1);
                        flags[6] = GameScreen.lineCounts[lastAction]-1;
                    }
                }
            }
            break;

        case 21: //player stats
        {
            int slot = 0;
            switch(GameScreen.defaultIndex)
            {
                case 0:slot = 0;break;
                case 1:slot = 8;break;
                case 2:slot = 12;break;
                case 3:slot = 14;break;
            }

            int skipA = 0;
            int limitA = 16;

            Log.log("Scroll:"+GameScreen.scrollOffset+","+GameScreen.pageSize+","+GameScreen.itemCount);
            for (int i = 0; i < GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                Log.log("Add "+i);
                short[] recB = GameState.cupFixtures[slot + i + GameScreen.scrollOffset];

                short teamA = recB[0];
                int teamB = recB[1];
                int leagueA = recB[6];
                int leagueB = recB[7];

                int tempC = 18 + 88 * teamA + skipA;
                for (length = 0; GameState.teamData[leagueA][tempC + length] != 0 && length < limitA; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[leagueA], tempC, length, 0, -1, false);
                flags[0 + i * 6 + 0] = GameScreen.lineCounts[lastAction] - 1;

                tempC = 18 + 88 * teamB + skipA;
                for (length = 0; GameState.teamData[leagueB][tempC + length] != 0 && length < limitA; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[leagueB], tempC, length, 0, -1, false);
                flags[0 + i * 6 + 1] = GameScreen.lineCounts[lastAction] - 1;

                if (recB[3] != -1 && recB[4] != -1) {
                    flags[162] = recB[3];
                    GameScreen.drawIntAt(flags[162], 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.lineCounts[lastAction] - 1;

                    flags[163] = recB[4];
                    GameScreen.drawIntAt(flags[163], 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.lineCounts[lastAction] - 1;
                } else {
                    GameScreen.drawStringAt("", 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.lineCounts[lastAction] - 1;
                    GameScreen.drawStringAt("", 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.lineCounts[lastAction] - 1;
                }

                if (recB[6] == GameState.homeTeam && recB[0] == GameState.currentTeam) {
                    flags[0 + i * 6 + 4] = 1;
                } else {
                    flags[0 + i * 6 + 4] = 0;
                }

                if (recB[7] == GameState.homeTeam && recB[1] == GameState.currentTeam) {
                    flags[0 + i * 6 + 5] = 1;
                } else {
                    flags[0 + i * 6 + 5] = 0;
                }
            }
        }
            break;

        case 22: //swd
        {
            int slot = 0;
            switch(GameScreen.bonusA)
            {
                case 0:slot = 0;break;
                case 1:slot = 16;break;
                case 2:slot = 24;break;
                case 3:slot = 28;break;
                case 4:slot = 30;break;
            }

            int skipA = 0;
            int limitA = 16;

            for (int i = 0; i + GameScreen.scrollOffset < GameScreen.scrollOffset+GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] recB = GameState.domesticCupFixtures[slot + i + GameScreen.scrollOffset];

                short teamA = recB[0];
                int teamB = recB[1];
                int leagueA = recB[6];
                int leagueB = recB[7];

                int tempC = 18 + 88 * teamA + skipA;
                for (length = 0; GameState.teamData[leagueA][tempC + length] != 0 && length < limitA; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[leagueA], tempC, length, 0, -1, false);
                flags[0 + i * 6 + 0] = GameScreen.lineCounts[lastAction] - 1;

                tempC = 18 + 88 * teamB + skipA;
                for (length = 0; GameState.teamData[leagueB][tempC + length] != 0 && length < limitA; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[leagueB], tempC, length, 0, -1, false);
                flags[0 + i * 6 + 1] = GameScreen.lineCounts[lastAction] - 1;

                if (recB[3] != -1 && recB[4] != -1) {
                    flags[162] = recB[3];
                    GameScreen.drawIntAt(flags[162], 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.lineCounts[lastAction] - 1;

                    flags[163] = recB[4];
                    GameScreen.drawIntAt(flags[163], 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.lineCounts[lastAction] - 1;
                } else {
                    GameScreen.drawStringAt("", 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.lineCounts[lastAction] - 1;
                    GameScreen.drawStringAt("", 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.lineCounts[lastAction] - 1;
                }

                if (recB[6] == GameState.homeTeam && recB[0] == GameState.currentTeam) {
                    flags[0 + i * 6 + 4] = 1;
                } else {
                    flags[0 + i * 6 + 4] = 0;
                }

                if (recB[7] == GameState.homeTeam && recB[1] == GameState.currentTeam) {
                    flags[0 + i * 6 + 5] = 1;
                } else {
                    flags[0 + i * 6 + 5] = 0;
                }
            }
        }
            break;

        case 23: //swd
        {
            int slot = 0;
            byte leagueB = GameState.homeTeam;
            byte tempD = GameState.currentTeam;

            int skipA = 0;
            int limitA = 16;

            for (int i = 0; i + GameScreen.scrollOffset < GameScreen.scrollOffset+GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] recB = GameState.hasCurrentFixture[leagueB][slot + i + GameScreen.scrollOffset];

                short teamA = recB[0];
                int teamB = recB[1];

                int tempC = 18 + 88 * teamA + skipA;
                for (length = 0; GameState.teamData[leagueB][tempC + length] != 0 && length < limitA; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[leagueB], tempC, length, 0, -1, false);
                flags[0 + i * 6 + 0] = GameScreen.lineCounts[lastAction] - 1;

                tempC = 18 + 88 * teamB + skipA;
                for (length = 0; GameState.teamData[leagueB][tempC + length] != 0 && length < limitA; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[leagueB], tempC, length, 0, -1, false);
                flags[0 + i * 6 + 1] = GameScreen.lineCounts[lastAction] - 1;

                if (recB[3] != -1 && recB[4] != -1) {
                    flags[162] = recB[3];
                    GameScreen.drawIntAt(flags[162], 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.lineCounts[lastAction] - 1;

                    flags[163] = recB[4];
                    GameScreen.drawIntAt(flags[163], 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.lineCounts[lastAction] - 1;
                } else {
                    GameScreen.drawStringAt("", 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.lineCounts[lastAction] - 1;
                    GameScreen.drawStringAt("", 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.lineCounts[lastAction] - 1;
                }

                if (recB[6] == GameState.homeTeam && recB[0] == GameState.currentTeam) {
                    flags[0 + i * 6 + 4] = 1;
                } else {
                    flags[0 + i * 6 + 4] = 0;
                }

                if (recB[7] == GameState.homeTeam && recB[1] == GameState.currentTeam) {
                    flags[0 + i * 6 + 5] = 1;
                } else {
                    flags[0 + i * 6 + 5] = 0;
                }
            }
        }
            break;

        case 24://swd player records
            for (int i = 0; i + GameScreen.scrollOffset < GameScreen.scrollOffset + GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] tempE = GameScreen.resultRows[i + GameScreen.scrollOffset];

                short tSlot = tempE[0];
                int teamC = tempE[6];
                if (tSlot == GameState.currentTeam && teamC == GameState.homeTeam) {
                    teamC = tempE[7];
                    tSlot = tempE[1];

                    flags[0 + i * 5 + 2] = 311;

                } else {
                    flags[0 + i * 5 + 2] = 312;
                }

                flags[0 + i * 5 + 4] = tempE[8];

                if (teamC == GameState.noTeam) {
                    GameScreen.showRecordText(134, (int)tSlot, 0, -1);
                    flags[0 + i * 5 + 0] = GameScreen.lineCounts[lastAction] - 1;
                } else {
                    int tempF = 18 + 88 * tSlot;
                    GameScreen.drawUtf8Text(GameState.teamData[teamC], tempF, 16, 0, -1, false);
                    flags[0 + i * 5 + 0] = GameScreen.lineCounts[lastAction] - 1;
                }

                if (tempE[3] != -1 && tempE[4] != -1) {
                    flags[228] = (int)tempE[3];
                    flags[229] = (int)tempE[4];
                    GameScreen.drawTitleLine(0,-1);
                    flags[0 + i * 5 + 1] = GameScreen.lineCounts[lastAction] - 1;
                    flags[70+i] = 1;
                } else {
                    GameScreen.showRecordText(4, 0, 0, -1);
                    flags[0 + i * 5 + 1] = GameScreen.lineCounts[lastAction] - 1;
                    flags[70+i] = 0;
                }

                flags[164] = GameState.getFixtureCount(tempE[2]);
                flags[165] = GameState.hasPendingMatchEvent(tempE[2]);
                flags[166] = toAbsoluteId(GameState.getSkill(tempE[2]));
                GameScreen.drawStatusLine(0,-1);

                flags[0 + i * 5 + 3] = GameScreen.lineCounts[lastAction] - 1;
            }
            break;

        case 25: //team details
            {
                for (length = 0; GameState.teamData[GameState.savedLeague][length + 0] != 0 && length < 16; length++) {
                }
                GameScreen.drawUtf8Text(GameState.teamData[GameState.savedLeague], 0, length, 0, -1, false);
                flags[87] = GameScreen.lineCounts[lastAction] - 1;

                int tempC = 18 + 88 * GameState.savedTeam;
                for (length = 0; GameState.teamData[GameState.savedLeague][tempC + 0 + length] != 0 && length < 16; length++) {
                }

                GameScreen.drawUtf8Text(GameState.teamData[GameState.savedLeague], tempC + 0, length, 0, -1, false);
                flags[88] = GameScreen.lineCounts[lastAction] - 1;

                int tempA = 18 + 88*GameState.savedTeam;
                flags[245] = GameState.teamData[GameState.savedLeague][tempA+39];
            }
            break;

        case 26:
        case 27:
            if(GameState.awayLeague == GameState.noTeam)
            {
                GameScreen.showRecordText(410,0,0,-1);
                flags[0] = GameScreen.lineCounts[lastAction]-1;
                GameScreen.showRecordText(134,GameState.otherTeam,0,-1);
                flags[1] = GameScreen.lineCounts[lastAction]-1;
            }
            else
            {
                for(length = 0; GameState.teamData[GameState.awayLeague][length+0] != 0 && length < 16 ; length++){}
                GameScreen.drawUtf8Text(GameState.teamData[GameState.awayLeague],0,length,0,-1,false);
                flags[0] = GameScreen.lineCounts[lastAction]-1;

                int tempC = 18 + 88 * GameState.otherTeam;
                for(length = 0; GameState.teamData[GameState.awayLeague][tempC + 0 + length] != 0 && length < 16 ; length++){}

                GameScreen.drawUtf8Text(GameState.teamData[GameState.awayLeague],tempC + 0,length,0,-1,false);
                flags[1] = GameScreen.lineCounts[lastAction] - 1;
            }
            if(GameState.thirdLeague == GameState.noTeam)
            {
                GameScreen.showRecordText(410,0,0,-1);
                flags[3] = GameScreen.lineCounts[lastAction]-1;
                GameScreen.showRecordText(134,GameState.thirdTeam,0,-1);
                flags[4] = GameScreen.lineCounts[lastAction]-1;
            }
            else
            {
                for(length = 0; GameState.teamData[GameState.thirdLeague][length+0] != 0 && length < 16 ; length++){}
                GameScreen.drawUtf8Text(GameState.teamData[GameState.thirdLeague],0,length,0,-1,false);
                flags[3] = GameScreen.lineCounts[lastAction]-1;

                int tempC = 18 + 88 * GameState.thirdTeam;
                for(length = 0; GameState.teamData[GameState.thirdLeague][tempC + 0 + length] != 0 && length < 16 ; length++){}

                GameScreen.drawUtf8Text(GameState.teamData[GameState.thirdLeague],tempC + 0,length,0,-1,false);
                flags[4] = GameScreen.lineCounts[lastAction] - 1;
            }
            break;

        case 28:
            {
                byte slot = GameState.savedLeague;
                for(length = 0; GameState.teamData[slot][length+0] != 0 && length < 16 ; length++){}
                GameScreen.drawUtf8Text(GameState.teamData[slot],0,length,0,-1,false);
                flags[0] = GameScreen.lineCounts[lastAction] - 1;

                int cntB = 0;
                for (int i = 0; i < GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;

                    short[] recA = GameState.playerFlags[slot][i + GameScreen.scrollOffset];
                    int tempA = 18 + 88 * (int)recA[0] + 0;
                    GameScreen.drawUtf8Text(GameState.teamData[slot], tempA, 16, 0, -1, false);
                    flags[1 + i * 2 + 0] = GameScreen.lineCounts[lastAction] - 1;

                    if (recA[0] == (short)GameState.currentTeam && slot == GameState.homeTeam) {
                        flags[1 + i * 2 + 1] = 1;
                    } else {
                        if (i + GameScreen.scrollOffset >= GameScreen.itemCount - 3 && i + GameScreen.scrollOffset < GameScreen.itemCount) {
                            flags[1 + i * 2 + 1] = 5;
                        } else {
                            flags[1 + i * 2 + 1] = 0;
                        }
                    }

                    flags[102 + cntB * 7 + 0] = i + GameScreen.scrollOffset + 1;
                    flags[102 + cntB * 7 + 1] = recA[1];
                    flags[102 + cntB * 7 + 2] = recA[2];
                    flags[102 + cntB * 7 + 3] = recA[3];
                    flags[102 + cntB * 7 + 4] = recA[4];
                    flags[102 + cntB * 7 + 5] = recA[5];
                    flags[102 + cntB * 7 + 6] = recA[2] * 3 + recA[3] * 1 + recA[4] * 0;
                    cntB++;
                }
            }
            break;

        case 29:
            {
                int cntA = 0;
                int nextLine = 0;

                flags[226] = GameScreen.defaultSkin+1;
                GameScreen.drawIntAt(flags[226],0,30);
                flags[227] = GameScreen.itemCount;
                GameScreen.drawIntAt(flags[227],0,31);

                for (int i = 0; i < GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                    int tempB = GameScreen.byteStringLength(GameState.counters[i],0,16);
                    GameScreen.drawUtf8Text(GameState.counters[i], 0, tempB, 0, -1, true);
                    flags[1+(i<<1)+0] = GameScreen.lineCounts[lastAction] - 1;

                    tempB = GameState.counters[i][19]&0xFF;
                    int tempC = GameState.counters[i][18]&0xff;
                    if(tempB != 255 && tempC != 255) {
                        tempC = 18 + 88 * tempC + nextLine;
                        int textLen = GameScreen.byteStringLength(GameState.teamData[tempB], tempC, 16);
                        GameScreen.drawUtf8Text(GameState.teamData[tempB], tempC, textLen, 0, -1, false);
                    }
                    else {
                        GameScreen.showRecordText(546, 0, 0, -1);
                    }
                    flags[1+(i<<1)+1] = GameScreen.lineCounts[lastAction] - 1;
                }
            }
            break;

        case 31:
            b = 1;

            if(GameState.seasonTransfers != null) {
                int sum = 4;
                for (int i = 0; i < CommentaryGenerator.matchMinute; i++) {
                    sum = sum + MathUtil.combineShorts(GameState.seasonTransfers, sum) + 4;
                }
                int len = MathUtil.combineShorts(GameState.seasonTransfers, sum);
                sum = sum + 4;

                GameScreen.drawWrappedText(GameState.seasonTransfers, sum, len, 0, -1);
            }
            else
            {
                GameScreen.drawStringAt("",0,-1);
            }
            flags[16] = GameScreen.lineCounts[lastAction]-1;
            flags[17] = 1;
            break;

        case 32:
            GameScreen.drawIntAt(flags[187],0,30);
            b = 1;
            break;

        case 35:
        case 36:
        case 38:
        case 39:
        case 40:
            b = 1;

            if(GameState.teamData != null) {
                GameScreen.drawIntAt(0,0,30);

                if(c == 35) {
                    if (GameState.savedLeague == GameState.noTeam) {
                        GameScreen.showRecordText(134, (int) GameState.savedTeam, 0, -1);
                    } else {
                        int tempC = 18 + 88 * GameState.savedTeam;
                        for (length = 0; GameState.teamData[GameState.savedLeague][tempC + 0 + length] != 0 && length < 16; length++) {
                        }
                        GameScreen.drawUtf8Text(GameState.teamData[GameState.savedLeague], tempC + 0, length, 0, -1, false);
                    }
                    flags[10] = GameScreen.lineCounts[lastAction] - 1;
                }

                int tempA = 18 + GameState.savedTeam * 88;

                short tempB;
                short tempC;
                short tempE;
                short tempF;

                if(c == 35 || c == 36) {
                    tempB = (short)((GameState.teamData[GameState.savedLeague][tempA+86]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][tempA+87]&0xFF)<<0);
                    tempC = (short)((GameState.teamData[GameState.savedLeague][tempA+82]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][tempA+83]&0xFF)<<0);
                    tempE = (short)((GameState.teamData[GameState.savedLeague][tempA+84]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][tempA+85]&0xFF)<<0);
                    tempF = (short)((GameState.teamData[GameState.savedLeague][tempA+80]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][tempA+81]&0xFF)<<0);
                }
                else {
                    tempB = (short)CommentaryGenerator.teamSelections[CommentaryGenerator.homeTeamIndex][3];
                    tempC = (short)CommentaryGenerator.teamSelections[CommentaryGenerator.homeTeamIndex][1];
                    tempE = (short)CommentaryGenerator.teamSelections[CommentaryGenerator.homeTeamIndex][2];
                    tempF = (short)CommentaryGenerator.teamSelections[CommentaryGenerator.homeTeamIndex][0];
                }

                int lenA = 0;
                int tempG = 0;
                tempA = 18 + GameState.savedTeam*88 + tempG;
                for(lenA = 0; GameState.teamData[GameState.savedLeague][tempA + lenA] != 0 && lenA < 16 ; lenA++){}

                tempA = 18 + GameState.savedTeam * 88;
                int formation = (int)GameState.teamData[GameState.savedLeague][tempA+36];
                Log.log("Formation: "+formation);

                GameScreen.squadPlayers = GameState.rosterBlocks;
                GameScreen.squadOrder = GameState.squadLists[1];

                if(GameState.savedLeague == GameState.homeTeam && GameState.savedTeam == GameState.currentTeam)
                {
                    GameScreen.squadPlayers = GameState.playerStats;
                    GameScreen.squadOrder = GameState.squadLists[0];
                }

                byte[] recA;
                for (int i = 0; i+GameScreen.scrollOffset < GameScreen.scrollOffset+GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;

                    flags[61+i] = CommentaryGenerator.formationTable[formation][i + GameScreen.scrollOffset];

                    byte index = (byte)0;

                    short pIndex;
                    if(GameState.savedLeague == GameState.homeTeam && GameState.savedTeam == GameState.currentTeam) {
                        if(c == 38 || c == 39 || c == 40) {
                            byte realIndex = GameScreen.squadOrder[i + GameScreen.scrollOffset];
                            recA = GameScreen.squadPlayers[realIndex];

                            index = realIndex;
                        }
                        else {
                            recA = GameScreen.squadPlayers[i + GameScreen.scrollOffset];
                            index = (byte)-1;
                        }

                        pIndex = GameState.playerIdAt(GameState.homeTeam, GameState.currentTeam, i + GameScreen.scrollOffset);

                        if(GameScreen.currentScreen == 38) {
                            flags[72 + i] = (int) recA[31];
                            flags[193 + i] = CommentaryGenerator.squadStats[index][5];
                        }
                        else {
                            flags[72 + i] = (int)recA[31];
                            flags[193 + i] = GameState.countTeamMatches((int)recA[30]);
                        }
                        flags[94 + i] = 0;
                        if((recA[30]&4) != 0)
                            flags[94 + i] = 1;
                    }
                    else
                    {
                        pIndex = GameState.playerIdAt(GameState.savedLeague, GameState.savedTeam, i + GameScreen.scrollOffset);
                        recA = CommentaryGenerator.pickPlayerBytes(pIndex, GameState.playerRecord);
                        flags[72+i] = 0;
                        flags[193+i] = 0;
                        flags[94+i] = 0;
                    }
                    GameScreen.drawUtf8Text(recA, 0, 16, 0, -1, true);
                    flags[83 + i] = GameScreen.lineCounts[lastAction]-1;

                    byte value = recA[24];
                    flags[17 + i] = (int)value;

                    flags[182 + i] = GameScreen.computeBaseValue(recA,flags[61+i]);

                    if(index >= 0)
                        flags[206 + i] = CommentaryGenerator.squadStats[index][2];
                    else
                        flags[206 + i] = recA[28]<<8;

                    if(c == 39)
                    {
                        flags[127+i] = (int)CommentaryGenerator.squadStats[index][0];
                        flags[127+i] /= 100;
                        GameScreen.drawIntAt(flags[127+i],0,30);
                        GameScreen.touchChunk(flags[127+i]);

                        if(CommentaryGenerator.squadStats[index][0] < 0)
                        {
                            GameScreen.showRecordText(495,1,0,-1);
                            flags[116+i] = GameScreen.lineCounts[lastAction]-1;
                        }
                        else
                        {
                            GameScreen.showRecordText(495,0,0,-1);
                            flags[116+i] = GameScreen.lineCounts[lastAction]-1;
                        }
                    }
                    else
                    {
                        if (tempB == pIndex) {
                            flags[138 + i] = 1;
                        } else {
                            flags[138 + i] = 0;
                        }

                        if (tempC == pIndex) {
                            flags[149 + i] = 1;
                        } else {
                            flags[149 + i] = 0;
                        }

                        if (tempE == pIndex) {
                            flags[160 + i] = 1;
                        } else {
                            flags[160 + i] = 0;
                        }

                        if (tempF == pIndex) {
                            flags[171 + i] = 1;
                        } else {
                            flags[171 + i] = 0;
                        }
                    }

                    if(GameScreen.highlightedRow != i + GameScreen.scrollOffset) {
                        if((recA[31]&7) == 0)
                            flags[28+i] = 0;
                        else
                            flags[28 + i] = 5;
                    }
                    else {
                        flags[28+i] = 1;
                    }

                    switch(GameState.moraleLevel(formation, i + GameScreen.scrollOffset))
                    {
                        case 0:
                            flags[105+i] = 12355349;
                            break;
                        case 1:
                            flags[105+i] = 1094478;
                            break;
                        case 2:
                            flags[105+i] = 2663930;
                            break;
                        case 3:
                            flags[105+i] = 15478582;
                            break;
                        case 4:
                            flags[105+i] = 1118240;
                            break;
                    }
                }
            }
            break;

        case 41:
            b = 1;
            if(GameState.teamData != null) {
                Log.log("Dynamic: "+GameScreen.scrollOffset+","+GameScreen.pageSize+","+GameScreen.itemCount);
                for (int i = 0; i < GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;

                    final int slot = i + GameScreen.scrollOffset;

                    short md = MathUtil.combineShorts(CommentaryGenerator.eventBuffer, slot*5+1);
                    short teamA = CommentaryGenerator.eventBuffer[slot*5+3];
                    int charA = CommentaryGenerator.eventBuffer[slot*5+4]&0xFF;
                    short eType = CommentaryGenerator.eventBuffer[slot*5+0];

                    int playerA;

                    if (teamA == 0) {
                        playerA = GameState.lookupRecordIndex(GameState.secondaryRows, GameState.secondaryIndex, md);
                    } else {
                        playerA = GameState.lookupRecordIndex(GameState.primaryRows, GameState.primaryIndex, md);
                    }

                    flags[42 + i] = 0;
                    if (teamA == CommentaryGenerator.homeTeamIndex) {
                        playerA = GameState.squadLists[0][playerA];
                        flags[42 + i] = 1;
                    }

                    GameScreen.drawUtf8Text(CommentaryGenerator.getTeamStats(teamA)[playerA], 0, 16, 0, -1, true);

                    flags[19 + i * 2] = GameScreen.lineCounts[lastAction] - 1;
                    flags[18 + i * 2] = eType;
                    flags[233 + i] = charA;
                }
            }
            break;

        case 51:
            flags[232] = GameState.playerRecord[26];
            GameScreen.drawIntAt(flags[232],0,30);

            for(length = 0; GameState.playerRecord[length+0] != 0 && length < 16 ; length++){}
            GameScreen.drawUtf8Text(GameState.playerRecord,0,length,0,-1,true);
            flags[11] = GameScreen.lineCounts[0] - 1;

            GameScreen.showRecordText(207, (int)GameState.playerRecord[24],0,-1);
            flags[12] = GameScreen.lineCounts[0] - 1;

            positionId = CommentaryGenerator.seekPacked(GameState.playerRecord[25]);
            GameScreen.drawUtf8Text(CommentaryGenerator.packedStrings, (int) (positionId+1),(int) CommentaryGenerator.packedStrings[positionId],0, -1,false);

            flags[13] = GameScreen.lineCounts[0] - 1;
            break;

        case 52:
            for (int i = 0; i < 5; i++) {
                if(GameState.playerRecord[24] == 0)
                    flags[39+i] = 7+i;
                else
                    flags[39+i] = i;

                flags[45+i] = (int)GameState.playerRecord[16+i];
            }
            break;

        //Coded text for event
        case 53:
            Log.log("Set up coded text for event");

            int codeA = GameState.lookupRecordIndex(GameState.homeTeam, GameState.currentTeam, GameState.eventState[5]);

            for(length = 0; GameState.playerStats[codeA][0 + length] != 0 && length < 16 ; length++){}
            GameScreen.drawUtf8Text(GameState.playerStats[codeA], 0, length, 0, 30, true);

            GameScreen.showRecordText(615,(int)flags[100],0,31);
            GameScreen.showRecordText(615,(int)flags[101],0,32);
            GameScreen.showRecordText(615,(int)flags[102],0,33);
            GameScreen.showRecordText(615,(int)flags[103],0,34);
            break;

        case 60:
            GameScreen.drawStringAt(GameScreen.messageText, 0, -1);
            break;

        case 63:
        case 64:
            char[] charA = GameScreen.titleChars;
            char[] charB = GameScreen.charBufB;
            char[] charC = GameScreen.hintChars;

            int selA = (int)GameScreen.currentSide;
            if(c == 64) selA = -1;

            if(selA == 0) {
                charA = GameScreen.charSetE;
            }
            length = GameScreen.charStringLength(charA,0,8);
            GameScreen.textBuffer.d(length);
            for(int i=0;i<length;i++) {
                GameScreen.textBuffer.a(i,(char)charA[i]);
            }
            GameScreen.storeText(0,-1);
            flags[0] = GameScreen.lineCounts[lastAction]-1;

            if(selA == 1) {
                charB = GameScreen.charSetF;
            }
            length = GameScreen.charStringLength(charB,0,8);
            GameScreen.textBuffer.d(length);
            for(int i=0;i<length;i++) {
                GameScreen.textBuffer.a(i,(char)charB[i]);
            }
            GameScreen.storeText(0,-1);
            flags[1] = GameScreen.lineCounts[lastAction]-1;

            if(selA == 2) {
                charC = GameScreen.buttonChars;
            }
            length = GameScreen.charStringLength(charC,0,11);
            GameScreen.textBuffer.d(length);
            for(int i=0;i<length;i++) {
                GameScreen.textBuffer.a(i,(char)charC[i]);
            }
            GameScreen.storeText(0,-1);
            flags[2] = GameScreen.lineCounts[lastAction]-1;
            break;

        case 65:
        case 66:
            int tempG = 0;
            int lenD = 16;
            if(getStat5() == GameState.noTeam) {
                GameScreen.showRecordText(134, getStat3(), 0, -1);
                flags[10] = GameScreen.lineCounts[lastAction] - 1;
            }
            else {
                tempG = 18 + 88*getStat3();


                for(length = 0; GameState.teamData[getStat5()][tempG+length] != 0 && length < lenD ; length++){}

                GameScreen.drawUtf8Text(GameState.teamData[getStat5()], tempG, length, 0, -1, false);
                flags[10] = GameScreen.lineCounts[lastAction] - 1;
            }
            if(getStat7() == GameState.noTeam) {
                GameScreen.showRecordText(134, getStat4(), 0, -1);
                flags[11] = GameScreen.lineCounts[lastAction] - 1;
            }
            else {
                tempG = 18 + 88*getStat4();


                for(length = 0; GameState.teamData[getStat7()][tempG+length] != 0 && length < lenD ; length++){}

                GameScreen.drawUtf8Text(GameState.teamData[getStat7()], tempG, length, 0, -1, false);
                flags[11] = GameScreen.lineCounts[lastAction] - 1;
            }

            flags[12] = getStat6()&3;
            break;

    }
    return b;
}
}
