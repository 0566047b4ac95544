package unnamed;

import com.ea.sdk.o;

class GameScreen {

    private static int[][] glyphTable;

    public static boolean hasBottomLayer;

    private static int lineCounts[];

    public static com.ea.sdk.j textBuffer;

    public static int initState;

    private static int colorIndexA;
    
    private static int colorIndexB;

    public static com.ea.sdk.j currentImage;

    private static char charData[];

    public static o graphics2;

    public static SpriteSheet sprites[];

    public static int configValues[];

    public static int[] flags;

    public static int currentIndex;

    private static char charBufB[];

    public static int defaultIndex;

    public static int listOffset;

    private static byte activeOrder[];

    public static int lastCount;
    
    public static int rosterSlotA;

    private static boolean dirty2;

    private static com.ea.sdk.h fontHelper;

    private static char titleChars[];

    private static char charArrayA[];

    public static byte[] comparisonRecord = null;

    public static long timerValue = 0L;

    public static int matchTimeout = 30000;

    public static byte selectedIndex;

    private static byte[][] playerAttributes;

    private static int[] squadValues;

    private static int[] offsetTable = {298, 0, 402, 0, 434, 0, 448, 0, 57, 0, 434, 0};


    // Draws one element of a screen row; the kind selects the layout.
    private static void drawWidget(int kind, int x, int y, int width, int height, int variant, int index, int font, int highlight) {
        switch(kind) {
            case 1:
                drawCenteredItem(graphics2, x + width / 2, y + height / 2, 0);
                break;
            case 4: {
                byte[] stats;
                if(selectedIndex != -1 && comparisonRecord != null) {
                    stats = comparisonRecord;
                }
                else {
                    stats = GameState.playerRecord;
                }
                int barWidth = width * stats[16 + variant] / 100;
                int barX = x;
                int barY = y + 2;
                graphics2.d(barX, barY, barWidth, height);
                sprites[37].drawFrame(graphics2, barX, barY, 1, 0, 20, 0);
                if(comparisonRecord != null && selectedIndex != defaultIndex) {
                    int baseWidth = width * GameState.playerRecord[16 + variant] / 100;
                    graphics2.d(x, y, baseWidth, height);
                    sprites[37].drawFrame(graphics2, x, y, 0, 0, 20, 0);
                }
                break;
            }
            case 5: {
                if(x + width + 2 > 240) {
                    width = 240 - x - 2;
                }
                int left = x;
                int top = y;
                int cellHeight = height;
                int textY = top + cellHeight / 2 - 6;
                switch(variant) {
                    case 0: {
                        if((flags[72 + index] & 3) != 0) {
                            sprites[39].drawFrame(graphics2, left, top + cellHeight / 2, 2, 0, 6, 0);
                            int textX = left + (sprites[39].getFrameWidth(2) + 1);
                            int len = formatDigits(GameState.getStatusValue(flags[72 + index]), 2, 0);
                            drawText(textX, textY, 0, new com.ea.sdk.j(charData, 0, len), 0, len, font, 255, 20);
                        }
                        else {
                            sprites[39].drawFrame(graphics2, left, top + cellHeight / 2, 4 + highlight * 2, 0, 6, 0);
                        }
                        int column = x + width / 3;
                        if(flags[193 + index] > 0) {
                            sprites[39].drawFrame(graphics2, column, top + cellHeight / 2, 0, 0, 6, 0);
                            int textX = column + (sprites[39].getFrameWidth(0) + 1);
                            int len = formatDigits(flags[193 + index], 2, 0);
                            drawText(textX, textY, 0, new com.ea.sdk.j(charData, 0, len), 0, len, font, 255, 20);
                        }
                        else {
                            sprites[39].drawFrame(graphics2, column, top + cellHeight / 2, 3 + highlight * 2, 0, 6, 0);
                        }
                        int column2 = x + width * 2 / 3;
                        if(flags[94 + index] != 0) {
                            sprites[39].drawFrame(graphics2, column2, top + cellHeight / 2, 1, 0, 6, 0);
                            break;
                        }
                        sprites[39].drawFrame(graphics2, column2, top + cellHeight / 2, 3 + highlight * 2, 0, 6, 0);
                        break;
                    }
                    case 1: {
                        byte playerId = activeOrder[index + listOffset];
                        byte[] attributes = playerAttributes[playerId];
                        int frame = 14;
                        if(attributes[32] < 40) {
                            frame = 13;
                        }
                        else if(attributes[32] > 60) {
                            frame = 12;
                        }
                        sprites[39].drawFrame(graphics2, left, top + cellHeight / 2, frame, 0, 6, 0);
                        int barLeft = x + width - sprites[38].getFrameWidth(1);
                        sprites[38].drawFrame(graphics2, barLeft, y + height / 2, 1, highlight, 6, 0);
                        int innerWidth = sprites[38].getFrameWidth(1) - 4;
                        int innerHeight = sprites[38].getFrameHeight(1) - 4;
                        int segmentWidth = (innerWidth - 9) / 10;
                        int spare = innerWidth - 8 - segmentWidth * 10;
                        int centerX = barLeft + (2 + innerWidth / 2);
                        int segmentY = top + (height / 2 - innerHeight / 2);
                        int segments = attributes[33] / 9 - 5;
                        // Segments grow right of the centre for positive values, left for negative ones
                        if(segments >= 0) {
                            graphics2.a(4109637);
                            int segmentX = centerX + spare / 2;
                            for(int s = 1; s <= segments; s++) {
                                graphics2.c(segmentX, segmentY, segmentWidth, innerHeight);
                                segmentX += segmentWidth + 1;
                            }
                            break;
                        }
                        graphics2.a(14492455);
                        int segmentX = centerX - spare / 2;
                        for(int s = 0; s > segments; s--) {
                            segmentX -= segmentWidth;
                            graphics2.c(segmentX, segmentY, segmentWidth, innerHeight);
                            segmentX--;
                        }
                        break;
                    }
                    case 2: {
                        sprites[38].drawFrame(graphics2, x, y + height / 2, 0, highlight, 6, 0);
                        int level = flags[206 + index];
                        int barX = x + 2;
                        int barHeight = sprites[38].getFrameHeight(0);
                        int barY = y + height / 2 - barHeight / 2 + 2;
                        int barWidth = sprites[38].getFrameWidth(0) - 4;
                        barHeight -= 4;
                        graphics2.a(4109637);
                        if(level < 17920) {
                            graphics2.a(14588180);
                        }
                        if(level < 10240) {
                            graphics2.a(14492455);
                        }
                        graphics2.c(barX, barY, barWidth * level / 100 >> 8, barHeight);
                        break;
                    }
                    case 3: {
                        int slotWidth = width / 4 - 1;
                        int slotHeight = height;
                        if(flags[138 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 3, 0, 0, 0);
                            left += slotWidth;
                        }
                        if(flags[149 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 1, 2, 0, 0);
                            left += slotWidth;
                        }
                        if(flags[160 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 2, 1, 0, 0);
                            left += slotWidth;
                        }
                        if(flags[171 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 0, 3, 0, 0);
                            left += slotWidth;
                        }
                        break;
                    }
                    case 4: {
                        short playerId = GameState.playerRecord(GameState.clearEventState, GameState.currentTeam, listOffset + index);
                        drawResourceString(graphics2, x, textY, 0, font, 471, GameState.playerFlags[playerId] & 1, 20);
                        break;
                    }
                    case 5: {
                        int len = formatDigits(flags[182 + index], 3, 0);
                        drawText(left, textY, 0, new com.ea.sdk.j(charData, 0, len), 0, len, font, 255, 20);
                        int color = 0;
                        switch(GameState.playerCategories[flags[17 + index]]) {
                            case 0:
                                color = 12355349;
                                break;
                            case 1:
                                color = 1094478;
                                break;
                            case 2:
                                color = 2663930;
                                break;
                            case 3:
                                color = 15478582;
                                break;
                            default:
                                break;
                        }
                        graphics2.a(color);
                        int iconX = x + width - 3;
                        graphics2.c(x + width - 3, y + 1, 3, height - 2);
                        iconX -= 4;
                        drawResourceString(graphics2, iconX, textY, 0, font, 276, flags[17 + index], 24);
                        break;
                    }
                    case 6: {
                        int arrowFrame = highlight == 1 ? 2 : 0;
                        sprites[3].drawFrame(graphics2, left, y + height / 2, 0, arrowFrame, 6, 0);
                        int textX = left + (sprites[3].getFrameWidth(0) + 2);
                        drawResourceString(graphics2, textX, textY, 0, font, 712, flags[217 + index], 20);
                        int rightX = textX + (com.ea.sdk.g.a(currentImage) + 2);
                        sprites[3].drawFrame(graphics2, rightX, y + height / 2, 1, arrowFrame, 6, 0);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 6: {
                int stringId = 271;
                int stringIndex = 0;
                int slot = configValues[19];
                int spacing = sprites[10].getFrameWidth(0);
                int barWidth = 240;
                int barX = 0;
                graphics2.d(barX, y, barWidth, height);
                int centerX = barX + barWidth / 2;
                int top = y;
                sprites[10].drawFrame(graphics2, centerX, top, 0, 1, 17, 0);
                sprites[10].drawFrame(graphics2, centerX + spacing, top + 8, 0, 0, 17, 0);
                sprites[10].drawFrame(graphics2, centerX - spacing, top + 8, 0, 0, 17, 0);
                sprites[3].drawFrame(graphics2, centerX - spacing / 2 + 2, top + 8, 0, 3, 20, 0);
                sprites[3].drawFrame(graphics2, centerX + spacing / 2 - 2, top + 8, 1, 3, 24, 0);
                if(--slot < 0) {
                    slot = 5;
                }
                int itemX = centerX - spacing;
                for(int i = 0; i < 3; i++) {
                    switch(slot) {
                        case 0:
                            stringId = 240;
                            break;
                        case 1:
                            stringId = 271;
                            break;
                        case 2:
                            stringId = 493;
                            break;
                        case 3:
                            stringId = 270;
                            break;
                        case 4:
                            stringId = 238;
                            break;
                        case 5:
                            stringId = 515;
                            break;
                        default:
                            break;
                    }
                    int itemY;
                    if(i == 1) {
                        itemY = y + 4;
                    }
                    else {
                        itemY = y + 4 + 8;
                    }
                    drawResourceString(graphics2, itemX, itemY, 0, 4, stringId, stringIndex, 17);
                    if(++slot >= 6) {
                        slot = 0;
                    }
                    itemX += spacing;
                }
                break;
            }
            case 7: {
                int centerX = x + width / 2;
                sprites[0].drawFrame(graphics2, centerX, y + 2, variant, 0, 17, 0);
                drawResourceString(graphics2, centerX, y, 0, 0, 480, index, 17);
                break;
            }
            case 8: {
                int barWidth = width * variant / 100;
                int barX = x;
                int barY = y + 2;
                graphics2.d(barX, barY, barWidth, height);
                sprites[37].drawFrame(graphics2, barX, barY, 1, 0, 20, 0);
                break;
            }
            case 9: {
                if(x + width + 2 > 240) {
                    width = 240 - x - 2;
                }
                int left = x;
                int top = y;
                int cellHeight = height;
                int textY = top + cellHeight / 2 - 6;
                switch(variant) {
                    case 0: {
                        sprites[39].drawFrame(graphics2, left, top + cellHeight / 2, 2, 0, 6, 0);
                        int column = left + width / 3;
                        sprites[39].drawFrame(graphics2, column, top + cellHeight / 2, 0, 0, 6, 0);
                        int column2 = column + width / 3;
                        sprites[39].drawFrame(graphics2, column2, top + cellHeight / 2, 1, 0, 6, 0);
                        break;
                    }
                    case 1:
                        drawResourceString(graphics2, left, textY, 0, 4, 588, variant, 20);
                        drawResourceString(graphics2, left + width, textY, 0, 4, 588, 6, 24);
                        break;
                    case 5:
                        drawResourceString(graphics2, left, textY, 0, 4, 567, 14, 20);
                        drawResourceString(graphics2, left + width, textY, 0, 4, 588, variant, 24);
                        break;
                    case 6:
                        drawResourceString(graphics2, x, textY, 0, 4, 716, 0, 20);
                        break;
                    default:
                        drawResourceString(graphics2, x, textY, 0, 4, 588, variant, 20);
                        break;
                }
                break;
            }
            case 11:
                if(variant == 0) {
                    graphics2.a(GameState.colorPalette[GameState.primaryColorIndex]);
                }
                else {
                    graphics2.a(GameState.colorPalette[GameState.secondaryColorIndex]);
                }
                graphics2.c(x, y, width, height);
                break;
            case 14:
                graphics2.a(GameState.colorPalette[GameState.primaryColorIndex]);
                graphics2.c(x, y, width, height);
                break;
            case 15:
                graphics2.a(GameState.colorPalette[GameState.secondaryColorIndex]);
                graphics2.c(x, y, width, height);
                break;
            default:
                break;
        }
    }

    public static void handleEvent(int source, int eventId) {
        if(eventId == 40) {
            for(int i = 0; i < 11; i++) {
                flags[217 + i] = squadValues[i + listOffset];
            }
        }
    }

    public static void initTeamScreen() {
        drawSummary(currentIndex, 0);
        flags[248] = GameState.hasPendingMatchEvent(GameState.currentDate) - 1;
        flags[230] = GameState.getFixtureCount(GameState.currentDate);
        flags[231] = toAbsoluteId(GameState.getDayIndex(GameState.currentDate));
        initState = 1;
    }

    public static boolean hasTeamA;

    public static int cursor;

    public static void updateFlagState() {
        if(anyFlagSet()) {
            flags[249] = 1;
        }
        else {
        	 flags[249] = 0;
        }
    }

    public static void drawTeamLists(byte [][] list1, byte [][] list2, int index) {
        Log.log("Set up teams.");
        lineCounts[index] = 0;
        
        if(GameState.teamData != null) {
            for(int i = 0; i < 20; i++) {
                int swap;

                if(list1 == GameState.playerStats) {
                    swap = GameState.loadSavedGame[0][i];
                }
                else {
                    swap = i;
                }

                if(list1[swap] != null) {
                    int len = byteStringLength(list1[swap], 0, 16);
                    if(list1[swap][1] == '.') {
                        drawUtf8Text(list1[swap], 2, len - 2, index, -1, true);
                    }
                    else {
                        drawUtf8Text(list1[swap], 0, len, index, -1, true);
                    }
                }
                else {
                    drawStringAt(" ", index, -1);
                }

            }

            for(int i = 0; i < 20; i++) {
                int swap;
                if(list2 == GameState.playerStats) {
                    swap = GameState.loadSavedGame[0][i];
                }
                else {
                    swap = i;
                }

                if(list2[swap] != null) {
                    int len = byteStringLength(list2[swap], 0, 16);
                    if(list2[swap][1] == '.') {
                        drawUtf8Text(list2[swap], 2, len - 2, index, -1, true);
                    }
                    else {
                        drawUtf8Text(list2[swap], 0, len, index, -1, true);
                    }
                }
                else {
                    drawStringAt(" ", index, -1);
                }

            }
        }
    }

    public static int byteStringLength(byte[] array, int start, int max) {
        int i;
        
        for(i = 0; i < max && array[start + i] != 0; i++)
            ;

        return i;
    }

    public static int charStringLength(char[] array, int start, int max) {
        int i;
        
        for(i = 0; i < max && array[start + i] != 0; i++)
            ;

        return i;
    }

    public static void drawSummary(int index, int index2) {
        byte b = 0;
        int budget = (flags[10] + 1) * 1000000;
        int cash = 0;
        try {
            lineCounts[index2] = 0;
            int len = charStringLength(titleChars, 0, 8);
            textBuffer.d(len);
            for(int i = 0; i < len; i++) {
                textBuffer.a(i, titleChars[i]);
            }	
            GameScreen.storeText(0, 0);

            len = charStringLength(charBufB, 0, 8);
            textBuffer.d(len);

            for(int i = 0; i < len; i++) {
                textBuffer.a(i, charBufB[i]);
            }

            GameScreen.storeText(0, 1);

            
            if(GameState.clearEventState < GameState.leagueCount) {
                int len0 = 0;
                int start = 18 + 88 * GameState.currentTeam + 0;

                while(GameState.teamData[GameState.clearEventState][start + len0] != 0 && len0 < 16)
                    len0++;

                drawUtf8Text(GameState.teamData[GameState.clearEventState], start, len0, 0, 2, false);

                flags[245] = GameState.teamData[GameState.clearEventState][start + 39];
            }
            else if(GameState.clearEventState == GameState.specialLeague) {
            	showRecordText(134, GameState.currentTeam, 0, 2);
            }
            else {
                showRecordText(435, 0, 0, 2);
            }

            showRecordText(443, pluralForm(GameState.getFixtureCount(GameState.currentDate)), 0, 3);

            showRecordText(413, 0, 0, 4);

            GameState.cashBalance = GameState.transferBudget + GameState.gateIncome + GameState.wageBill + 
            GameState.otherIncome - GameState.sponsorIncome - GameState.expenseTotal;

            drawStringAt(formatWithSeparator(GameState.cashBalance, charArrayA), 0, 5);
            drawStringAt(formatWithSeparator(budget, charArrayA), 0, 6);

            drawStringAt(formatWithSeparator(GameState.playerRecord[27] * 250000, charArrayA), 0, 7);

            String name;
            if(titleChars != null && titleChars[0] != 0) {
                int len0 = charStringLength(charBufB, 0, 8);
                name = new String(charBufB, 0, len0);
                name = "" + titleChars[0] + "." + name;
            }
            else {
                int len0 = 0;
                    
                while(charBufB[len0] != 0)
                    len0++;
                
                name = new String(charBufB, 0, len0);
            }
            drawStringAt(name, 0, 8);

            offsetTable[1] = GameState.hasPendingMatchEvent(GameState.currentDate) - 1;
            flags[1] = MathUtil.max(flags[1], 0);

            flags[248] = GameState.hasPendingMatchEvent(GameState.currentDate) - 1;
            flags[230] = GameState.getFixtureCount(GameState.currentDate);
            flags[231] = toAbsoluteId(GameState.getDayIndex(GameState.currentDate));

            if(GameState.playerRecordIndex >= 0) {
                byte[] rec = GameState.playerRecord;
                
                int len0 = 0;
                while(rec[0 + len0] != 0 && len0 < 16) {
                    len0++;
                }
                drawUtf8Text(rec, 0, len0, 0, 9, true);
            }
            else {
                drawStringAt(" ", 0, 9);
            }
            
            int count = 0;
            if(GameState.otherLeague == GameState.specialLeague) {
                showRecordText(134, GameState.otherTeam, 0, 10);
            }
            else {
                int start = 18 + 88 * GameState.otherTeam + 0;
                for(; GameState.teamData[GameState.otherLeague][start + count] != 0 && count < 16; count++) ;
                drawUtf8Text(GameState.teamData[GameState.otherLeague], start, count, 0, 10, false);
            }

            drawStringAt(formatWithSeparator(GameState.otherValue * 250000, charArrayA), 0, 11);	

            for(int i = 0; i < 5; i++) {
                int form = (i + GameState.initMatchData) % 5;
                if(GameState.countQueuedEvents[form][4] != -1) {
                    int goals = GameState.countQueuedEvents[form][0] - GameState.countQueuedEvents[form][1];

                    if(goals > 0) {
                        showRecordText(139, 0, 0, 12 + i);
                    }
                    else if(goals < 0) {
                        showRecordText(139, 1, 0, 12 + i);
                    }
                    else {
                        showRecordText(139, 2, 0, 12 + i);
                    }
                }
                else {
                    showRecordText(507, 0, 0, 12 + i);
                }
                
            }

            if(CommentaryGenerator.gameMode == 0) {
                cash = GameState.countDefenders();

                showRecordText(443, pluralForm(cash), 0, 17);
            }
            else {
                drawStringAt("", index2, 17);
            }

            if(GameState.teamData != null && GameState.clearEventState < GameState.leagueCount) {
                int len0 = 0;
                int start = 0;
                while(GameState.teamData[GameState.clearEventState][start + len0] != 0 && len0 < 16) 
                    len0++;
                drawUtf8Text(GameState.teamData[GameState.clearEventState], start, len0, 0, 18, false);
            }
            else {
                showRecordText(435, 0, 0, 18);
            }

            drawStringAt(formatWithSeparator((flags[7] + 1) * 250000, charArrayA), 0, 19);

            drawStringAt(" ", 0, 20);

            if(rosterSlotA >= 0 && lastCount >= 0 && GameState.loadSavedGame != null) {	
                short key = GameState.playerRecord(GameState.clearEventState, GameState.currentTeam, lastCount);
                int start = 18 + 88 * GameState.currentTeam + 40;

                boolean foundA = false;
                boolean foundB = false;

                for(int i = 0; i < 20; i++) {
                    if(MathUtil.readShortBe(GameState.teamData[GameState.clearEventState], start + (i << 1)) == key) {
                        int len0 = byteStringLength(GameState.playerStats[i], 0, 16);
                        drawUtf8Text(GameState.playerStats[i], 0, len0, index2, 21, true);
                        foundA = true;
                    }
                }

                key = GameState.playerRecord(GameState.clearEventState, GameState.currentTeam, rosterSlotA);
                start = 18 + 88 * GameState.currentTeam + 40;
                for(int i = 0; i < 20; i++) {
                    if(MathUtil.readShortBe(GameState.teamData[GameState.clearEventState], start + (i << 1)) == key) {
                        int len0 = byteStringLength(GameState.playerStats[i], 0, 16);
                        drawUtf8Text(GameState.playerStats[i], 0, len0, index2, 22, true);
                        foundB = true;
                    }
                }

                if(foundA == false) {
                    drawStringAt("", 0, 21);
                }

                if(foundB == false) {
                    drawStringAt("", 0, 22);
                }
            }
            else {
                drawStringAt("", 0, 21);
                drawStringAt("", 0, 22);
            }

            drawIntAt(flags[230], 0, 23);
            drawIntAt(flags[231], 0, 24);
            drawIntAt(cash, 0, 25);
            drawIntAt(flags[7], 0, 27);
            drawStringAt("", 0, -1);
            drawStringAt(formatWithSeparator(matchTimeout, charArrayA), 0, 29);

            lineCounts[0] = 30;

            int range = -1;
            
            int len0 = 1;
            if(hasTeamA) {
                len0++;
            }
            if(hasBottomLayer) {
                len0++;
            }

            for(int i = 0; i < len0; i++) {
                int col;

                if(i == 0 && hasTeamA) {
                    col = cursor;
                }
                else if(i == 1 && hasBottomLayer) {
                    col = glyphTable[1][5];
                }
                else {
                    col = index;
                }

                b = buildLayout(index2, name, b, col);
            }

            if(b == 1) {
                short[] ms = GameState.matchSettings;
                if(ms != null && ms[0] == 2) {
                    
                	if(ms[6] == GameState.specialLeague) {
                        showRecordText(134, ms[3], 0, range);
                        flags[0] = lineCounts[index2] - 1;
                    }
                    else {
                        int start = 18 + 88 * ms[3] + 16;
                        len0 = 0;
                        while(GameState.teamData[ms[6]][start + len0] != 0 && len0 < 8)
                            len0++;
                        drawUtf8Text(GameState.teamData[ms[6]], start, len0, 0, range, false);
                        flags[0] = lineCounts[index2] - 1;
                    }

                    if(ms[7] == GameState.specialLeague) {
                        len0 = 0;
                        showRecordText(134, ms[4], 0, range);
                        flags[1] = lineCounts[index2] - 1;
                    }
                    else {
                        int start = 18 + 88 * ms[4] + 16;
                        len0 = 0;
                        while(GameState.teamData[ms[7]][start + len0] != 0 && len0 < 8)
                            len0++;
                        drawUtf8Text(GameState.teamData[ms[7]], start, len0, 0, range, false);
                        flags[1] = lineCounts[index2] - 1;
                    }

                    if(ms[3] == GameState.currentTeam && ms[6] == GameState.clearEventState) {
                        flags[2] = 21;
                        flags[4] = 22;
                    }
                    else {
                        flags[2] = 22;
                        flags[4] = 21;
                    }

                    int start = 18 + 88 * ms[3] + 39;
                    flags[3] = GameState.teamData[ms[6]][start];
                    start = 18 + 88 * ms[4] + 39;
                    flags[5] = GameState.teamData[ms[7]][start];
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.log("Index = " + lineCounts[0]);
        }

    }

}
