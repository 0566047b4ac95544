package unnamed;
import com.ea.sdk.ResourceBuffer;
import com.ea.sdk.ResourceLoader;

class GameScreen {
    public static ResourceBuffer currentImage;
    public static SpriteSheet[] sprites;
    public static int[] configValues;
    public static int[] flags;
    private static int currentSide;
    private static int frameDelay;
    public static int currentIndex;
    public static int focusState = 0;
    public static int frameOffset = -1;
    private static ResourceBuffer cacheBuffer = new ResourceBuffer();
    public static int frame = 0;
    public static byte[] altBitmap = null;
    public static char[] titleChars;
    public static char[] charBufB;
    public static char[] hintChars;
    public static char[] charSetE;
    public static char[] charSetF;
    public static char[] buttonChars;
    public static int defaultSkin;
    public static int scrollOffset;
    public static int pendingX;
    public static int pendingY;
    public static byte flagW;
    private static byte bufferFlagE;
    private static byte bufferFlagF;

    private static void dispatch(int group, int code) {
        switch (group) {
            case 1:
                switch (code) {
                    case 5:
                        pendingX = 0;
                        pendingY = 0;
                        configValues[13] = (byte) currentSide;
                        break;
                    case 9:
                    case 23:
                    case 62:
                        frameDelay = currentIndex;
                        break;
                    case 12:
                        flagW = (byte) (flags[7] + 1);
                        touchChunk(flagW);
                        break;
                    case 16:
                        if (GameState.gameMode == 1) {
                            loadStage(CommentaryGenerator.getTeamStats(0), CommentaryGenerator.getTeamStats(1), 1);
                        }
                        break;
                    case 26:
                        GameState.matchSettings[0] = 2;
                        GameState.matchSettings[1] = 0;
                        GameState.matchSettings[3] = (short) GameState.homeCode;
                        GameState.matchSettings[4] = (short) GameState.awayCode;
                        GameState.matchSettings[5] = 4;
                        GameState.matchSettings[6] = (short) GameState.matchCode;
                        GameState.matchSettings[7] = (short) GameState.matchFlag;
                        GameState.resetSeasonTeams();
                        break;
                    case 27:
                        GameState.matchSettings[0] = 2;
                        GameState.matchSettings[1] = 0;
                        GameState.matchSettings[3] = (short) GameState.homeCode;
                        GameState.matchSettings[4] = (short) GameState.awayCode;
                        GameState.matchSettings[5] = (short) GameState.matchKind;
                        GameState.matchSettings[6] = (short) GameState.matchCode;
                        GameState.matchSettings[7] = (short) GameState.matchFlag;
                        GameState.resetSeasonTeams();
                        break;
                    case 33: {
                            int slot = 18 + GameState.currentTeam * 88 + 36;
                            if (CommentaryGenerator.phase != 0) {
                                if (GameState.selectedX != flags[17] || GameState.selectedRow != flags[18] || GameState.selectedSlot != flags[19]) {
                                    CommentaryGenerator.buildCommentary(131072);
                                }
                                if ((GameState.teamData[GameState.clearEventState][slot] & 255) != flags[16]) {
                                    CommentaryGenerator.buildCommentary(262144);
                                }
                            }

                            GameState.selectedX = (byte) flags[17];
                            GameState.teamData[GameState.clearEventState][slot] = (byte) flags[16];
                            GameState.selectedRow = (byte) flags[18];
                            GameState.selectedSlot = (byte) flags[19];
                            break;
                        }
                    case 34: {
                            GameState.selectedX = (byte) flags[17];
                            int tmp = 18 + GameState.currentTeam * 88 + 36;
                            GameState.teamData[GameState.clearEventState][tmp] = (byte) flags[16];
                            GameState.selectedRow = (byte) flags[18];
                            GameState.selectedSlot = (byte) flags[19];
                            break;
                        }
                    case 35:
                    case 36:
                        configValues[14] = (byte) defaultSkin;
                        configValues[15] = (byte) scrollOffset;
                        configValues[16] = (byte) currentSide;
                        altBitmap = null;
                        break;
                    case 38:
                        if (bufferFlagE == 1) {
                            bufferFlagE = 0;
                            loadStage(CommentaryGenerator.getTeamStats(0), CommentaryGenerator.getTeamStats(1), 1);
                            CommentaryGenerator.buildCommentary(64);
                        } else if (bufferFlagF == 1) {
                            bufferFlagF = 0;
                            loadStage(CommentaryGenerator.getTeamStats(0), CommentaryGenerator.getTeamStats(1), 1);
                        }
                        configValues[14] = (byte) defaultSkin;
                        configValues[15] = (byte) scrollOffset;
                        configValues[16] = (byte) currentSide;
                        break;
                    case 54: {
                            // Reloads the resources and text tables when configValues[0] changes.
                            if (frameOffset != configValues[0]) {
                                frameOffset = configValues[0];
                                ResourceLoader.select(ResourceLoader.resolve(frameOffset));
                                ResourceLoader.load(frameOffset, 1, cacheBuffer);
                                loadMatchAssets();
                                clearSelections();
                                copyTextInto(titleChars, 0, 541, 0);
                                copyTextInto(charSetE, 0, 541, 0);
                                copyTextInto(charBufB, 0, 541, 1);
                                copyTextInto(charSetF, 0, 541, 1);
                                copyTextInto(hintChars, 0, 541, 2);
                                copyTextInto(buttonChars, 0, 541, 2);
                            }
                            saveLanguage();
                            break;
                        }
                    case 63:
                        configValues[18] = (byte) currentSide;
                        break;
                    case 67:
                        GameState.startNewGame(3);
                        break;
                }
                break;
            case 2:
                if (code == 0) {
                    frameOffset = configValues[0];
                    ResourceLoader.select(ResourceLoader.resolve(frameOffset));
                    ResourceLoader.load(frameOffset, 1, cacheBuffer);
                }
        }
    }

}
