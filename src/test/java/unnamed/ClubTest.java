/*
 * Tests the club pages reached from the hub (squad, roles, player details, tactics, training,
 * finances, fixtures and history) by pressing keys. They then read club bytes, player ids and
 * screen flags back. open walks the hub using the HUB order, and squadId and teamByte read the
 * current club. The rule tests at the end call GameState directly and check formations, training,
 * standings and budgets against worked numbers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Club management between matches: squad, player details, tactics, training, finances, fixtures, history. */
public class ClubTest {
    /** The hub's entries (page 5) in order, from the top. */
    static final int[] HUB = {-1, 9, 36, 34, 18, 17, 19, 62, 20};

    /** A new career on its hub, then the hub's entry for page {@code page}. */
    static Phone open(int page) {
        Phone phone = new Phone();
        CareerTest.startCareer(phone);
        // The index in HUB is the number of DOWNs: page 9 takes one and page 20 takes eight. Entry
        // -1 is Continue, at the top.
        for (int i = 0; HUB[i] != page; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, page, 50));
        return phone;
    }

    static String slot(int n) {
        // The tests read only the slot's text, removing commas for money.
        return GameScreen.getImage(0, 0x8000, n).toString();
    }

    static short squadId(int slot) {
        return GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, slot);
    }

    static int teamByte(int offset) {
        // offset counts from the start of the current club's 88-byte record, past the 18-byte
        // header.
        return GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + offset];
    }

    /** Plays the season on with the season cheat (no stops) until {@code days} league rounds are played, then stops it with key 0. */
    static void playRounds(Phone phone, int days) {
        // Column 1 of a standings row is games played, by the layout
        // standingsCountPointsAndGoalDifference checks; the top row's count is compared. The run
        // stops after 1500 frames if the count is never reached.
        phone.fastForward(() -> GameState.teamStandings[GameState.currentLeague][0][1] >= days, 1500);
    }

    @Test
    public void squadSwapChangesTheLineUpOrder() {
        Phone phone = open(36);
        short first = squadId(1);
        short second = squadId(3);
        phone.press(Phone.DOWN);
        // FIRE on slot 1 only holds the player. The second FIRE, two rows lower, swaps slots 1 and
        // 3.
        phone.press(Phone.FIRE);
        assertEquals("held, nothing moved yet", first, squadId(1));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(second, squadId(1));
        assertEquals(first, squadId(3));
        assertEquals(36, GameScreen.currentIndex);
    }

    @Test
    public void rolesPopupSetsARoleAndShowsIt() {
        Phone phone = open(36);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.RIGHT);
        }
        assertEquals("roles column", 3, GameScreen.flags[16]);
        phone.press(Phone.FIRE);
        assertEquals(16, GameScreen.currentIndex);
        phone.press(Phone.FIRE);
        // The captain id is stored high byte first. & 255 keeps a low byte above 127 from turning
        // negative: bytes 0x01 and 0xF4 give 500.
        assertEquals("captain = team bytes 86/87", squadId(2), (short) (teamByte(86) << 8 | teamByte(87) & 255));
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.DOWN);
        }
        // Four DOWNs and FIRE pick another popup entry and close it. Reopening on slot 2 must
        // still tick the role he holds.
        phone.press(Phone.FIRE);
        assertEquals(36, GameScreen.currentIndex);
        phone.press(Phone.FIRE);
        assertEquals("the popup ticks the role held", 1, GameScreen.flags[60]);
    }

    @Test
    public void aSubstituteSwappedInTakesTheStartersRole() {
        Phone phone = open(36);
        short captain = squadId(0);
        // Makes slot 0 the captain, so the swap below must move the captaincy with him.
        GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 86] = (byte) (captain >> 8);
        GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 87] = (byte) captain;
        short sub = squadId(11);
        phone.press(Phone.FIRE);
        // FIRE held slot 0, and eleven DOWNs reach slot 11, the first substitute.
        for (int i = 0; i < 11; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertEquals(sub, squadId(0));
        assertEquals(sub, (short) (teamByte(86) << 8 | teamByte(87) & 255));
    }

    @Test
    public void transferColumnListsThePlayer() {
        Phone phone = open(36);
        for (int i = 0; i < 12; i++) {
            phone.press(Phone.DOWN);
        }
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.RIGHT);
        }
        assertEquals("transfer column", 4, GameScreen.flags[16]);
        phone.press(Phone.FIRE);
        // Bit 0 of playerFlags marks a listed player, and each FIRE toggles it.
        assertEquals(1, GameState.playerFlags[squadId(12)] & 1);
        phone.press(Phone.FIRE);
        assertEquals(0, GameState.playerFlags[squadId(12)] & 1);
    }

    @Test
    public void playerDetailsShowTheChosenPlayerAndGoBack() {
        Phone phone = open(36);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        // Key 0 opens details (page 14) for the highlighted slot 2. flags 210 and 219 show his
        // stats bytes 16 and 28.
        phone.press(Phone.digit(0));
        assertEquals(14, GameScreen.currentIndex);
        assertEquals(GameState.playerStats[2][16], GameScreen.flags[210]);
        assertEquals(GameState.playerStats[2][28], GameScreen.flags[219]);
        phone.press(Phone.RIGHT);
        assertEquals("hex wheel", 17, GameScreen.flags[22]);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(36, GameScreen.currentIndex);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, GameScreen.currentIndex);
    }

    @Test
    public void tacticsAreKeptAfterLeavingThePage() {
        Phone phone = open(34);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, GameScreen.currentIndex);
        // The first row's RIGHT set team byte 36 to 1 and the second row's RIGHT set playingStyle
        // to 2. Reopening shows them in flags 16 and 17.
        assertEquals(1, teamByte(36));
        assertEquals(2, GameState.playingStyle);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 34, 50));
        assertEquals(1, GameScreen.flags[16]);
        assertEquals(2, GameScreen.flags[17]);
        phone.press(Phone.SOFT_RIGHT);
        CareerTest.toContinue(phone);
        MatchTest.toNextMatch(phone);
        phone.press(Phone.FIRE);
        MatchTest.expect(phone, 31);
        // A won match must not reset either setting.
        MatchTest.cheat(phone, MatchTest.WIN);
        MatchTest.expect(phone, 5);
        assertEquals("after a match", 1, teamByte(36));
        assertEquals(2, GameState.playingStyle);
    }

    @Test
    public void trainingIsKeptAfterLeavingThePage() {
        Phone phone = open(18);
        phone.press(Phone.RIGHT);
        assertEquals("midfielders", 2, GameScreen.flags[52]);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertEquals(5, GameScreen.currentIndex);
        // Bytes 8 to 11 of trainingSettings hold the four rows chosen above; FIRE on the row below
        // them closes the page.
        assertArrayEquals(new byte[] {7, 2, 8, 1}, java.util.Arrays.copyOfRange(GameState.trainingSettings, 8, 12));
    }

    @Test
    public void financesShowTheClubsMoney() {
        open(19);
        assertTrue(GameState.cashBalance > 0);
        // On a new career no money is spent yet, so the balance is budget plus income.
        assertEquals(GameState.transferBudget + GameState.seasonIncome, GameState.cashBalance);
        String cash = slot(30).replace(",", "");
        assertEquals(Integer.toString(GameState.cashBalance), cash);
        // flags[6] is 0 for a positive balance and 5 when it is negative, as
        // budgetsOfTheBestClubStayPositive shows.
        assertEquals(0, GameScreen.flags[6]);
    }

    @Test
    public void fixturesMenuOpensTheTableAndTheCupRounds() {
        Phone phone = open(62);
        playRounds(phone, 5);
        GameScreen.gotoPage(62, false);
        phone.frames(2);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(28, GameScreen.currentIndex);
        int played = GameScreen.flags[103];
        assertTrue("match days played: " + played, played > 2);
        // Points are three per win plus one per draw: 2 wins and 1 draw give flags[108] = 7.
        assertEquals(GameScreen.flags[104] * 3 + GameScreen.flags[105], GameScreen.flags[108]);
        phone.press(Phone.SOFT_RIGHT);
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertEquals(22, GameScreen.currentIndex);
        // The first cup round lists 16 entries; RIGHT steps to round 2 with 8.
        assertEquals(16, GameScreen.itemCount);
        assertTrue(GameState.domesticCupIndex > 0);
        phone.press(Phone.RIGHT);
        assertEquals(22, GameScreen.currentIndex);
        assertEquals("round 2", 1, GameScreen.flags[87]);
        assertEquals(8, GameScreen.itemCount);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(62, GameScreen.currentIndex);
    }

    @Test
    public void historyShowsTheSeasonsInTurn() {
        Phone phone = open(20);
        assertEquals(0, GameScreen.flags[3]);
        // Season 0 shows 24 while no league place is set.
        assertEquals("no league place yet", 24, GameScreen.flags[4]);
        GameState.completedSeasons = 2;
        phone.press(Phone.DOWN);
        assertEquals(1, GameScreen.flags[3]);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        // completedSeasons = 2 stops the season index at 2 however often DOWN is pressed.
        assertEquals("only seasons played", 2, GameScreen.flags[3]);
        phone.press(Phone.UP);
        assertEquals(1, GameScreen.flags[3]);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, GameScreen.currentIndex);
    }

    // ---- rules ---------------------------------------------------------------------------------

    @Test
    public void formationLayoutPutsTheLinesAtTheirDepths() {
        Phone phone = new Phone();
        phone.toMainMenu();
        byte[][] layout = new byte[11][2];
        // Fills 11 (x, y) pairs: keeper at (45, 2), back four at y 45, midfield 45 deeper at y 90.
        // The x of line player i is i*22-11, so 11, 33, 55 and 77.
        GameState.getFormationLayout(0, 1, layout);
        assertArrayEquals(new byte[] {45, 2}, layout[0]);
        for (int i = 1; i <= 4; i++) {
            assertEquals("4-4-2 defence", 45, layout[i][1]);
            assertEquals(45, layout[i + 4][1] - 45);
            assertEquals(i * 22 - 11, layout[i][0]);
        }
        // & 255 reads 135 back from the signed byte, which Java holds as -121.
        assertEquals(135, layout[9][1] & 255);
        GameState.getFormationLayout(0, 0, layout);
        // Style 0 puts the defence at y 25, 20 deeper than style 1; style 4 spreads it past x 11
        // and 77.
        assertEquals("defensive style: 20 deeper", 25, layout[1][1]);
        GameState.getFormationLayout(0, 4, layout);
        assertTrue("wide style spreads the line", layout[1][0] < 11 && layout[4][0] > 77);
    }

    @Test
    public void trainingIntensityCostsFitness() {
        Phone phone = new Phone();
        phone.toMainMenu();
        GameScreen.handleCommand(1, 2, 0, 77);
        byte[] training = GameState.trainingSettings;
        // Group 2 with normal settings gives 2. Setting index 9 light and 11 hard still gives 2,
        // but both light gives 4, and group 3 stays at 2.
        assertEquals("normal and normal", 2, GameState.getTrainingEffect(0, 2));
        training[9] = 0;
        training[11] = 2;
        assertEquals("light and hard", 2, GameState.getTrainingEffect(0, 2));
        training[11] = 0;
        assertEquals("light and light", 4, GameState.getTrainingEffect(0, 2));
        assertEquals("other groups keep theirs", 2, GameState.getTrainingEffect(0, 3));
    }

    @Test
    public void standingsCountPointsAndGoalDifference() {
        Phone phone = new Phone();
        phone.toMainMenu();
        GameScreen.handleCommand(1, 2, 0, 77);
        GameScreen.handleCommand(1, 2, 0, 70);
        short[][] week = GameState.weekFixtures[0];
        short[] home = week[0];
        short[] draw = week[1];
        // A fixture row holds home id, away id, and goals at 3 and 4. Here 3-1, a 2-2 draw, and
        // 0-1 away wins in all the others.
        home[3] = 3;
        home[4] = 1;
        draw[3] = 2;
        draw[4] = 2;
        for (int i = 2; i < GameState.leagueMatchCounts[0]; i++) {
            week[i][3] = 0;
            week[i][4] = 1;
        }
        GameState.updateStandings((short) 0);
        short[] winner = row(0, home[0]);
        // A standings row is team, played, won, drawn, lost, goal difference. The 3-1 winner
        // leads: the away winners also have 3 points but only +1.
        assertArrayEquals(new short[] {home[0], 1, 1, 0, 0, 2}, winner);
        assertArrayEquals(new short[] {home[1], 1, 0, 0, 1, -2}, row(0, home[1]));
        assertArrayEquals(new short[] {draw[0], 1, 0, 1, 0, 0}, row(0, draw[0]));
        assertEquals("the 3-1 winner leads", home[0], GameState.teamStandings[0][0][0]);
    }

    static short[] row(int league, int team) {
        for (short[] r : GameState.teamStandings[league]) {
            // Rows may be null and are skipped; only the first six columns are compared.
            if (r != null && r[0] == team) {
                return java.util.Arrays.copyOf(r, 6);
            }
        }
        throw new AssertionError("no row for team " + team);
    }

    @Test
    public void budgetsOfTheBestClubStayPositive() {
        Phone phone = new Phone();
        phone.toMainMenu();
        GameScreen.handleCommand(1, 2, 0, 77);
        GameScreen.handleCommand(1, 2, 0, 70);
        assertTrue("rating of team 0", teamByte(37) > 79);
        assertTrue(GameState.transferBudget > 0);
        assertTrue(GameState.seasonIncome > 0);
        // Wages one above the balance make the finances page show -1, in red (flags[6] = 5).
        GameState.wageExpenses = GameState.cashBalance + 1;
        GameScreen.gotoPage(19, false);
        assertEquals(-1, GameState.cashBalance);
        assertEquals("negative balance in red", 5, GameScreen.flags[6]);
    }
}
