/*
 * Drives the options, help, more games and quit menus with Phone and checks the result in
 * GameScreen, GameMain and the saved settings that savedSettings decodes. Helpers reach the
 * options page, repeat a key, read a text slot, read a GameScreen static field by reflection and
 * count lit pixels of the phone screen. Several tests build a second Phone to see what a restart
 * keeps. After each test, forgetSettings resets the game mode, cheat mode and calendar delay and
 * calls g.deleteRecord(0), so later tests begin without saved settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.g;
import org.junit.After;
import org.junit.Test;

/** Options, language, help, more games, quit and the manager's name, from the start as a player. */
public class OptionsTest {
    /**
     * Raw key bits that both open and close help in the help test.
     */
    static final int HELP_KEY = 0x80000;

    /** What a new start of the phone would have: no settings, no calendar or cheat running. */
    @After
    public void forgetSettings() {
        GameState.gameMode = 0;
        GameState.cheatMode = 0;
        GameState.calendarStepDelay = 500;
        try {
            // Any exception here is ignored, including when nothing was saved.
            g.deleteRecord(0);
        } catch (Exception e) {
            // none saved
        }
    }

    /** A fresh start, then the main menu's Options entry (page 47). */
    public static Phone toOptions() {
        Phone phone = new Phone();
        phone.toMainMenu();
        press(phone, Phone.DOWN, 3);
        phone.press(Phone.FIRE);
        // Three DOWN presses and FIRE must reach page 47 within waitFor's limit of 50.
        assertTrue(phone.waitFor(1, 47, 50));
        return phone;
    }

    static void press(Phone phone, int bits, int times) {
        for (int i = 0; i < times; i++) {
            phone.press(bits);
        }
    }

    /** The settings record as the game saved it (configValues, 32 big-endian ints). */
    static int[] savedSettings() throws Exception {
        byte[] b = g.e(0);
        int[] v = new int[32];
        for (int i = 0; i < 32; i++) {
            // Four bytes per int, most significant first, each masked with 255 so negative bytes
            // do not sign-extend; bytes 0, 0, 1, 0 give 256. The record must hold at least 128
            // bytes.
            v[i] = (b[4 * i] & 255) << 24 | (b[4 * i + 1] & 255) << 16 | (b[4 * i + 2] & 255) << 8 | b[4 * i + 3] & 255;
        }
        return v;
    }

    static int field(String name) {
        try {
            // Reflection reads a static int of GameScreen by name, even a private one; any lookup
            // failure becomes an AssertionError.
            java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String slot(int s) {
        return GameScreen.getImage(0, 0x8000, s).toString();
    }

    static int lit(Phone phone) {
        int[] pixels = new int[240 * 320];
        // Copies the whole 240x320 screen; a pixel counts as lit when its RGB bits, ignoring
        // alpha, are not all zero.
        phone.screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        int n = 0;
        for (int p : pixels) {
            n += (p & 0xFFFFFF) != 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void soundIsSwitchedOffAndOnAndKeptAfterARestart() throws Exception {
        Phone phone = toOptions();
        // RIGHT turns sound off and LEFT turns it back on; the last RIGHT leaves it off before
        // SOFT_RIGHT saves and returns to page 2.
        phone.press(Phone.RIGHT);
        assertFalse(GameMain.isSoundOn());
        phone.press(Phone.LEFT);
        assertTrue(GameMain.isSoundOn());
        phone.press(Phone.RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(1, 2, 50));
        // Index 1 of the saved record is the sound setting, 1 with sound off.
        assertEquals(1, savedSettings()[1]);
        // Sound is switched on in memory, so the restart must load the off state from the record.
        GameMain.setSoundOn(true);
        assertTrue("the saved language skips its page", new Phone().waitFor(2, 1, 200));
        assertFalse("loaded off at the restart", GameMain.isSoundOn());
    }

    /** From the main menu: a quick match between the first two teams, until it is under way (page 31). */
    static void kickOffQuickMatch(Phone phone) {
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // Quick match: page 26
        phone.press(Phone.UP);
        phone.press(Phone.FIRE); // Play: page 66
        phone.press(Phone.FIRE); // Kick off
        assertTrue(phone.waitFor(1, 31, 300));
    }

    @Test
    public void matchSpeedIsKeptAfterARestartAndSetsThePaceOfAMatch() throws Exception {
        int[] minutes = new int[2];
        // Each run starts from the speed the previous run saved: 0 the first time, 2 the second.
        for (int run = 0; run < 2; run++) {
            Phone phone = toOptions();
            phone.press(Phone.DOWN);
            assertEquals(run == 0 ? 0 : 2, GameScreen.flags[100]);
            press(phone, Phone.RIGHT, run == 0 ? 2 : 1); // slow -> fast; fast -> slow (it wraps)
            phone.press(Phone.SOFT_RIGHT);
            assertTrue(phone.waitFor(1, 2, 50));
            assertEquals(run == 0 ? 2 : 0, savedSettings()[3]);
            kickOffQuickMatch(phone);
            // After 150 frames, flags[7] holds the minutes played; fast must reach more than twice
            // the slow figure.
            phone.frames(150);
            minutes[run] = GameScreen.flags[7];
        }
        assertTrue("fast " + minutes[0] + " minutes, slow " + minutes[1], minutes[0] > 2 * minutes[1]);
    }

    @Test
    public void matchCheatWinsTheMatchThreeNil() {
        Phone phone = new Phone();
        phone.toMainMenu();
        kickOffQuickMatch(phone);
        phone.frames(30);
        for (int key : cheat(0)) {
            phone.press(key);
        }
        phone.frames(5);
        // cheat(0) ends with 0x100, the WIN key MatchTest uses.
        assertEquals("3-0", slot(26));
        assertEquals("the match is over", 0, CommentaryGenerator.phase);
    }

    @Test
    public void languageSwitchesTheTextsAndBack() throws Exception {
        Phone phone = toOptions();
        // Language 1 is checked first and language 0 last, so the texts end back in English.
        for (int language = 1; language >= 0; language--) {
            press(phone, Phone.DOWN, 2);
            phone.press(Phone.FIRE);
            assertTrue(phone.waitFor(1, 54, 50));
            // language DOWN presses pick the row on page 54: none for 0, one for 1.
            press(phone, Phone.DOWN, language);
            phone.press(Phone.FIRE);
            assertTrue(phone.waitFor(1, 47, 50));
            assertEquals(language, savedSettings()[0]);
            String commentary = new String(GameState.commentaryTexts, "ISO-8859-1");
            // Both texts are read as ISO-8859-1, one byte per character; packedStrings[0] is the
            // length of the first string, which starts at index 1.
            String nation = new String(CommentaryGenerator.packedStrings, 1, CommentaryGenerator.packedStrings[0], "ISO-8859-1");
            assertEquals(language == 1 ? "Retour" : "Back", g.getString(5, null).toString());
            assertEquals(language == 1, commentary.contains("#MID1 est fauch"));
            assertEquals(language == 1 ? "Angleterre" : "England", nation);
        }
    }

    @Test
    public void helpIsReadFromTheMenuAndTheHelpKey() {
        Phone phone = new Phone();
        phone.toMainMenu();
        phone.press(HELP_KEY);
        assertTrue(phone.waitFor(1, 59, 20));
        phone.press(Phone.DOWN);
        assertTrue("the text scrolls", field("currentValue") > 0);
        phone.press(HELP_KEY);
        assertTrue(phone.waitFor(1, 2, 20));
        // From the main menu, four DOWN presses and FIRE also open help on page 59, and SOFT_RIGHT
        // leaves it.
        press(phone, Phone.DOWN, 4);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 59, 20));
        phone.press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(1, 2, 20));
    }

    @Test
    public void moreGamesOpensAndAnyKeyClosesIt() {
        Phone phone = new Phone();
        phone.toMainMenu();
        press(phone, Phone.UP, 2);
        phone.press(Phone.FIRE);
        // Counted right after FIRE, with the screen all black; after STAR returns to page 2, the
        // menu must light more than 1000 pixels.
        assertEquals("its screen: the plain background, no offers", 0, lit(phone));
        phone.press(Phone.STAR);
        assertTrue(phone.waitFor(1, 2, 20));
        assertTrue(lit(phone) > 1000);
    }

    @Test
    public void managerNameIsEnteredAndShown() {
        Phone phone = toOptions();
        press(phone, Phone.UP, 2);
        phone.press(Phone.FIRE); // Manager: the default names, then page 63
        assertTrue(phone.waitFor(1, 63, 50));
        // Only the first four bytes of the default first name are checked.
        assertEquals("Alex", new String(GameScreen.managerFirstName, 0, 4));
        press(phone, Phone.SOFT_RIGHT, 4); // Delete x4
        phone.press(Phone.digit(5));
        phone.frames(20); // the letter is taken after a pause
        press(phone, Phone.digit(6), 3);
        phone.frames(20);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE); // Done
        assertTrue(phone.waitFor(1, 64, 50));
        press(phone, Phone.DOWN, 1);
        phone.press(Phone.FIRE); // No: back to the surname field
        assertTrue(phone.waitFor(1, 63, 50));
        phone.press(Phone.digit(9));
        phone.frames(20);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 64, 50));
        phone.press(Phone.FIRE); // Yes: back to the options, which show the name
        assertTrue(phone.waitFor(1, 47, 50));
        assertEquals("J.Morganw", slot(8));
    }

    /** The raw key bits of cheat n: # 3 6 0 8 * then 0 n+1 (match cheats 0-8) or 1 n-9 (season cheats 9-13). */
    static int[] cheat(int n) {
        // For n = 2, keys[7] is 0x100 << 2 = 0x400; for n = 11, keys[6] becomes 0x100 and keys[7]
        // is 0x80 << 2 = 0x200.
        int[] keys = {0x40000, 0x400, 0x2000, 0x80, 0x8000, 0x20000, 0x80, 0x100 << n};
        if (n >= 9) {
            keys[6] = 0x100;
            keys[7] = 0x80 << (n - 9);
        }
        return keys;
    }

    @Test
    public void seasonCheatOnTheHubPlaysTheSeasonOutWinning() {
        Phone phone = new Phone();
        CareerTest.startCareer(phone);
        short start = GameState.currentDate;
        TrigTables.setSeed(2009); // the same random events every run
        for (int key : cheat(11)) {
            phone.press(key);
        }
        phone.frames(30);
        // Counts every month from month 7 as 31 days and subtracts only the start day, so it
        // assumes the start is in month 7; day 10 of month 8 after starting on day 5 gives 31 + 10
        // - 5 = 36.
        int days = (GameState.getMonth(GameState.currentDate) - 7) * 31 + GameState.getDay(GameState.currentDate)
                - GameState.getDay(start);
        assertTrue("the days race by: " + days, days > 20);
        // getLeaguePosition is 1-based, hence the - 1 to index the standings.
        short[] row = GameState.teamStandings[GameState.currentLeague][GameState.getLeaguePosition() - 1];
        assertTrue("played " + row[1], row[1] > 0);
        assertEquals("every league match won", row[1], row[2]);
    }

    /**
     * Records that destroyApp was called, without doing anything else.
     */
    static class QuitWatch extends SDKMIDlet {
        boolean destroyed;

        protected void destroyApp(boolean unconditional) {
            destroyed = true;
        }
    }

    @Test
    public void quitEndsTheMidlet() {
        Phone phone = new Phone();
        QuitWatch midlet = new QuitWatch();
        phone.toMainMenu();
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        // Passes only if FIRE on the entry one UP from the menu's start calls destroyApp on this
        // instance.
        assertTrue(midlet.destroyed);
    }
}
