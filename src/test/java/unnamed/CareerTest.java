package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Career (issue 6): entry, team picker, hub, calendar, inbox, random events, saving, season end. */
public class CareerTest {
    /** From a fresh start: main menu -> new career on the first team -> the hub (page 5). */
    static void startCareer(Phone phone) {
        phone.toMainMenu();
        phone.press(Phone.FIRE);
        if (!phone.waitFor(1, 3, 200) && GameScreen.currentIndex == 4) {
            phone.press(Phone.DOWN);
            phone.press(Phone.FIRE);
        }
        expect(phone, 3);
        phone.press(Phone.FIRE);
        expect(phone, 25);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        expect(phone, 5);
    }

    private static void expect(Phone phone, int page) {
        if (!phone.waitFor(1, page, 300)) {
            throw new AssertionError("expected page " + page + ", at scene " + GameScreen.currentState + " page "
                    + GameScreen.currentIndex);
        }
    }

    @Test
    public void startsANewCareerOnAPickedTeam() {
        Phone phone = new Phone();
        startCareer(phone);
        assertEquals(0, CommentaryGenerator.gameMode);
        assertEquals(3, GameState.gameMode);
    }

    @Test
    public void continuesTheSavedCareerAfterARestart() {
        Phone phone = new Phone();
        startCareer(phone);
        phone.press(Phone.DOWN);
        phone.press(Phone.UP);
        phone.frames(30);
        int league = GameState.currentLeague;
        int team = GameState.currentTeam;
        short date = GameState.dateValue;
        int cash = GameState.cashBalance;
        byte[] first = GameState.playerStats[0].clone();
        for (int i = 0; i < 20; i++) {
            java.util.Arrays.fill(GameState.playerStats[i], (byte) 0);
        }
        phone = new Phone();
        phone.toMainMenu();
        phone.press(Phone.FIRE);
        expect(phone, 4);
        phone.press(Phone.FIRE);
        expect(phone, 5);
        assertEquals(league, GameState.currentLeague);
        assertEquals(team, GameState.currentTeam);
        assertEquals(date, GameState.dateValue);
        assertEquals(cash, GameState.cashBalance);
        assertTrue(java.util.Arrays.equals(first, GameState.playerStats[0]));
    }
}
