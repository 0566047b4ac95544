/*
 * Drives transfers end to end through key presses on a Phone, and also calls the GameState
 * transfer rules directly: search criteria, bids refused for want of cash or room, and sales. The
 * helpers read a squad straight from GameState.teamData. The tests treat each team there as an
 * 88-byte block from byte 18, with the squad size at byte 35 of the block and two-byte big-endian
 * player ids from byte 40. All game state is static, so each test builds its own career or club
 * screen, and the After method puts the cheat mode and calendar delay back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Transfers: search, bid and its answer, offers for listed players; and the rules under them. */
public class TransferTest {
    /** Player id in squad slot {@code slot} of a team. */
    static short player(int league, int team, int slot) {
        // Example: league 0, team 1, slot 5 reads the id at 18 + 88 + 40 + 10 = 156.
        return MathUtil.readShortBe(GameState.teamData[league], 18 + 88 * team + 40 + 2 * slot);
    }

    static int squadSize() {
        // A new career's squad holds 17 here; the tests expect 18 after a purchase and 16 after a
        // sale.
        return GameState.teamData[GameState.currentLeague][18 + 88 * GameState.currentTeam + 35];
    }

    private static Phone career() {
        Phone phone = new Phone();
        CareerTest.startCareer(phone);
        return phone;
    }

    /** Runs the calendar on with the season cheat (matches played out, no stops) for {@code days} days. */
    static void runDays(Phone phone, int days) {
        // fastForward runs until the predicate holds. compareDates gives 0 while the first date is
        // still earlier, so the run stops once the date reaches until; 3000 only bounds it.
        short until = GameState.addDays(GameState.currentDate, days);
        phone.fastForward(() -> GameState.compareDates(GameState.currentDate, until) != 0, 3000);
    }

    static void press(Phone phone, int key, int times) {
        for (int i = 0; i < times; i++) {
            phone.press(key);
        }
    }

    @After
    public void stopCheats() {
        // GameState is static and shared by every test in the run, so a cheat or calendar delay
        // left set here would change how later tests advance.
        GameState.cheatMode = 0;
        GameState.calendarStepDelay = 500;
    }

    @Test
    public void searchesBidsAndBuysAPlayer() {
        GameScreen.storedLeague = 0; // the search starts on league 0 team 0: the new career's own club
        GameScreen.storedTeam = 0;
        GameScreen.storedOption = 0;
        Phone phone = ClubTest.open(17);
        press(phone, Phone.UP, 1);
        phone.press(Phone.FIRE); // search: nobody, the club is your own
        assertTrue(phone.waitFor(1, 50, 100));
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 17, 20));
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT); // team 1
        press(phone, Phone.DOWN, 2);
        press(phone, Phone.RIGHT, 19); // price cap 20 000 000
        press(phone, Phone.UP, 4);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 29, 100));
        // This search is of league 0 team 1 under the price cap, so it must find someone; FIRE
        // then opens the first result.
        assertTrue(GameState.searchResultCount > 0);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 13, 20));
        short id = GameState.searchResults[0];
        // The tests read findPlayerTeam as the team in the high byte and the league in the low
        // byte, so 1 << 8 is league 0, team 1.
        assertEquals(1 << 8, GameState.findPlayerTeam(id));
        phone.press(Phone.FIRE); // make an offer
        assertTrue(phone.waitFor(1, 12, 20));
        // Byte 27 of the decoded record is the value in units of 250 000; the spending checked at
        // the end is (value + 2) x 250 000, so the two RIGHT presses raise the bid two units above
        // it.
        int value = CommentaryGenerator.decodePlayerRecord(id, new byte[34])[27];
        press(phone, Phone.RIGHT, 2);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 57, 20));
        phone.press(Phone.FIRE); // send, back to the results
        assertTrue(phone.waitFor(1, 29, 20));
        // Bit 2 of playerFlags marks the pending bid, and the player stays with the selling club
        // until the answer comes.
        assertEquals("bid pending", 2, GameState.playerFlags[id] & 2);
        assertFalse(GameState.isInCurrentTeam(id));

        // Eight days are enough for the answer here. Example: a value of 10 is bid as 12 and costs
        // 12 x 250 000 = 3 000 000, and the squad grows from 17 to 18.
        runDays(phone, 8);
        assertTrue("bought", GameState.isInCurrentTeam(id));
        assertEquals(18, squadSize());
        assertEquals((value + 2) * 250000, GameState.purchaseSpending);
    }

    @Test
    public void listedPlayerIsSoldOnAnOffer() throws Exception {
        Phone phone = ClubTest.open(36);
        // Twelve DOWN presses reach squad slot 12, the slot whose id is read below, and FIRE in
        // the transfer column sets bit 1 of its flags, the listing.
        press(phone, Phone.DOWN, 12);
        press(phone, Phone.RIGHT, 4); // the transfer column
        phone.press(Phone.FIRE);
        final short id = player(GameState.currentLeague, GameState.currentTeam, 12);
        assertEquals("listed", 1, GameState.playerFlags[id] & 1);
        phone.press(Phone.SOFT_RIGHT);
        assertTrue(phone.waitFor(1, 5, 20));

        // the days run on (matches played out) until a club makes an offer
        phone.fastForward(() -> CareerTest.inbox(484), 5000);
        assertTrue(CareerTest.inbox(484));
        GameState.cheatMode = 0;

        CareerTest.toContinue(phone);
        phone.press(Phone.DOWN); // inbox
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 9, 20));
        // Moves down until the selected entry's field 5 is 484, so the offer is opened and not
        // just the newest message.
        while (GameScreen.recentEntries[GameScreen.selectedRow][5] != 484) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 10, 20));
        // The offer is read before accepting: the income seen on the view page must grow by
        // exactly offer x 250 000.
        int offer = GameState.offerPrice;
        phone.press(Phone.SOFT_LEFT); // view
        assertTrue(phone.waitFor(1, 14, 20));
        int income = GameState.salesIncome;
        phone.press(Phone.SOFT_LEFT); // accept
        assertTrue(phone.waitFor(1, 5, 20));
        assertFalse("sold", GameState.isInCurrentTeam(id));
        assertEquals(16, squadSize());
        assertEquals(income + offer * 250000, GameState.salesIncome);
        assertTrue(offer > 0);
        CareerTest.toContinue(phone);
        press(phone, Phone.DOWN, 2);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitFor(1, 36, 20));
        phone.press(Phone.digit(0));
        assertTrue(phone.waitFor(1, 14, 20));
        phone.press(Phone.SOFT_LEFT); // the offer is gone: no second sale from the squad
        assertEquals(16, squadSize());
    }

    @Test
    public void searchMatchesPositionPriceCapAndMinimums() {
        // The rules are called directly here. As this test uses them, criteria[2] is the position
        // type, criteria[3] a price cap in millions and criteria[4] a minimum for record byte 16.
        career();
        short id = player(0, 1, 5);
        byte[] record = CommentaryGenerator.decodePlayerRecord(id, new byte[34]);
        byte[] criteria = new byte[11];
        criteria[2] = (byte) GameState.getPlayerPositionType(record);
        criteria[3] = (byte) ((record[27] + 3) / 4); // cap of criteria[3] x 1 000 000 >= the value
        // Example: a value of 10 (2 500 000) gives a cap of (10 + 3) / 4 = 3, that is 3 000 000,
        // which covers it.
        criteria[4] = record[16];
        assertTrue(GameState.matchesCriteria(criteria, id));
        // One above the player's own byte 16 fails, so a minimum equal to the attribute passes.
        criteria[4]++;
        assertFalse("below an attribute minimum", GameState.matchesCriteria(criteria, id));
        criteria[4] = 0;
        // Example: a value of 10 gives (10 - 1) / 4 = 2, a cap of 2 000 000 below 2 500 000. For
        // any positive value this cap falls short.
        criteria[3] = (byte) ((record[27] - 1) / 4);
        assertFalse("above the price cap", GameState.matchesCriteria(criteria, id));
        // 32 is (127 + 3) / 4, so no byte value is above this cap; (type + 1) % 4 is always
        // another of the four position types.
        criteria[3] = 32;
        criteria[2] = (byte) ((criteria[2] + 1) % 4);
        assertFalse("other position", GameState.matchesCriteria(criteria, id));
        criteria[2] = (byte) GameState.getPlayerPositionType(record);
        GameState.playerFlags[id] |= 2;
        assertFalse("a bid is pending", GameState.matchesCriteria(criteria, id));

        // a search of the user's own team finds nobody; of another team, its players of the position
        GameState.savedLeague = GameState.currentLeague;
        GameState.savedTeam = GameState.currentTeam;
        GameState.searchPlayers(criteria, GameState.playerCount);
        assertEquals(0, GameState.searchResultCount);
        // The bit is cleared only after the own-team search, so the second search may count this
        // player.
        GameState.playerFlags[id] &= ~2;
        GameState.savedLeague = 0;
        GameState.savedTeam = 1;
        GameState.searchPlayers(criteria, GameState.playerCount);
        // Every player of team 1's 17 with the chosen position must be found, since a cap of 32
        // and a minimum of 0 exclude nobody.
        int expected = 0;
        for (int slot = 0; slot < 17; slot++) {
            byte[] r = CommentaryGenerator.decodePlayerRecord(player(0, 1, slot), new byte[34]);
            expected += GameState.getPlayerPositionType(r) == criteria[2] ? 1 : 0;
        }
        assertEquals(expected, GameState.searchResultCount);
    }

    @Test
    public void bidIsRefusedWhenMoneyIsShortOrTheSquadIsFull() {
        career();
        short id = player(0, 1, 5);
        int price = 20;
        // This is one unit short of 20 x 250 000 = 5 000 000, so no bid goes out; the next call,
        // with exactly 5 000 000, sends it.
        GameState.cashBalance = price * 250000 - 1;
        GameState.makeTransferOffer(id, GameState.currentLeague, GameState.currentTeam, 0, price);
        assertEquals("no bid sent", 0, GameState.playerFlags[id] & 2);
        GameState.cashBalance = price * 250000;
        GameState.makeTransferOffer(id, GameState.currentLeague, GameState.currentTeam, 0, price);
        assertEquals("bid sent", 2, GameState.playerFlags[id] & 2);
        // A hand-built answer to the pending bid; the same array is passed to handleEvent again
        // once the squad is full.
        short[] answer = {3, GameState.currentDate, 1, id, GameState.currentTeam, GameState.currentLeague, 100, 0, 0};
        GameState.cashBalance = 100 * 250000 - 1; // the answer comes when the cash no longer covers the bid
        GameState.handleEvent(answer);
        assertFalse(GameState.isInCurrentTeam(id));
        // The refused purchase leaves the cash as it was.
        assertEquals(100 * 250000 - 1, GameState.cashBalance);

        // fill the squad: no new bid, and a bid answered then is refused
        int base = 18 + 88 * GameState.currentTeam + 40;
        for (int slot = squadSize(); slot < 20; slot++) {
            short other = player(0, 2, slot - 3);
            GameState.teamData[GameState.currentLeague][base + 2 * slot] = (byte) (other >> 8);
            GameState.teamData[GameState.currentLeague][base + 2 * slot + 1] = (byte) other;
        }
        short second = player(0, 1, 6);
        GameState.makeTransferOffer(second, GameState.currentLeague, GameState.currentTeam, 0, price);
        assertEquals(0, GameState.playerFlags[second] & 2);
        // The earlier bid's answer now finds no room, so the player keeps league 0 (low byte 0)
        // and does not join.
        GameState.handleEvent(answer);
        assertFalse(GameState.isInCurrentTeam(id));
        assertEquals(0, GameState.findPlayerTeam(id) & 0xff);
    }

    @Test
    public void saleMovesThePlayerAndIsRefusedBelowFourteen() {
        career();
        short id = player(GameState.currentLeague, GameState.currentTeam, 12);
        // The arguments after the id are the buying league and team, here league 0, team 3, so
        // findPlayerTeam gives 3 << 8.
        GameState.sellPlayer(id, (byte) 0, (byte) 3);
        assertFalse(GameState.isInCurrentTeam(id));
        assertEquals(16, squadSize());
        assertEquals(3 << 8, GameState.findPlayerTeam(id));
        // Sells the last slot while more than 13 remain. Each of these sales must succeed or the
        // loop would never end, so sales go through down to 13 players.
        while (squadSize() > 13) {
            GameState.sellPlayer(player(GameState.currentLeague, GameState.currentTeam, squadSize() - 1), (byte) 0, (byte) 3);
        }
        short keeper = player(GameState.currentLeague, GameState.currentTeam, 0);
        // With 13 left, sellPlayer returns 2 and the goalkeeper in slot 0 stays.
        assertEquals(2, GameState.sellPlayer(keeper, (byte) 0, (byte) 3));
        assertTrue(GameState.isInCurrentTeam(keeper));
    }
}
