/*
 * Loads the resource index once for the class, after the emulator device exists, then calls the
 * game's loaders, SpriteSheet and TrigTables directly. Names not in the index must give null, or
 * -1 for a size, not an exception. The sprite test draws one frame onto the image from
 * Emulator.screen and checks that every changed pixel lies inside the frame's box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.o;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** Resources through the game's own loaders: the index, sprites, the trigonometry tables. */
public class ResourceTest {
    @BeforeClass
    public static void index() {
        // Emulator.init must come first, since the image loads below need the MicroEmulator
        // device.
        Emulator.init();
        ResourceIndex.loadIndex();
    }

    @Test
    public void namedResourcesAreFoundThroughTheIndex() {
        byte[] sin = ResourceIndex.loadBytes("/sintab.bin");
        assertNotNull(sin);
        assertEquals(sin.length, ResourceIndex.getResourceSize("/sintab.bin"));
        com.ea.sdk.h logo = ResourceIndex.loadImage("/logo0.png");
        assertNotNull(logo);
        assertTrue(logo.b() > 0 && logo.c() > 0);
        assertNull(ResourceIndex.loadBytes("/no-such-file.bin"));
        assertEquals(-1, ResourceIndex.getResourceSize("/no-such-file.bin"));
        assertNull(ResourceIndex.loadImage("/no-such-file.png"));
    }

    @Test
    public void spriteSheetPaintsOneFrame() {
        SpriteSheet arrows = SpriteSheet.loadFile("/match_arrow.spr");
        assertNotNull(arrows);
        assertEquals(2, arrows.getFrameCount());
        Image screen = Emulator.screen();
        int w = arrows.getFrameWidth(1);
        int h = arrows.getFrameHeight(1);
        // Draws frame 1 at (100, 100) through the screen's Graphics wrapped in o; every pixel that
        // differs from the top-left one is then counted as inside or outside the w by h box.
        arrows.paintFrame(new o(screen.getGraphics()), 100, 100, 1, 0, 20, 0);
        int[] px = new int[240 * 320];
        screen.getRGB(px, 0, 240, 0, 0, 240, 320);
        int inside = 0;
        int outside = 0;
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                if (px[y * 240 + x] != px[0]) {
                    boolean in = x >= 100 && x < 100 + w && y >= 100 && y < 100 + h;
                    inside += in ? 1 : 0;
                    outside += in ? 0 : 1;
                }
            }
        }
        assertTrue("frame drawn", inside > 0);
        assertEquals("nothing outside the frame", 0, outside);
    }

    @Test
    public void trigTablesHoldSineAndArctangent() {
        TrigTables.init();
        assertEquals(0, TrigTables.sin(0));
        // sin works on a 512-step circle scaled by 65536: 128 is a quarter turn (1.0), 384 three
        // quarters (-1.0), 64 an eighth (0.7071 * 65536, about 46341), and adding 512 gives the
        // same value.
        assertEquals(65536, TrigTables.sin(128));
        assertEquals(-65536, TrigTables.sin(384));
        assertEquals(65536, TrigTables.cos(0));
        assertEquals(46341, TrigTables.sin(64), 2);
        assertEquals(TrigTables.sin(64), TrigTables.sin(64 + 512));
    }
}
