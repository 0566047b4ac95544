/*
 * Builds the game world from its data files once, in the same steps as start-up, then checks it
 * through GameState and CommentaryGenerator. It covers the team and player tables, each league's
 * double round robin, a quick match played to full time, both cups over a season, and date
 * arithmetic compared with java.time. Two helpers do what the menu commands do, starting a career
 * and kicking off a match, and two more check goal events and cup draws. All state is static and
 * shared, so each test sets the league, team and mode it needs first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

/** The world built from the data files, a match, a season's cups and the calendar, through the game's own code. */
public class WorldTest {
    /** GameMain.initGame, then the loading scene (GameMain state 3): menu stage 1 around GameState.load(). */
    @BeforeClass
    public static void boot() {
        Emulator.init();
        ResourceIndex.loadIndex();
        TrigTables.init();
        GameScreen.init(new com.ea.sdk.d());
        GameState.init();
        GameScreen.loadStage(1, 0, -1);
        GameState.load();
        GameScreen.loadStage(1, 1, -1);
        GameScreen.loadStage(1, 2, -1);
    }

    /** The team picker's "new career" (command 70), then the hub. */
    static void newCareer(int league, int team) {
        GameState.savedLeague = (byte) league;
        GameState.savedTeam = (byte) team;
        GameState.gameMode = 3;
        GameState.loadLeagueData("/leagueandteamdata.bin");
        GameState.newCareer();
        GameState.startCareer();
        CommentaryGenerator.decodeSquad(GameState.playerStats, GameState.teamData, league, team);
        CommentaryGenerator.gameMode = 0;
        GameScreen.gotoPage(5, false);
    }

    /** Kick-off (command 50), frames until the match is over, each period after the first started as the menus do. */
    static void playMatch() {
        GameState.setGameMode(1);
        GameScreen.gotoPage(31, false);
        // 5000 frames bound a match; running out throws with the period reached.
        for (int frame = 0; frame < 5000; frame++) {
            GameMain.frameTime += 2001; // past the longest commentary delay
            GameState.update(GameMain.frameTime);
            // Phase 0 is read as the end of a period: the match ends on matchOver or at period 4,
            // and otherwise setState(1) starts the next period.
            if (CommentaryGenerator.phase == 0) {
                if (CommentaryGenerator.matchOver || CommentaryGenerator.period == 4) {
                    assertGoalsTally();
                    return;
                }
                CommentaryGenerator.setState(1);
            }
        }
        throw new AssertionError("the match never ended, period " + CommentaryGenerator.period);
    }

    /** A goal event per goal; every event names a player of the side it gives (an own goal: the scorer's side). */
    static void assertGoalsTally() {
        short[] ev = CommentaryGenerator.eventBuffer;
        int goals = 0;
        // Each event is five shorts. [0] is its type, with 0 counted as a goal, the player id is
        // split over the low bytes of [1] and [2], and [3] gives the side, 0 for team A and
        // anything else for team B.
        for (int e = 0; e < 5 * CommentaryGenerator.eventWriteIndex; e += 5) {
            // Example: [1] = 1 and [2] = 44 give id 1 << 8 | 44 = 300.
            int id = (ev[e + 1] & 0xff) << 8 | ev[e + 2] & 0xff;
            int slot = ev[e + 3] == 0 ? GameState.getPlayerSlot(GameState.matchLeagueA, GameState.matchTeamA, id)
                    : GameState.getPlayerSlot(GameState.matchLeagueB, GameState.matchTeamB, id);
            assertTrue("event " + e / 5 + ": player " + id, slot >= 0);
            goals += ev[e] == 0 ? 1 : 0;
        }
        // The two sides' goals in matchStats must equal the goal events.
        assertEquals("goal events", GameState.matchStats[0] + GameState.matchStats[1], goals);
    }

    @Test
    public void loadBuildsAConsistentWorld() {
        GameState.load();
        int playable = GameState.leagueCount;
        // leagueTotal counts one league past the playable ones; that last one is checked only for
        // its size and player ids.
        assertTrue(playable >= 1 && GameState.leagueTotal == playable + 1);
        boolean[] taken = new boolean[GameState.playerCount];
        byte[] rec = new byte[34];
        for (int l = 0; l < GameState.leagueTotal; l++) { // the last league's names are SDK texts
            byte[] league = GameState.teamData[l];
            // Byte 16 of a league block is its team count, at most 24 and even for a playable
            // league; byte 0 is the first character of the league name.
            int teams = league[16];
            assertTrue("league " + l, teams >= 1 && teams <= 24
                    && (l == playable || teams % 2 == 0 && (league[0] & 0xff) > ' '));
            for (int t = 0; t < teams; t++) {
                String club = l + ":" + t;
                // Each team block starts at 18 + 88 * team, and its first byte is the first
                // character of the club name.
                assertTrue("team name " + club, l == playable || (league[18 + 88 * t] & 0xff) > ' ');
                // Of the 20 squad slots, 17 hold valid ids and the rest hold -1; taken[] proves no
                // player is in two squads.
                for (int s = 0; s < 20; s++) {
                    short id = GameState.getPlayerId(l, t, s);
                    if (s < 17) {
                        assertTrue(club + " id " + id, id >= 0 && id < GameState.playerCount && !taken[id]);
                        taken[id] = true;
                        CommentaryGenerator.decodePlayerRecord(id, rec);
                        int type = GameState.getPlayerPositionType(rec);
                        assertTrue(club + " player " + id, (rec[0] & 0xff) > ' ' && type >= 0 && type <= 3);
                        // Slot 0 must hold a goalkeeper, position type 0.
                        assertTrue(club + " goalkeeper", s > 0 || type == 0);
                    } else {
                        assertEquals(club + " slot " + s, -1, id);
                    }
                }
            }
        }
        // The schedules are read only after a career has started.
        newCareer(0, 0);
        for (int l = 0; l < playable; l++) {
            int teams = GameState.teamData[l][16];
            // Double round robin: each team meets every other once at home and once away, so 20
            // teams give 2 x 20 - 2 = 38 rounds.
            assertEquals(2 * teams - 2, GameState.leagueRoundCounts[l]);
            boolean[][] met = new boolean[teams][teams];
            short last = GameState.getStartDate();
            for (short[] round : GameState.leagueSchedule[l]) {
                // compareDates gives 2 when the first date is later, so each round must fall after
                // the previous one, and the first after the start date.
                assertEquals("league " + l + " dates in order", 2, GameState.compareDates(round[1], last));
                last = round[1];
                // For a round's date generateWeekFixtures returns 1 and fills weekFixtures; no
                // team may play twice in a round or meet the same opponent at home twice.
                assertEquals(1, GameState.generateWeekFixtures((short) l, last));
                boolean[] plays = new boolean[teams];
                for (short[] f : GameState.weekFixtures[l]) {
                    assertTrue(f[0] != f[1] && !plays[f[0]] && !plays[f[1]] && !met[f[0]][f[1]]);
                    plays[f[0]] = plays[f[1]] = met[f[0]][f[1]] = true;
                }
            }
            assertEquals(2, GameState.compareDates(GameState.getSeasonEndDate(), last));
            for (int h = 0; h < teams; h++) {
                for (int a = 0; a < teams; a++) {
                    // Because met is checked before being set, each ordered pair occurs at most
                    // once; all true off the diagonal means exactly once each way.
                    assertEquals("league " + l + ": " + h + " v " + a, h != a, met[h][a]);
                }
            }
        }
    }

    @Test(timeout = 30000)
    public void aMatchRunsToFullTimeWithCommentary() {
        // quick match (command 25, page 26): league 0 team 0 at home to team 1
        CommentaryGenerator.gameMode = 1;
        GameState.loadLeagueData("/leagueandteamdata.bin");
        GameState.pickLeague = GameState.browseLeague = GameState.currentLeague = 0;
        GameState.pickTeam = GameState.currentTeam = 0;
        GameState.browseTeam = 1;
        CommentaryGenerator.decodeSquad(GameState.playerStats, GameState.teamData, 0, 0);
        System.arraycopy(new short[] {2, 0, 0, 0, 1, 4, 0, 0}, 0, GameState.currentMatch, 0, 8);
        GameState.setupPickedTeam();
        int goals = 0;
        // Up to five matches are played, stopping at the first with a goal, since a goalless match
        // leaves the goal-event check counting nothing.
        for (int match = 0; match < 5 && goals == 0; match++) { // until a match has a goal
            playMatch();
            assertEquals("full time", 1, CommentaryGenerator.period);
            // periodBase + periodMinute is the match clock, which must reach 90.
            assertTrue("clock", CommentaryGenerator.periodBase + CommentaryGenerator.periodMinute >= 90);
            // eventCursor must equal the record count in tableData[0].
            assertEquals("all records shown", CommentaryGenerator.tableData[0], CommentaryGenerator.eventCursor);
            goals = GameState.matchStats[0] + GameState.matchStats[1];
        }
        assertTrue("a goal in five matches", goals > 0);
    }

    @Test(timeout = 60000)
    public void theCupsOfASeasonAreDrawnToTheirFinals() {
        // The loop runs until the date is past both finals, domestic round 4 and European round 3;
        // compareDates below 2 means on or before.
        newCareer(2, 3);
        int matches = 0;
        for (int step = 0; GameState.compareDates(GameState.currentDate, GameState.domesticCupDates[4]) < 2
                || GameState.compareDates(GameState.currentDate, GameState.europeanCupDates[3]) < 2; step++) {
            // 5000 steps bound the run, so a stuck calendar fails with its date.
            assertTrue("calendar stuck on " + GameState.currentDate, step < 5000);
            // Each step does what the hub would. It runs a calendar update of a day, answers a
            // random event with choice 0 and returns to the calendar, plays a due match and goes
            // back to the hub in mode 6, or continues.
            if (GameState.gameMode == 2) { // the calendar: a day per update
                GameMain.frameTime += 1000;
                GameState.update(GameMain.frameTime);
            } else if (GameState.gameMode == 11) {
                GameState.answerEvent(0); // random event (command 122)
                GameScreen.exitPage();
                GameState.setGameMode(2);
            } else if (GameState.matchPending) {
                playMatch(); // the hub's Continue with a match due
                GameState.setGameMode(6);
                GameScreen.gotoPage(5, false);
                matches++;
            } else {
                GameState.setGameMode(2); // the hub's Continue
            }
        }
        // More matches than league rounds shows that cup ties were played as well.
        assertTrue(matches > GameState.leagueRoundCounts[GameState.currentLeague]);
        // The domestic cup has 16, 8, 4, 2 and 1 ties, 31 fixtures in all; the European cup has 8,
        // 4, 2 and 1, 15 in all.
        checkCup(GameState.domesticCupFixtures, new int[] {16, 8, 4, 2, 1}, GameState.domesticCupDates);
        checkCup(GameState.europeanCupFixtures, new int[] {8, 4, 2, 1}, GameState.europeanCupDates);
    }

    /** Each round drawn for its date, every tie decided, the next round made of the winners. */
    static void checkCup(short[][] fixtures, int[] sizes, short[] dates) {
        Set<Integer> winners = null;
        // first is the index of round r's first tie in the flat array: 0, 16, 24, 28 and 30 for
        // the domestic sizes.
        for (int r = 0, first = 0; r < sizes.length; first += sizes[r++]) {
            Set<Integer> drawn = new HashSet<Integer>();
            Set<Integer> won = new HashSet<Integer>();
            for (int i = first; i < first + sizes[r]; i++) {
                short[] f = fixtures[i];
                assertTrue("round " + r + " tie " + i,
                        f != null && f[2] == dates[r] && f[3] >= 0 && f[4] >= 0 && f[3] != f[4]);
                // Teams are keyed as league << 8 | team; a false from add would mean a team drawn
                // twice in one round.
                assertTrue(drawn.add(f[6] << 8 | f[0]) && drawn.add(f[7] << 8 | f[1]));
                won.add(f[3] > f[4] ? f[6] << 8 | f[0] : f[7] << 8 | f[1]);
            }
            if (winners != null) {
                // From the second round on, the teams drawn must be exactly the previous round's
                // winners.
                assertEquals("round " + r, winners, drawn);
            }
            winners = won;
        }
    }

    @Test
    public void addDaysCrossesMonthsYearsAndALeapFebruary() {
        // Years count from 2000, so 9 is 2009. In 2012, a leap year, 28 February plus one day is
        // the 29th, while in 2010 it is 1 March. Example: 21/12/09 + 21 crosses the year to
        // 11/1/10.
        int[][] cases = { // day, month, year, days, then the date expected
            {31, 7, 9, 1, 1, 8, 9}, {20, 9, 9, 15, 5, 10, 9}, {31, 12, 9, 1, 1, 1, 10}, {21, 12, 9, 21, 11, 1, 10},
            {28, 2, 10, 1, 1, 3, 10}, {28, 2, 12, 1, 29, 2, 12}, {29, 2, 12, 1, 1, 3, 12}, {15, 2, 12, 20, 6, 3, 12}};
        for (int[] c : cases) {
            short d = GameState.addDays(GameState.makeDate(c[0], c[1], c[2]), c[3]);
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + " + " + c[3], c[4] + "/" + c[5] + "/" + c[6],
                    GameState.getDay(d) + "/" + GameState.getMonth(d) + "/" + GameState.getYear(d));
        }
    }

    /** Day by day through the five seasons of a career: every season date is a day reached, and in order. */
    @Test
    public void theSeasonDatesAreDaysOfTheCalendarInOrder() {
        // The tables hold the first season's dates; the test relies on adding n to a packed date
        // giving the same day n years later, which the loop checks against java.time.
        short[][] tables = {GameState.baseFriendlyDates, GameState.baseLeagueRoundDates, GameState.baseDomesticCupDates,
            GameState.baseEuropeanCupDates, GameState.formCheckDates};
        for (int season = 0; season < 5; season++) {
            LocalDate real = LocalDate.of(2009 + season, 7, 25);
            short day = (short) (GameState.getStartDate() + season);
            short end = (short) (GameState.getSeasonEndDate() + season);
            Set<Short> days = new HashSet<Short>();
            // compareDates gives 0 while day is before end, so the loop covers every day from the
            // start up to the end day but not the end day itself. real then equals the end, 24
            // June of the next year.
            for (; GameState.compareDates(day, end) == 0; real = real.plusDays(1)) {
                assertEquals(GameState.makeDate(real.getDayOfMonth(), real.getMonthValue(), real.getYear() - 2000), day);
                days.add(day);
                day = GameState.addDays(day, 1);
            }
            assertEquals(LocalDate.of(2010 + season, 6, 24), real);
            for (short[] table : tables) {
                for (int i = 0; i < table.length; i++) {
                    short d = (short) (table[i] + season);
                    // Each table date must be one of the days reached and later than the table's
                    // previous entry.
                    assertTrue("season " + season + " date " + i, days.contains(d)
                            && (i == 0 || GameState.compareDates(d, (short) (table[i - 1] + season)) == 2));
                }
            }
        }
    }
}
