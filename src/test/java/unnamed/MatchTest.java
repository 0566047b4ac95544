/*
 * Drives the game through the Phone helper, pressing keys and stepping frames, then checks the
 * static state of GameState, GameScreen and CommentaryGenerator. The helpers build on each other:
 * startQuickMatch or careerUntilMatch reach a live match (page 31), fastSpeed and cheat change how
 * it runs, and playOn plays it until a non-match page shows. The last tests skip the menus and
 * call engine methods directly on hand-made input: tallyScores, getPeriodFlags, getNextMask,
 * applyMinuteEffects and, through reflection, the private applyEventFlags. All of this state is
 * static and shared, so the tests write fields such as matchStats and lineupOrder in place.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** Matches: quick match, in-match substitution, challenge, career league and cup matches. */
public class MatchTest {
    /** The last raw key of the match cheats (GameState.cheatPatterns): win 3-0 / draw (cups: to penalties). */
    static final int WIN = 0x100, DRAW = 0x400;

    /**
     * Passes 400 as waitFor's limit; on failure the message names the page GameScreen.currentIndex
     * shows instead.
     */
    static void expect(Phone phone, int page) {
        if (!phone.waitFor(1, page, 400)) {
            throw new AssertionError("expected page " + page + ", at page " + GameScreen.currentIndex);
        }
    }

    /** Main menu -> quick match, home team 2 v away team 3 of the first league -> kick off (page 31). */
    static void startQuickMatch(Phone phone) {
        phone.toMainMenu();
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 26);
        // The team picks come from this key sequence on page 26; the first test asserts its result
        // (currentMatch[3] = 2, currentMatch[4] = 3), so changing it breaks that test.
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 66);
        phone.press(Phone.FIRE);
        expect(phone, 31);
    }

    /** On the live match: the pause popup (Back), speed to fast, resume. */
    static void fastSpeed(Phone phone) {
        phone.press(Phone.SOFT_RIGHT);
        expect(phone, 43);
        // flags[100] is the speed setting that OptionsTest saves, with 2 as fast; stepping RIGHT
        // until it reads 2 works from any saved speed because the setting wraps.
        while (GameScreen.flags[100] != 2) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.SOFT_RIGHT);
        expect(phone, 31);
    }

    static void cheat(Phone phone, int last) {
        // The same eight raw keys as OptionsTest.cheat, with only the last one varying: WIN is
        // 0x100 << 0 and DRAW is 0x100 << 2, its match cheats 0 and 2.
        for (int key : new int[] {0x40000, 0x400, 0x2000, 0x80, 0x8000, 0x20000, 0x80, last}) {
            phone.press(key);
        }
        phone.press(Phone.LEFT); // key 6 of the cheat moved the view selector; back to "Continue"
    }

    /** The user's side in the match (0 home, 1 away), as GameState decides it. */
    static int us() {
        // Home (0) only if the match's home team, currentMatch[3], is the user's team and
        // currentMatch[6] equals the user's league; any other case gives away (1). In the quick
        // match currentMatch[3] = 2 = currentTeam.
        return GameState.currentMatch[3] == GameState.currentTeam && GameState.currentMatch[6] == GameState.currentLeague ? 0 : 1;
    }

    static String commentary() {
        // Reads text slot flags[16] through getImage with 0x8000; the same call with slot 26 gives
        // the score and with slot 8 the manager's name.
        return GameScreen.getImage(0, 0x8000, GameScreen.flags[16]).toString();
    }

    /** Plays on, continuing at every break and team talk, until a page other than 31/40 shows. */
    static Set<String> playOn(Phone phone) {
        Set<String> lines = new HashSet<String>();
        // 6000 single frames is the budget; using it all up fails the test.
        for (int i = 0; i < 6000; i++) {
            phone.frames(1);
            int page = GameScreen.currentIndex;
            // Only slots from 30 up are collected, and the set drops repeats, so the size tests
            // count distinct lines.
            if (page == 31 && GameScreen.flags[16] >= 30) {
                lines.add(commentary());
            }
            // && binds before ||: FIRE is pressed on page 40, or on page 31 when
            // CommentaryGenerator.phase is 0, which continues through breaks and team talks.
            if (page == 31 && CommentaryGenerator.phase == 0 || page == 40) {
                phone.press(Phone.FIRE);
            } else if (page != 31 && phone.waitFor(1, page, 20)) {
                return lines;
            }
        }
        throw new AssertionError("the match does not end");
    }

    /** From the hub: runs the calendar (answering random events) until the pre-match page 65 shows. */
    static void toNextMatch(Phone phone) {
        // At most 3000 steps of up to 5 frames each; the expect below fails if page 65 was never
        // reached.
        for (int i = 0; i < 3000 && GameScreen.currentIndex != 65; i++) {
            // FIRE answers page 53, and page 5 only in gameMode 3 and only once waitFor confirms
            // page 5 is still up; any other page gets 5 more frames of calendar.
            if (GameScreen.currentIndex == 5 && GameState.gameMode == 3 && phone.waitFor(1, 5, 5)
                    || GameScreen.currentIndex == 53) {
                phone.press(Phone.FIRE);
            } else {
                phone.frames(5);
            }
        }
        expect(phone, 65);
    }

    /** Career with the second club (not the quick match's first pick): plays the matches before the first one of the given type by the win cheat. */
    static void careerUntilMatch(Phone phone, int type) {
        CareerTest.startCareer(phone, 1);
        // currentMatch[5] is the match type (4 for the quick match, 1 league and 2 cup below);
        // each earlier match is kicked off, won by the cheat and left on page 5 before the
        // calendar runs again.
        for (toNextMatch(phone); GameState.currentMatch[5] != type; toNextMatch(phone)) {
            phone.press(Phone.FIRE);
            expect(phone, 31);
            cheat(phone, WIN);
            expect(phone, 5);
        }
        // The wanted match is only kicked off and sped up; the caller plays it.
        phone.press(Phone.FIRE);
        expect(phone, 31);
        fastSpeed(phone);
    }

    @Test
    public void quickMatchBetweenTwoPickedTeamsIsPlayedToTheResult() {
        Phone phone = new Phone();
        startQuickMatch(phone);
        // currentMatch[5] reads 4 for the quick match, and indexes 3 and 4 hold the home and away
        // teams picked.
        assertEquals(4, GameState.currentMatch[5]);
        assertEquals(2, GameState.currentMatch[3]);
        assertEquals(3, GameState.currentMatch[4]);
        assertEquals("the user manages the home team", 2, GameState.currentTeam);
        fastSpeed(phone);
        Set<String> lines = playOn(phone);
        assertEquals(67, GameScreen.currentIndex);
        assertTrue("commentary lines: " + lines.size(), lines.size() > 10);
        int home = GameState.matchStats[0];
        int away = GameState.matchStats[1];
        // Slot 26 shows the score as home-away from matchStats[0] and [1], for example "2-1".
        assertEquals(home + "-" + away, GameScreen.getImage(0, 0x8000, 26).toString());
        // flags[15] / 3 must give 0 for a home win, 1 for a draw and 2 for an away win; a 1-1 draw
        // needs flags[15] between 3 and 5.
        assertEquals(home > away ? 0 : home == away ? 1 : 2, GameScreen.flags[15] / 3);
        phone.press(Phone.FIRE);
        expect(phone, 2);
    }

    @Test
    public void aSubstitutionChangesTheLineUpAndTheCommentary() {
        Phone phone = new Phone();
        startQuickMatch(phone);
        // RIGHT then FIRE on the live match opens the squad on page 38.
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        expect(phone, 38);
        // Twelve DOWN presses pick row 12; after FIRE, four UP presses move to row 8, the two rows
        // read below.
        for (int i = 0; i < 12; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.UP);
        }
        // Read before confirming, so on and off name the players at rows 12 and 8 before the swap.
        byte on = GameState.lineupOrder[0][12];
        byte off = GameState.lineupOrder[0][8];
        phone.press(Phone.FIRE);
        expect(phone, 46);
        phone.press(Phone.FIRE);
        expect(phone, 38);
        assertEquals(on, GameState.lineupOrder[0][8]);
        assertEquals(off, GameState.lineupOrder[0][12]);
        assertEquals(1, GameState.substitutionCount);
        // eventBuffer holds records of five shorts, so indexes 0 and 5 are the first values of the
        // first two records.
        assertArrayEquals(new short[] {3, 4}, new short[] {CommentaryGenerator.eventBuffer[0], CommentaryGenerator.eventBuffer[5]});
        phone.press(Phone.SOFT_RIGHT);
        expect(phone, 31);
        // The name is the playerStats bytes up to byteStringLength, which scans at most 16 bytes;
        // only the part from index 2 on has to appear in the commentary line.
        String name = new String(GameState.playerStats[on], 0, GameScreen.byteStringLength(GameState.playerStats[on], 0, 16));
        assertTrue(commentary() + " / " + name, commentary().contains(name.substring(2)));
        // LEFT then FIRE resumes the match, as in the career league test.
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        assertFalse("the match goes on", GameState.matchPaused);
    }

    @Test
    public void aWonChallengeIsMarked() {
        Phone phone = new Phone();
        phone.toMainMenu();
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 8);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 27);
        phone.press(Phone.RIGHT);
        assertEquals(1, GameScreen.configValues[24]);
        assertEquals(1, GameScreen.flags[50]);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 66);
        phone.press(Phone.FIRE);
        expect(phone, 31);
        // In a challenge, CommentaryGenerator.gameMode is 2 and GameState.gameMode is 1.
        assertEquals(2, CommentaryGenerator.gameMode);
        assertEquals(1, GameState.gameMode);
        cheat(phone, WIN);
        phone.press(Phone.FIRE);
        expect(phone, 67);
        // configValues[22] holds won bits; value 2 is bit 1, the bit this win must set.
        assertTrue("won bit of group 1, match 2", (GameScreen.configValues[22] & 2) != 0);
        phone.press(Phone.FIRE);
        expect(phone, 2);
        // The same menu path as at the start leads back to page 27, to check the state shown after
        // the win.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 27);
        assertEquals(1, GameScreen.flags[50]);
        assertEquals(1, GameScreen.flags[57]);
    }

    @Test
    public void aCareerLeagueMatchGoesIntoTheTable() {
        Phone phone = new Phone();
        careerUntilMatch(phone, 1);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        expect(phone, 38);
        assertEquals("the squad shown is the user's club", GameState.currentTeam, GameState.savedTeam);
        phone.press(Phone.SOFT_RIGHT);
        expect(phone, 31);
        // LEFT then FIRE resumes play after the squad page.
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        // The first playOn stops at the half-time results page 23, where flags[84] reads 2.
        playOn(phone);
        assertEquals("half-time results", 23, GameScreen.currentIndex);
        assertEquals(2, GameScreen.flags[84]);
        phone.press(Phone.FIRE);
        playOn(phone);
        assertEquals("full-time results", 23, GameScreen.currentIndex);
        assertTrue("the match is over", GameState.gameMode != 1);
        // Taken before FIRE leaves the result; for a 2-1 home win it is matchStats[0] -
        // matchStats[1] = 1.
        int diff = GameState.matchStats[us()] - GameState.matchStats[1 - us()];
        phone.press(Phone.FIRE);
        expect(phone, 5);
        short[] row = null;
        // Keeps the last row whose first column is the user's team; if none matches, row stays
        // null and the next assertion throws.
        for (short[] r : GameState.teamStandings[GameState.currentLeague]) {
            row = r[0] == GameState.currentTeam ? r : row;
        }
        // Columns follow RulesTest's layout (team, played, won, drawn, lost, goal difference), so
        // after one match row[5] equals diff and row[2] is 1 only for a win.
        assertEquals("played", 1, row[1]);
        assertEquals(diff, row[5]);
        assertEquals(diff > 0 ? 1 : 0, row[2]);
        // Read before FIRE; a different date 40 frames later shows the calendar is running again.
        short date = GameState.currentDate;
        phone.press(Phone.FIRE);
        phone.frames(40);
        assertTrue("the calendar runs again", GameState.currentDate != date);
    }

    @Test
    public void aLevelCupMatchGoesToPenalties() {
        Phone phone = new Phone();
        careerUntilMatch(phone, 2);
        // In a cup match, DRAW ends extra time level (period 3), so the match is not yet over.
        cheat(phone, DRAW);
        assertEquals("end of extra time", 3, CommentaryGenerator.period);
        assertFalse(CommentaryGenerator.matchOver);
        // Read before the shoot-out, to check that deciding the tie moves the round index on by
        // one.
        int round = GameState.domesticCupIndex;
        playOn(phone);
        // Page 22 follows the end of extra time, and again the end of the shoot-out.
        assertEquals(22, GameScreen.currentIndex);
        phone.press(Phone.FIRE);
        expect(phone, 31);
        assertEquals("penalties", 4, CommentaryGenerator.period);
        playOn(phone);
        assertEquals(22, GameScreen.currentIndex);
        int diff = GameState.matchStats[us()] - GameState.matchStats[1 - us()];
        // The score read after the shoot-out must differ between the two sides.
        assertTrue("a winner", diff != 0);
        assertEquals("the next round is drawn", round + 1, GameState.domesticCupIndex);
        // isInDomesticCupRound with the new round index must be true exactly when the user's side
        // won.
        assertEquals("the winner goes through", diff > 0, GameState.isInDomesticCupRound((short) GameState.currentTeam,
                (short) GameState.currentLeague, GameState.domesticCupIndex));
        phone.press(Phone.FIRE);
        expect(phone, 5);
    }

    // ---- the rules the engine rests on ----

    @Test
    public void theScoreTallyAddsTheGoalsOfATable() {
        // Three header shorts then four records of 8 shorts; table[0] holds 4, the number of
        // records filled below.
        short[] table = new short[3 + 8 * 4];
        table[0] = 4;
        int[] flags = {0x04, 0x2000, 0x08, 0x04 | 0x200000};
        for (int k = 0; k < 4; k++) {
            // Each 32-bit word is split into record slot 3 (high half) and slot 4 (low half); 0x04
            // | 0x200000 gives 0x20 and 0x04.
            table[3 + 8 * k + 3] = (short) (flags[k] >>> 16);
            table[3 + 8 * k + 4] = (short) flags[k];
        }
        // matchStats starts at 1-2, so the expected 3-3 means the four records add two goals to
        // each side.
        GameState.matchStats = new byte[] {1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        assertArrayEquals(new byte[] {3, 3}, CommentaryGenerator.tallyScores(table, new byte[2]));
    }

    @Test
    public void aPeriodEndsWithHalfTimeFullTimeExtraTimeOrPenalties() {
        // Only the three header shorts and no records, so period, match type and score alone
        // decide the flags.
        short[] empty = new short[3];
        GameState.matchStats = new byte[20];
        // For example, period 1 at 1-1 gives 0x20000000 in a type-1 match but 0x40000000 in a
        // type-2 match, and period 3 of a type-2 match gives 0x80000000 at 1-1 but 0x20000000 at
        // 2-1.
        int[][] cases = {
            // period, match type, home goals, away goals, mask of the last chunk
            {0, 1, 0, 0, 0x10000000}, {1, 1, 1, 1, 0x20000000}, {1, 2, 1, 1, 0x40000000},
            {1, 3, 2, 1, 0x20000000}, {2, 2, 0, 0, 0x10000000}, {3, 2, 1, 1, 0x80000000},
            {3, 2, 2, 1, 0x20000000},
        };
        for (int[] c : cases) {
            CommentaryGenerator.period = c[0];
            GameState.matchStats[0] = (byte) c[2];
            GameState.matchStats[1] = (byte) c[3];
            assertEquals("case " + java.util.Arrays.toString(c), c[4], CommentaryGenerator.getPeriodFlags(empty, c[1]));
        }
    }

    @Test
    public void aSubstituteOnTheFieldIsBookedAndTiresUnderHisOwnRecord() {
        Phone phone = new Phone();
        startQuickMatch(phone);
        byte[][] stats = GameState.playerStats;
        // Swaps entries 3 and 14 of lineupOrder[0], so player 14 stands where player 3 was.
        GameState.lineupOrder[0][3] = 14;
        GameState.lineupOrder[0][14] = 3;
        // Column 30 is 1 and column 23 is 100 for player 14 against 0 and 20 for player 3, so the
        // results show whether player 14's own record or the slot's number 3 is used.
        stats[14][30] = 1;
        stats[3][30] = 0;
        stats[14][23] = 100;
        stats[3][23] = 20;
        // Possession goes to the side opposite userSide, and with focusPlayer 3, ball position 0
        // and seed 1 getNextMask(6) is deterministic.
        CommentaryGenerator.possessionSide = (byte) (CommentaryGenerator.userSide ^ 1);
        CommentaryGenerator.focusPlayer = 3;
        CommentaryGenerator.lastBallPosition = 0;
        TrigTables.setSeed(1);
        assertEquals("a second yellow is a red card", 2048, CommentaryGenerator.getNextMask(6));
        short energy = CommentaryGenerator.playerStats[14][2];
        CommentaryGenerator.applyMinuteEffects();
        // One minute must take exactly 86 - 50 = 36 from column 2 of player 14's match record.
        assertEquals(energy - (86 - 50), CommentaryGenerator.playerStats[14][2]);
    }

    @Test
    public void aSecondBookingSendsOffAndSubstitutionsStopAtTheLimit() throws Exception {
        Phone phone = new Phone();
        startQuickMatch(phone);
        assertEquals("five substitutions in a quick match", 5, GameState.substitutionLimit);
        // applyEventFlags is private, so it is looked up by its three int parameters and opened
        // with setAccessible.
        Method apply = CommentaryGenerator.class.getDeclaredMethod("applyEventFlags", int.class, int.class, int.class);
        apply.setAccessible(true);
        // The write index before the fouls; the two bookings land in the records at events and
        // events + 1, five shorts apart.
        int events = CommentaryGenerator.eventWriteIndex;
        CommentaryGenerator.possessionSide = 0;
        byte[][] away = CommentaryGenerator.getTeamStats(1);
        byte keeper = GameState.lineupOrder[1][0];
        for (int i = 0; i < 2; i++) {
            apply.invoke(null, 0x10000 | 0x20000 | 0x200, 0, 0); // foul by the keeper (marker 0) and a booking
        }
        // Column 31 of the away keeper's row reads 4 after the second booking.
        assertEquals("sent off", 4, away[keeper][31]);
        assertEquals(1, CommentaryGenerator.eventBuffer[5 * events]);
        assertEquals(2, CommentaryGenerator.eventBuffer[5 * events + 5]);
        assertEquals("cards of the away side", 2, GameState.matchStats[9]);

        // Substitutions are used up in advance, so the same swap keys as in the substitution test
        // leave page 38 showing 10 frames later.
        GameState.substitutionCount = GameState.substitutionLimit;
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        expect(phone, 38);
        for (int i = 0; i < 11; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.frames(10);
        assertEquals("no substitution left", 38, GameScreen.currentIndex);
    }
}
