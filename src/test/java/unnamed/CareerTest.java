/*
 * Plays the game through a Phone test harness, pressing keys and running frames, then checks the
 * static fields of GameScreen and GameState against what each action should leave behind. The
 * helpers build on each other: toTeamPicker walks the menus to page 25, startCareer picks a club
 * there and waits for the hub, and toContinue puts the hub cursor on Continue. runDays then runs
 * the calendar frame by frame. All of this state sits in statics shared by every test in the JVM,
 * so stopCheats resets the cheat fields after each test. The last tests start a career through the
 * menus, then call GameState's season rules directly and compare the tables they change.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.g;
import org.junit.After;
import org.junit.Test;

/** Career: entry, team picker, hub, calendar, inbox, random events, saving, season end. */
public class CareerTest {
    /** From a fresh start: main menu -> new career on the first team -> the hub (page 5), on Continue. */
    static void startCareer(Phone phone) {
        // Club 0 means the RIGHT loop below presses nothing, so the first club of the first league
        // is taken.
        startCareer(phone, 0);
    }

    /** A new career with club {@code club} of the first league, on its hub. */
    static void startCareer(Phone phone, int club) {
        toTeamPicker(phone);
        // The first DOWN leaves the league row on its first league. Each RIGHT then steps one
        // club, and the second DOWN reaches the row that FIRE confirms, the same walk
        // startsANewCareerOnAPickedTeam makes with other values.
        phone.press(Phone.DOWN);
        for (int i = 0; i < club; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 5);
        toContinue(phone);
    }

    /** Main menu -> career entry (3, or 4 -> "New career" when a save exists) -> team picker 25. */
    static void toTeamPicker(Phone phone) {
        phone.toMainMenu();
        phone.press(Phone.FIRE);
        // When page 3 does not appear within the wait and page 4 shows instead, DOWN then FIRE
        // takes its second entry, "New career". Either way page 3 must follow.
        if (!phone.waitFor(1, 3, 100) && GameScreen.currentIndex == 4) {
            phone.press(Phone.DOWN);
            phone.press(Phone.FIRE);
        }
        expect(phone, 3);
        // FIRE on page 3 opens the team picker.
        phone.press(Phone.FIRE);
        expect(phone, 25);
    }

    /** A restart of the game, then Main menu -> Career (page 4, a save exists) -> Continue -> the hub. */
    static void continueAfterRestart() {
        Phone phone = new Phone();
        phone.toMainMenu();
        phone.press(Phone.FIRE);
        // Page 4 is expected at once, so a save must already exist; FIRE on its first entry
        // continues to the hub.
        expect(phone, 4);
        phone.press(Phone.FIRE);
        expect(phone, 5);
    }

    static void expect(Phone phone, int page) {
        // 300 is the bound passed to waitFor. On failure the message gives the scene and page
        // actually reached, so a stuck menu walk can be traced.
        if (!phone.waitFor(1, page, 300)) {
            throw new AssertionError("expected page " + page + ", at scene " + GameScreen.currentState + " page "
                    + GameScreen.currentIndex);
        }
    }

    /** A cheat outlives the test in the statics of this JVM; a restart of the game would clear it. */
    @After
    public void stopCheats() {
        GameState.cheatMode = 0;
        // The calendar step delay goes back to 500, since a cheat may change it as well as
        // cheatMode.
        GameState.calendarStepDelay = 500;
    }

    /** Types a cheat on the hub: the common prefix, then two keys (GameState.cheatPatterns). */
    static void cheat(Phone phone, int a, int b) {
        // After the prefix # 3 6 0 8 *, a and b are raw key bits. With NUM0 = 0x80 in BitUtil,
        // 0x100 is key 1, 0x200 key 2 and 0x400 key 3.
        int[] keys = {Phone.POUND, Phone.digit(3), Phone.digit(6), Phone.digit(0), Phone.digit(8), Phone.STAR, a, b};
        for (int k : keys) {
            phone.press(k);
        }
    }

    /** Runs the calendar, answering every random event with its first answer, until done() holds. */
    static boolean runDays(Phone phone, java.util.concurrent.Callable<Boolean> done, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            // done is checked before each frame, so a condition that already holds returns true
            // without running a frame.
            if (done.call()) {
                return true;
            }
            // Page 53 asks the random-event question, and FIRE takes the answer under the cursor,
            // the first.
            if (GameScreen.currentIndex == 53) {
                phone.press(Phone.FIRE);
            }
            phone.frames(1);
        }
        // maxFrames frames ran without done holding; every caller wraps the result in assertTrue.
        return false;
    }

    /** Moves the hub cursor to Continue (flags[18]: 14 or 0 there, else the item index). */
    static void toContinue(Phone phone) {
        // Each UP moves the hub cursor one item, and the loop stops once flags[18] reads 14 or 0.
        while (GameScreen.flags[18] != 14 && GameScreen.flags[18] != 0) {
            phone.press(Phone.UP);
        }
    }

    static boolean inbox(int text) {
        for (short[] m : GameState.eventLog) {
            // An entry counts only if m[0] is 1 and m[5] holds the text id. The tests look for ids
            // 58, 60 and 36.
            if (m[0] == 1 && m[5] == text) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsANewCareerOnAPickedTeam() {
        Phone phone = new Phone();
        toTeamPicker(phone);
        // Two RIGHTs on the league row choose league 2. After the DOWN, two RIGHTs choose club 2,
        // which flags[245] shows before FIRE.
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(2, GameScreen.flags[245]);
        assertTrue("the league's badges", GameScreen.sprites[21] != null);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 5);
        assertEquals(2, GameState.currentLeague);
        assertEquals(2, GameState.currentTeam);
        // On the hub, GameState.gameMode is 3, while CommentaryGenerator keeps its own mode at 0.
        assertEquals(0, CommentaryGenerator.gameMode);
        assertEquals(3, GameState.gameMode);
    }

    @Test
    public void continuesTheSavedCareerAfterARestart() {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        int league = GameState.currentLeague;
        int team = GameState.currentTeam;
        short date = GameState.currentDate;
        int cash = GameState.cashBalance;
        // The first player's stats are copied before all 20 rows are zeroed. Equality after the
        // restart then shows the load rewrote them, not that they were left alone.
        byte[] first = GameState.playerStats[0].clone();
        for (int i = 0; i < 20; i++) {
            java.util.Arrays.fill(GameState.playerStats[i], (byte) 0);
        }
        continueAfterRestart();
        assertEquals(league, GameState.currentLeague);
        assertEquals(team, GameState.currentTeam);
        assertEquals(date, GameState.currentDate);
        assertEquals(cash, GameState.cashBalance);
        assertArrayEquals(first, GameState.playerStats[0]);
    }

    @Test
    public void calendarRunsToTheFirstMessages() {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        short start = GameState.currentDate;
        assertEquals(1, GameScreen.flags[249]);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 9);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 10);
        // flags[12] holds 58, the same text id that inbox(58) finds in the event log.
        assertEquals(58, GameScreen.flags[12]);
        // Each SOFT_RIGHT goes back one page: 10 to 9, then 9 to the hub.
        phone.press(Phone.SOFT_RIGHT);
        expect(phone, 9);
        phone.press(Phone.SOFT_RIGHT);
        expect(phone, 5);
        toContinue(phone);
        phone.press(Phone.FIRE);
        phone.frames(200);
        assertEquals(3, GameState.gameMode);
        // After 200 frames of calendar, compareDates gives 2 between the new date and the start,
        // and a friendly is pending.
        assertEquals(2, GameState.compareDates(GameState.currentDate, start));
        assertTrue("the friendly is due", GameState.matchPending);
    }

    @Test
    public void answersARandomEvent() throws Exception {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        // Seed 7 makes the random events repeatable, and cheat keys 1 and 2 are entered before
        // running to page 53.
        TrigTables.setSeed(7);
        cheat(phone, 0x100, 0x200);
        assertTrue(runDays(phone, () -> GameScreen.currentIndex == 53, 400));
        byte board = GameState.boardConfidence;
        // eventData is indexed with a stride of 21 per event and an offset of 7, the second answer
        // that DOWN picks below. Its byte +3 is the board-confidence change. Example:
        // eventState[1] = 2 gives 2*21+7 = 49, and the change at 52.
        int effect = GameState.eventState[1] * 3 * 7 + 7;
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(5, GameScreen.currentIndex);
        assertEquals(2, GameState.gameMode);
        // The change is clamped into 0..100, so a board already at 100 cannot rise further.
        assertEquals(GameState.clamp(board + GameState.eventData[effect + 3], 0, 100), GameState.boardConfidence);
    }

    @Test
    public void savesFromTheHubAndLoadsItBack() {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        short date = GameState.currentDate;
        // Clearing configValues[20] first means the non-zero check after FIRE proves the save
        // wrote it.
        GameScreen.configValues[20] = 0;
        // Two UPs from Continue reach the save entry, and FIRE saves while staying on page 5.
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.frames(5);
        assertEquals(5, GameScreen.currentIndex);
        assertTrue(GameScreen.configValues[20] != 0);
        continueAfterRestart();
        assertEquals(date, GameState.currentDate);
        // Message 58 came back through the save, not just the date.
        assertTrue(inbox(58));
    }

    @Test
    public void deletesTheSave() {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        // A fresh Phone with a save present shows page 4. Its third entry leads to 56, DOWN then
        // FIRE confirms the delete to page 2, and FIRE then reaches page 3, which comes up only
        // when no save is left.
        phone = new Phone();
        phone.toMainMenu();
        phone.press(Phone.FIRE);
        expect(phone, 4);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 56);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 2);
        phone.press(Phone.FIRE);
        expect(phone, 3);
    }

    /** A new career on a second-division club, its season played with the result cheat "1" + key, to its end. */
    static Phone seasonInTheSecondDivision(int key) throws Exception {
        Phone phone = new Phone();
        toTeamPicker(phone);
        // RIGHT moves the league row to the second division, and the two DOWNs pass the club row
        // without moving, so its first club is taken.
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 5);
        phone.frames(30);
        cheat(phone, 0x100, key);
        // Up to 4000 frames for a whole season, until message 60 is in the inbox and the hub mode
        // 3 is back.
        assertTrue(runDays(phone, () -> inbox(60) && GameState.gameMode == 3, 4000));
        return phone;
    }

    @Test
    public void aLosingSeasonEndsInTheSack() throws Exception {
        Phone phone = seasonInTheSecondDivision(0x400);
        // The game is expected to have cleared the result cheat by the season's end.
        assertEquals(0, GameState.cheatMode);
        toContinue(phone);
        phone.press(Phone.FIRE);
        assertTrue(runDays(phone, () -> GameScreen.currentIndex == 42, 800));
        // Page 42 shows text 39 for the sack. FIRE then returns to the team picker, with
        // configValues[20] cleared to 0.
        assertEquals(39, GameScreen.flags[58]);
        phone.press(Phone.FIRE);
        expect(phone, 25);
        assertEquals(0, GameScreen.configValues[20]);
    }

    @Test
    public void aWinningSeasonInTheSecondDivisionEndsInPromotion() throws Exception {
        Phone phone = seasonInTheSecondDivision(0x200);
        assertEquals(1, GameState.getLeaguePosition());
        toContinue(phone);
        phone.press(Phone.FIRE);
        assertTrue(runDays(phone, () -> inbox(36) && GameState.gameMode == 3, 800));
        // Promotion moves the career to league 0, and one completed season is counted.
        assertEquals(0, GameState.currentLeague);
        assertEquals(1, GameState.completedSeasons);
        toContinue(phone);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 36);
        // FIRE holds the first squad player and the next FIRE swaps him with the second, as
        // squadSwapChangesTheLineUpOrder does, so the saved club record differs from the file
        // data.
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        // Each club record is 88 bytes after an 18-byte header in its league's teamData. Example:
        // team 3 spans 282 to 370.
        int at = 18 + 88 * GameState.currentTeam;
        byte[] club = java.util.Arrays.copyOfRange(GameState.teamData[0], at, at + 88);
        GameState.saveGame();
        continueAfterRestart();
        assertArrayEquals("the promoted club reads back", club, java.util.Arrays.copyOfRange(GameState.teamData[0], at, at + 88));
    }

    // ---- the rules the jobs rest on ----------------------------------------------------------

    @Test
    public void promotionAndRelegationSwapTheClubsBetweenDivisions() {
        Phone phone = new Phone();
        startCareer(phone);
        int up = GameState.teamStandings[1][0][0];
        // teamData[0][16] is the club count, so this row is third from the bottom of the top
        // table. Example: 20 clubs give row 17.
        int down = GameState.teamStandings[0][GameState.teamData[0][16] - 3][0];
        byte[] upper = java.util.Arrays.copyOfRange(GameState.teamData[0], 18 + 88 * down, 18 + 88 * down + 88);
        byte[] lower = java.util.Arrays.copyOfRange(GameState.teamData[1], 18 + 88 * up, 18 + 88 * up + 88);
        GameState.currentLeague = 1;
        GameState.currentTeam = (byte) up;
        // The first call, with the league-1 leader, returns 2, moves it up and swaps the two
        // 88-byte records. Calling again on league 0 takes the same slot down, returns 1, and
        // swaps them back.
        assertEquals(2, GameState.applyPromotionsAndRelegations());
        assertEquals(0, GameState.currentLeague);
        assertEquals(down, GameState.currentTeam);
        assertArrayEquals(lower, java.util.Arrays.copyOfRange(GameState.teamData[0], 18 + 88 * down, 18 + 88 * down + 88));
        assertArrayEquals(upper, java.util.Arrays.copyOfRange(GameState.teamData[1], 18 + 88 * up, 18 + 88 * up + 88));
        assertEquals(1, GameState.applyPromotionsAndRelegations());
        assertEquals(1, GameState.currentLeague);
        assertEquals(up, GameState.currentTeam);
    }

    @Test
    public void aResultMovesTheRatingWithinItsBandButNeverPullsATopClubDown() {
        Phone phone = new Phone();
        startCareer(phone);
        int top = 0;
        for (int t = 0; t < GameState.teamData[0][16]; t++) {
            // Byte 37 of a club record is the rating compared here; ties keep the earlier club.
            top = GameState.teamData[0][18 + 88 * t + 37] > GameState.teamData[0][18 + 88 * top + 37] ? t : top;
        }
        byte rating = GameState.teamData[0][18 + 88 * top + 37];
        assertTrue(rating > GameState.ratingLimits[0][0]);
        GameState.adjustTeamRating((short) 0, (short) top, 1);
        assertEquals(rating, GameState.teamData[0][18 + 88 * top + 37]);
        GameState.adjustTeamRating((short) 0, (short) top, -1);
        // A win leaves the top club's rating as it is, while a loss lowers it by one.
        assertEquals(rating - 1, GameState.teamData[0][18 + 88 * top + 37]);
    }

    @Test
    public void anUnavailableStarterWithNoFitSubstituteKeepsHisPlace() {
        Phone phone = new Phone();
        startCareer(phone);
        int at = 18 + 88 * GameState.currentTeam;
        byte[] club = java.util.Arrays.copyOfRange(GameState.teamData[0], at, at + 88);
        // Byte 31 packs a count above three low bits. 3<<3|2 = 26 marks the starter, 3<<3|1 = 25
        // marks each substitute from 11 to 19.
        GameState.playerStats[0][31] = 3 << 3 | 2;
        for (int i = 11; i < 20; i++) {
            GameState.playerStats[i][31] = 3 << 3 | 1;
        }
        GameState.setGameMode(6);
        assertArrayEquals(club, java.util.Arrays.copyOfRange(GameState.teamData[0], at, at + 88));
        // Mode 6 lowers the count by one, 26 to 18, yet the line-up record stays the same.
        assertEquals("still suspended", 2 << 3 | 2, GameState.playerStats[0][31]);
    }

    @Test
    public void theSeasonEndJudgesTheManager() {
        Phone phone = new Phone();
        startCareer(phone);
        GameState.currentLeague = 1;
        int teams = GameState.teamData[1][16];
        GameState.currentTeam = (byte) GameState.teamStandings[1][teams - 1][0];
        // Last in league 1 gives 1, first gives 2, and four completed seasons give 0.
        // completedSeasons is reset afterwards because statics outlive the test.
        assertEquals(1, GameState.checkSeasonEnd());
        GameState.currentTeam = (byte) GameState.teamStandings[1][0][0];
        assertEquals(2, GameState.checkSeasonEnd());
        GameState.completedSeasons = 4;
        assertEquals(0, GameState.checkSeasonEnd());
        GameState.completedSeasons = 0;
    }

    @Test
    public void aLeagueMatchLeavesTheAfterMatchStateOnTheHub() {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        // Fakes a finished league match in mode 6. Page 23 keeps mode 6, and only the hub turns it
        // back to 3.
        GameState.currentMatch[5] = 1;
        CommentaryGenerator.period = 1;
        GameState.gameMode = 6;
        GameScreen.gotoPage(23, false);
        phone.frames(2);
        assertEquals(6, GameState.gameMode);
        GameScreen.gotoPage(5, false);
        phone.frames(2);
        assertEquals(3, GameState.gameMode);
    }

    @Test
    public void theSaveStreamReadsBackEqual() throws Exception {
        Phone phone = new Phone();
        startCareer(phone);
        phone.frames(30);
        phone.press(Phone.FIRE);
        phone.frames(200);
        GameState.saveGame();
        byte[][] saved = records();
        GameState.loadLeagueData("/leagueandteamdata.bin");
        // Reloads the league file and starts a new career before loading, so the second save is
        // built only from what the load read.
        GameState.newCareer();
        GameState.loadGame();
        GameState.saveGame();
        byte[][] again = records();
        for (int i = 0; i < saved.length; i++) {
            assertArrayEquals("record " + (i + 1), saved[i], again[i]);
        }
    }

    private static byte[][] records() throws Exception {
        byte[][] r = new byte[4][];
        for (int i = 0; i < 4; i++) {
            // Records 1 to 4 are read, with null for empty ones; assertArrayEquals treats two
            // nulls as equal.
            r[i] = g.isEmpty(1 + i) ? null : g.readRecord(1 + i);
        }
        return r;
    }
}
