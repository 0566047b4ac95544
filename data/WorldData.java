import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The game world and engine tables: leagues, teams, players, misc, events, commentary, art, sound.
 * Sources are the text tables in data/world/; see the comments at the top of each table.
 */
class WorldData {
    static final int CHUNK = 256; // player records per /pdN.bin

    static void write(DataGen out) throws IOException {
        Map<String, List<String[]>> misc = keyed(lines(out.source("world/misc.txt")));
        WorldTree tree = new WorldTree(lines(out.source("world/tree.txt")));
        out.add("/treedata.fmx", tree.nodes());
        out.add("/misc.bin", misc(misc, tree));

        List<String[]> countries = new ArrayList<String[]>();
        for (String l : lines(out.source("world/countries.txt"))) {
            countries.add(split(l, "\\|"));
        }
        // the commentary and nationality names of each language: English here, the others from
        // world/<code>/tree.txt and countries.txt ("English | translation" lines; untranslated stay English)
        for (String code : TextData.LANGUAGES) {
            File dir = out.source("world/" + code);
            if (code.equals("en") || dir.isDirectory()) {
                Map<String, String> tree2 = translations(new File(dir, "tree.txt"));
                Map<String, String> country2 = translations(new File(dir, "countries.txt"));
                out.add("/export_" + code + ".fmx", tree.texts(tree2));
                ByteArrayOutputStream names = new ByteArrayOutputStream();
                names.write(1);
                for (String[] f : countries) {
                    byte[] name = latin1(country2.containsKey(f[0]) ? country2.get(f[0]) : f[0]);
                    names.write(name.length);
                    names.write(name);
                }
                out.add("/country_" + code + ".bin", names.toByteArray());
            }
        }

        List<Team> teams = leagues(out, misc, countries);
        events(out);
        out.add("/sintab.bin", sintab());
        out.add("/atan.bin", new byte[32]); // read at start-up, never used
        WorldArt.write(out, teams);
    }

    // ---- text tables ----

    /** The lines of a table, without blank lines and # comments. */
    static List<String> lines(File f) throws IOException {
        List<String> r = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        for (String l; (l = in.readLine()) != null; ) {
            if (l.trim().length() > 0 && !l.startsWith("#")) {
                r.add(l);
            }
        }
        in.close();
        return r;
    }

    /**
     * "English | translation" lines of a language's world file (none if it does not exist); comments
     * start with "# " (a text may start with a token such as #MID1).
     */
    static Map<String, String> translations(File f) throws IOException {
        Map<String, String> r = new HashMap<String, String>();
        List<String> lines = new ArrayList<String>();
        if (f.exists()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            for (String l; (l = in.readLine()) != null; ) {
                if (l.trim().length() > 0 && !l.startsWith("# ")) {
                    lines.add(l);
                }
            }
            in.close();
        }
        for (String l : lines) {
            String[] p = split(l, "\\|");
            if (p.length != 2 || r.put(p[0], p[1]) != null) {
                throw new IOException(f + ": bad or repeated line: " + l);
            }
        }
        return r;
    }

    /** Groups "key value value ..." lines by key. */
    static Map<String, List<String[]>> keyed(List<String> lines) {
        Map<String, List<String[]>> r = new HashMap<String, List<String[]>>();
        for (String l : lines) {
            String[] f = l.trim().split("\\s+");
            if (!r.containsKey(f[0])) {
                r.put(f[0], new ArrayList<String[]>());
            }
            r.get(f[0]).add(f);
        }
        return r;
    }

    static String[] split(String l, String sep) {
        String[] f = l.split(sep);
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    static byte[] latin1(String s) throws IOException {
        return s.getBytes("ISO-8859-1");
    }

    /** All values of the lines with this key, in order. */
    static List<String> values(Map<String, List<String[]>> m, String key) {
        List<String> r = new ArrayList<String>();
        for (String[] f : m.get(key)) {
            for (int i = 1; i < f.length; i++) {
                r.add(f[i]);
            }
        }
        return r;
    }

    static void bytes(ByteArrayOutputStream b, List<String> v, int n) throws IOException {
        if (v.size() != n) {
            throw new IOException("expected " + n + " values, got " + v);
        }
        for (String s : v) {
            b.write(Integer.parseInt(s));
        }
    }

    /** day/month/yy as the game's date: day << 10 | month << 5 | year. */
    static void dates(ByteArrayOutputStream b, List<String> v, int n) throws IOException {
        if (v.size() != n) {
            throw new IOException("expected " + n + " dates, got " + v.size());
        }
        for (String s : v) {
            String[] d = s.split("/");
            int date = Integer.parseInt(d[0]) << 10 | Integer.parseInt(d[1]) << 5 | Integer.parseInt(d[2]);
            b.write(date >> 8);
            b.write(date);
        }
    }

    // ---- /misc.bin (CommentaryGenerator.loadSetupData) ----

    static final int[] LEVELS = {0x00, 0x55, 0xAA, 0xFF};

    static byte[] misc(Map<String, List<String[]>> m, WorldTree tree) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        dates(b, values(m, "friendlies"), 3);
        dates(b, values(m, "rounds"), 46);
        bytes(b, values(m, "budget"), 3);
        bytes(b, values(m, "income"), 3);
        bytes(b, values(m, "months"), 12);
        bytes(b, values(m, "ordinal"), 10);
        for (int i = 0; i < 64; i++) { // kit colours, stored B G R 0
            b.write(LEVELS[i & 3]);
            b.write(LEVELS[i >> 2 & 3]);
            b.write(LEVELS[i >> 4]);
            b.write(0);
        }
        bytes(b, values(m, "periods"), 5);
        bytes(b, values(m, "periodstart"), 5);
        for (int i = 0; i < 54; i++) { // ball position of a node's position index
            b.write(Math.min(100, 2 * i));
        }
        bytes(b, values(m, "positiontype"), 11);
        List<String[]> forms = m.get("formation");
        if (forms.size() != 12) {
            throw new IOException("12 formations expected");
        }
        ByteArrayOutputStream templates = new ByteArrayOutputStream();
        for (String[] f : forms) {
            int colon = java.util.Arrays.asList(f).indexOf(":");
            int sum = 0;
            b.write(0); // slot 0: goalkeeper
            for (int i = colon + 1; i < f.length; i++) {
                b.write(Integer.parseInt(f[i]));
            }
            templates.write(colon - 1);
            for (int i = 1; i < 6; i++) {
                int n = i < colon ? Integer.parseInt(f[i]) : 0;
                sum += n;
                templates.write(n);
            }
            if (f.length - colon - 1 != 10 || sum != 10 || colon < 4 || colon > 6) {
                throw new IOException("bad formation " + java.util.Arrays.toString(f));
            }
        }
        b.write(templates.toByteArray());
        b.write(tree.tokens());
        b.write(tree.eventTable());
        return b.toByteArray();
    }

    /** Colour name -> index into the 64-colour table. */
    static Map<String, Integer> colours(Map<String, List<String[]>> m) throws IOException {
        Map<String, Integer> r = new HashMap<String, Integer>();
        for (String[] f : m.get("colour")) {
            int rgb = Integer.parseInt(f[2], 16);
            int index = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int level = java.util.Arrays.binarySearch(LEVELS, rgb >> shift & 0xFF);
                if (level < 0) {
                    throw new IOException("colour channels must be 00, 55, AA or FF: " + f[1]);
                }
                index = index << 2 | level;
            }
            r.put(f[1], index);
        }
        return r;
    }

    static int rgb(int colour) {
        return LEVELS[colour >> 4] << 16 | LEVELS[colour >> 2 & 3] << 8 | LEVELS[colour & 3];
    }

    // ---- /leagueandteamdata.bin and /pdN.bin ----

    /** A team as the art needs it: league, index in its league, kit 1 colours. */
    static class Team {
        int league, index, a, b, c;
    }

    static final int[] BENCH = {0, 2, 1, 5, 4, 8}; // position codes of squad slots 11..16
    static final int[][] KEY = {{0, 1, 2, 3, 4}, {1, 2, 3, 6}, {2, 3, 4, 5}, {0, 4, 5, 6}}; // key skills by type

    static List<Team> leagues(DataGen out, Map<String, List<String[]>> misc, List<String[]> countries)
            throws IOException {
        Map<String, Integer> colours = colours(misc);
        byte[] posType = new byte[11];
        byte[][] formation = new byte[12][11];
        List<String> types = values(misc, "positiontype");
        for (int i = 0; i < 11; i++) {
            posType[i] = Byte.parseByte(types.get(i));
        }
        for (int f = 0; f < 12; f++) {
            String[] line = misc.get("formation").get(f);
            for (int i = 1; i <= 10; i++) {
                formation[f][i] = Byte.parseByte(line[line.length - 11 + i]);
            }
        }

        Random rnd = new Random(2009);
        List<Team> teams = new ArrayList<Team>();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ByteArrayOutputStream players = new ByteArrayOutputStream();
        List<byte[]> records = new ArrayList<byte[]>();
        List<String> lines = lines(out.source("world/leagues.txt"));
        int leagueCount = 0;
        for (String l : lines) {
            leagueCount += l.startsWith("league ") ? 1 : 0;
        }
        file.write(leagueCount);
        int league = -1;
        int country = 0;
        boolean special = false;
        ByteArrayOutputStream body = null;
        int teamCount = 0;
        for (int li = 0; li <= lines.size(); li++) {
            String l = li < lines.size() ? lines.get(li) : "league";
            if (l.startsWith("league")) {
                if (body != null) { // finish the previous league
                    file.write(teamCount);
                    file.write(body.toByteArray());
                }
                if (li == lines.size()) {
                    break;
                }
                String[] f = l.split("\\s+", 4);
                league++;
                special = f[1].equals("F");
                country = Integer.parseInt(f[1], 16);
                byte[] name = latin1(f[3]);
                file.write(name.length);
                file.write(name);
                body = new ByteArrayOutputStream();
                body.write(country << 4 | Integer.parseInt(f[2]));
                teamCount = 0;
                continue;
            }
            String[] f = split(l, "\\|");
            byte[] name = latin1(f[0]);
            byte[] shortName = latin1(f[1]);
            if (name.length > 16 || shortName.length > 8) {
                throw new IOException("team name too long: " + l);
            }
            if (f[0].equals(f[1])) {
                body.write(0x80 | name.length);
                body.write(name);
            } else {
                body.write(name.length);
                body.write(name);
                body.write(shortName.length);
                body.write(shortName);
            }
            Team team = new Team();
            team.league = league;
            team.index = teamCount++;
            for (int k = 2; k <= 3; k++) {
                String[] kit = f[k].split("[/:]");
                int a = colour(colours, kit[0]), b = colour(colours, kit[1]), c = colour(colours, kit[2]);
                body.write(a | Integer.parseInt(kit[3]) << 6);
                body.write(b);
                body.write(c);
                body.write(c);
                if (k == 2) {
                    team.a = a;
                    team.b = b;
                    team.c = c;
                }
            }
            int form = Integer.parseInt(f[5]);
            int rating = Integer.parseInt(f[6]);
            body.write(Integer.parseInt(f[4])); // capacity
            body.write(form);
            body.write(rating);
            body.write(league); // badge = /mlb<league>.spr
            body.write(team.index); // frame of the badge in it
            int nation = country;
            if (special) {
                for (int c = 0; c < countries.size(); c++) {
                    nation = countries.get(c)[0].equals(f[0]) ? c : nation;
                }
            }

            // the squad: slot 0 goalkeeper, 1..10 the formation's positions, 11..16 the bench,
            // then one free-pool player (not for the special league)
            int size = special ? 17 : 18;
            body.write(size);
            byte[][] squad = new byte[size][];
            Set<String> used = new HashSet<String>();
            for (int s = 0; s < size; s++) {
                int pos = s == 0 ? 0 : s <= 10 ? formation[form][s] : s <= 16 ? BENCH[s - 11] : 1 + rnd.nextInt(9);
                int quality = rating - (s <= 10 ? 6 : s <= 16 ? 12 : 16) + rnd.nextInt(11) - 5;
                squad[s] = player(rnd, countries, nation, !special, pos, posType[pos], quality, s > 16, used);
                int id = records.size();
                records.add(squad[s]);
                body.write(id >> 8);
                body.write(id);
            }
            // roles: captain (oldest outfield starter), free kicks, penalties, corners
            int captain = 1, freeKick = 1, penalty = 1, corner = 1;
            for (int s = 1; s <= 10; s++) {
                int n = squad[s][0] & 31;
                int nc = squad[captain][0] & 31, nf = squad[freeKick][0] & 31;
                int np = squad[penalty][0] & 31, nk = squad[corner][0] & 31;
                captain = squad[s][n + 7] > squad[captain][nc + 7] ? s : captain;
                freeKick = skill(squad[s], 0) + skill(squad[s], 2) > skill(squad[freeKick], 0)
                        + skill(squad[freeKick], 2) ? s : freeKick;
                penalty = skill(squad[s], 0) > skill(squad[penalty], 0) ? s : penalty;
                corner = skill(squad[s], 2) > skill(squad[corner], 2) ? s : corner;
            }
            body.write(new byte[] {(byte) captain, (byte) freeKick, (byte) penalty, (byte) corner});
            teams.add(team);
        }
        out.add("/leagueandteamdata.bin", file.toByteArray());

        // player files: /pd<id / CHUNK>.bin, each with the header (player count, chunk length)
        for (int c = 0; c * CHUNK < records.size(); c++) {
            players.reset();
            players.write(records.size() >> 8);
            players.write(records.size());
            players.write(CHUNK >> 8);
            players.write(CHUNK);
            for (int i = c * CHUNK; i < Math.min(records.size(), (c + 1) * CHUNK); i++) {
                players.write(records.get(i));
            }
            out.add("/pd" + c + ".bin", players.toByteArray());
        }
        return teams;
    }

    static int colour(Map<String, Integer> colours, String name) throws IOException {
        Integer c = colours.get(name);
        if (c == null) {
            throw new IOException("unknown colour " + name);
        }
        return c;
    }

    /** Decoded skill k (0..7) of a player record (CommentaryGenerator.decodePlayerRecord). */
    static int skill(byte[] rec, int k) {
        int v = rec[1 + (rec[0] & 31) + k / 2] & 0xFF;
        int lo = v & 15, hi = v >> 4;
        return k % 2 == 0 ? (lo + 5) * 5 + 2 - (hi & 3) : (hi + 5) * 5 + 2 - (lo & 3);
    }

    /**
     * One player record: name length | 0x20 (initial), name, 4 skill bytes, position, nationality,
     * age, value in units of 250 000.
     */
    static byte[] player(Random rnd, List<String[]> countries, int nation, boolean foreign, int pos, int type,
            int quality, boolean young, Set<String> used) throws IOException {
        if (foreign && rnd.nextInt(100) >= 85) { // a foreign player
            nation = (nation + 1 + rnd.nextInt(countries.size() - 1)) % countries.size();
        }
        String[] c = countries.get(nation);
        String[] initials = c[1].split(" "), starts = c[2].split(" "), ends = c[3].split(" ");
        String name;
        do {
            name = initials[rnd.nextInt(initials.length)] + starts[rnd.nextInt(starts.length)]
                    + ends[rnd.nextInt(ends.length)];
        } while (!used.add(name) || name.length() > 15);
        quality = Math.max(40, Math.min(95, quality));
        int[] skills = new int[8];
        for (int k = 0; k < 8; k++) {
            skills[k] = quality - (type == 0 ? 25 : 14) + rnd.nextInt(13) - 6;
        }
        for (int k : KEY[type]) {
            skills[k] = quality + rnd.nextInt(9) - 4;
        }
        skills[7] = quality - 4 + rnd.nextInt(17) - 8; // stamina
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(name.length() | 0x20);
        r.write(latin1(name));
        for (int k = 0; k < 8; k += 2) {
            r.write(skillByte(skills[k], skills[k + 1]));
        }
        int age = young ? 17 + rnd.nextInt(5) : 18 + rnd.nextInt(9) + rnd.nextInt(type == 0 ? 11 : 9);
        double factor = age <= 21 ? 1.3 : age <= 25 ? 1.15 : age <= 29 ? 1.0 : age <= 31 ? 0.7 : 0.45;
        int value = (int) Math.round((quality - 40) * (quality - 40) / 30.0 * factor);
        r.write(pos);
        r.write(nation);
        r.write(age);
        r.write(Math.max(1, Math.min(127, value)));
        return r.toByteArray();
    }

    /** The byte whose two decoded skills are nearest to (a, b). */
    static int skillByte(int a, int b) {
        a = Math.max(30, Math.min(99, a));
        b = Math.max(30, Math.min(99, b));
        int best = 0, bestError = Integer.MAX_VALUE;
        for (int v = 0; v < 256; v++) {
            int lo = v & 15, hi = v >> 4;
            int error = Math.abs((lo + 5) * 5 + 2 - (hi & 3) - a) + Math.abs((hi + 5) * 5 + 2 - (lo & 3) - b);
            if (error < bestError) {
                best = v;
                bestError = error;
            }
        }
        return best;
    }

    // ---- /q.bin and /a.bin ----

    static final List<String> CONDITIONS = java.util.Arrays.asList("win", "loss", "board", "media", "unhappy", "bench");

    static void events(DataGen out) throws IOException {
        ByteArrayOutputStream q = new ByteArrayOutputStream();
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        for (String l : lines(out.source("world/events.txt"))) {
            String[] f = l.split("\\s+");
            if (f[0].equals("event")) {
                int flags = 0;
                for (int i = 1; i < f.length; i++) {
                    flags |= f[i].equals("-") ? 0 : 1 << CONDITIONS.indexOf(f[i]);
                }
                q.write(flags);
            } else if (f[0].equals("answer")) {
                for (int i = 1; i <= 6; i++) {
                    a.write(Integer.parseInt(f[i]));
                }
                a.write(f[7].equals("list") ? 1 : 0);
            }
        }
        if (a.size() != q.size() * 21) {
            throw new IOException("every event needs three answers");
        }
        out.add("/q.bin", q.toByteArray());
        out.add("/a.bin", a.toByteArray());
    }

    // ---- /sintab.bin: 128 x u16be round(65536 sin(2 pi k / 512)) ----

    static byte[] sintab() {
        byte[] b = new byte[256];
        for (int k = 0; k < 128; k++) {
            long v = Math.round(65536 * Math.sin(2 * Math.PI * k / 512));
            b[2 * k] = (byte) (v >> 8);
            b[2 * k + 1] = (byte) v;
        }
        return b;
    }
}
