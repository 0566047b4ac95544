package unnamed;

class GameScreen {
    public static SpriteSheet[] sprites;
    public static com.ea.sdk.j currentImage;
    public static int count;

    private static void buildShirtSprite(int teamIndex, int slot) {
        int[] palette = new int[5];
        int height = 4;
        int width = 3;
        int[] counts = new int[]{0, 0};
        loadPalette(palette, teamIndex, slot, 0);
        byte[] pixels = new byte[(((width * 3) * height) + 1) + 2];
        int index = 0;
        for (int x = 0; x < 3; x += 1) {
            pixels[index] = (byte) 0;
            index++;
        }
        // Each palette colour gets a row of shades, darker with each column
        for (int y = 0; y < height; y += 1) {
            for (int x = 0; x < width; x += 1) {
                for (int bitShift = 2; bitShift >= 0; bitShift--) {
                    pixels[index] = (byte) ((palette[y] >> bitShift * 8) & 255);
                    pixels[index] = (pixels[index] & 255) - (x * (50 - (x * 5))) < 0 ? (byte) 0 : (byte) (pixels[index] - (x * (50 - (x * 5))));
                    PixelUtil.toPixel(pixels[index], 0);
                    index++;
                }
            }
        }
        sprites[2] = SpriteSheet.loadFrames("/m_shirt.spr", pixels, 0, 13, 1, false);
        pixels = null;
        palette = null;
    }

    public static void loadPalette(int[] paletteOut, int teamIndex, int slot, int pairIndex) {
        int pi = (18 + (88 * slot)) + (28 + pairIndex);
        byte combo = GameState.teamData[teamIndex][pi];
        paletteOut[1] = GameState.colorTable[GameState.teamData[teamIndex][pi - 4]];
        paletteOut[3] = GameState.colorTable[GameState.teamData[teamIndex][pi - 3]];
        paletteOut[0] = GameState.colorTable[GameState.teamData[teamIndex][pi - 4]];
        paletteOut[4] = GameState.colorTable[GameState.teamData[teamIndex][pi - 1]];
        paletteOut[2] = GameState.colorTable[GameState.teamData[teamIndex][pi - 2]];
        if (combo == 1) {
            paletteOut[1] = paletteOut[3];
        } else if (combo == 0) {
            paletteOut[3] = paletteOut[1];
        }
    }

    public static boolean sameColorGroup(int a, int b) {
        return (a & 12632256) == (b & 12632256);
    }

    private static int computeBaseValue(byte[] stats, int class_) {
        int result = 0;
        switch (GameState.positionWeights[class_ >= 10 ? stats[24] : class_]) {
            case 0:
                result = stats[20];
                break;
            case 1:
                result = ((stats[19] + stats[22]) + stats[17]) / 3;
                break;
            case 2:
                result = ((stats[18] + stats[20]) + stats[21]) / 3;
                break;
            case 3:
                result = ((stats[16] + stats[22]) + stats[17]) / 3;
                break;
        }
        return result;
    }
}
