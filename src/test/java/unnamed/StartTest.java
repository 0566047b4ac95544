/*
 * Boots a fresh Phone to the main menu and checks that it ends in state 1, index 2, with more than
 * 1000 of its 240 x 320 pixels not black.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void bootsThroughLanguageAndSoundToTheMainMenu() {
        Phone phone = new Phone();
        phone.toMainMenu();
        assertEquals(1, GameScreen.currentState);
        assertEquals(2, GameScreen.currentIndex);
        int[] pixels = new int[240 * 320];
        phone.screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        int lit = 0;
        for (int p : pixels) {
            lit += (p & 0xFFFFFF) != 0 ? 1 : 0;
        }
        assertTrue("the main menu is drawn", lit > 1000);
    }
}
