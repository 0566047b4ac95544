/*
 * Calls GameState, ResourceIndex and GameMain methods directly on hand-built values, with no
 * emulator and no resource files. The cases pin date packing and comparison, standings order, the
 * private name hash and the mapping from raw key bits to keyFlags.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import org.junit.Test;

/** The rules the jobs rest on that need no data files. */
public class RulesTest {
    @Test
    public void datesPackAndCompare() {
        // makeDate takes day, month and year, and the three getters return them unchanged.
        short date = GameState.makeDate(31, 12, 7);
        assertEquals(31, GameState.getDay(date));
        assertEquals(12, GameState.getMonth(date));
        assertEquals(7, GameState.getYear(date));
        short later = GameState.makeDate(1, 1, 8);
        // compareDates gives 2 when the first date is later, 1 when they are equal and 0 when it
        // is earlier; day 1 of month 12 in year 8 against day 30 of month 11 gives 2.
        assertEquals(2, GameState.compareDates(later, date));
        assertEquals(0, GameState.compareDates(date, later));
        assertEquals(1, GameState.compareDates(date, GameState.makeDate(31, 12, 7)));
        assertEquals(0, GameState.compareDates(GameState.makeDate(30, 12, 7), date));
        assertEquals(2, GameState.compareDates(GameState.makeDate(1, 12, 8), GameState.makeDate(30, 11, 8)));
    }

    @Test
    public void standingsSortByPointsThenGoalDifference() {
        // rows: team, played, won, drawn, lost, goal difference
        short[][] table = {
            {0, 3, 1, 0, 2, -2},
            {1, 3, 1, 1, 1, 1},
            {2, 3, 2, 1, 0, 4},
            {3, 3, 1, 1, 1, 3},
        };
        // Team 2 leads on two wins, teams 3 and 1 tie on one win and one draw and are split by
        // goal difference 3 against 1, and team 0 comes last with one win and no draw.
        GameState.sortStandings(table, (short) 4);
        short[] order = new short[4];
        for (int i = 0; i < 4; i++) {
            order[i] = table[i][0];
        }
        assertArrayEquals(new short[] {2, 3, 1, 0}, order);
    }

    @Test
    public void resourceNamesHashAsTheIndexExpects() throws Exception {
        // hashName is private, so it is reached by reflection; each name must hash to the value
        // the index stores for it.
        Method hash = ResourceIndex.class.getDeclaredMethod("hashName", String.class);
        hash.setAccessible(true);
        assertEquals(0x5c7d0f21, hash.invoke(null, "/hdr"));
        assertEquals(0xd2177a67, hash.invoke(null, "/menu01.bin"));
        assertEquals(0x02f5ff0f, hash.invoke(null, "/logo0.png"));
        assertEquals(0x61bd30c8, hash.invoke(null, "/leagueandteamdata.bin"));
        assertEquals(0x93b9d74e, hash.invoke(null, "/abcd"));
    }

    @Test
    public void sdkKeyBitsMapToGameKeys() {
        // Built with a null argument; only a, b and the static keyFlags are used.
        GameMain game = new GameMain(null);
        int[][] cases = {
            {0x1, 0x4}, {0x2, 0x8}, {0x4, 0x1}, {0x8, 0x2}, {0x10, 0x10}, {0x20, 0x40}, {0x40, 0x20},
            {0x80, 0x100}, {0x200, 0x4}, {0x800, 0x1}, {0x1000, 0x10}, {0x2000, 0x2}, {0x8000, 0x8},
            {0x80000, 0x200}, {0x100000, 0x80}, {0x400, 0}, {0x20000, 0},
        };
        for (int[] c : cases) {
            // Each case calls a, checks keyFlags, then calls b with the same bits before the next
            // case; 0x400 and 0x20000 must leave keyFlags at 0.
            game.a(c[0], 0L);
            assertEquals("key bits " + Integer.toHexString(c[0]), c[1], GameMain.keyFlags);
            game.b(c[0], 0L);
        }
    }
}
