package unnamed;

class PixelUtil {
    // Unsigned value of a colour byte shifted into its place in a 0xRRGGBB pixel
    // (GameScreen.buildShirtSprite calls it with shift 0 and discards the result).
    public static int toPixel(byte component, int shift) {
        return (component & 0xFF) << shift;
    }
}
