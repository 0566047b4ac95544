import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The game world and engine tables: leagues, teams, players, misc, events, commentary, art, sound.
 * The sources are the text tables in data/world/, each described at its top.
 */
class WorldData {
    static final int CHUNK = 256; // player records per /pdN.bin
    static final int[] LEVELS = {0x00, 0x55, 0xAA, 0xFF}; // colour channel levels of the kit colours
    static final int[] BENCH = {0, 2, 1, 5, 4, 8}; // position codes of squad slots 11..16
    static final int[][] KEY = {{0, 1, 2, 3, 4}, {1, 2, 3, 6}, {2, 3, 4, 5}, {0, 4, 5, 6}}; // key skills by type

    /** A team as the art needs it: league, index in the league, kit colours A and B. */
    static class Team {
        int league, index, a, b;
    }

    static void write(DataGen out) throws IOException {
        Map<String, List<String>> misc = keyed(lines(out.source("world/misc.txt")));
        WorldTree tree = new WorldTree(lines(out.source("world/tree.txt")));
        out.add("/treedata.fmx", tree.nodes());
        out.add("/misc.bin", misc(misc, tree));
        List<String[]> countries = new ArrayList<String[]>();
        for (String l : lines(out.source("world/countries.txt"))) {
            countries.add(split(l));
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
                names.write(1); // format version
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
        byte[] sin = new byte[256]; // 128 x u16be round(65536 sin(2 pi k / 512))
        for (int k = 0; k < 128; k++) {
            long v = Math.round(65536 * Math.sin(2 * Math.PI * k / 512));
            sin[2 * k] = (byte) (v >> 8);
            sin[2 * k + 1] = (byte) v;
        }
        out.add("/sintab.bin", sin);
        out.add("/atan.bin", new byte[32]); // read at start-up, never used
        WorldArt.write(out, teams);
    }

    /** The lines of a table, without blank lines and # comments. */
    static List<String> lines(File f) throws IOException {
        List<String> r = new ArrayList<String>();
        for (String l : Files.readAllLines(f.toPath())) {
            if (l.trim().length() > 0 && !l.startsWith("#")) {
                r.add(l);
            }
        }
        return r;
    }

    /**
     * "English | translation" lines of a language's world file (none if it does not exist); comments
     * start with "# " (a text may start with a token such as #MID1).
     */
    static Map<String, String> translations(File f) throws IOException {
        Map<String, String> r = new HashMap<String, String>();
        if (f.exists()) {
            for (String l : Files.readAllLines(f.toPath())) {
                if (l.trim().length() > 0 && !l.startsWith("# ")) {
                    String[] p = split(l);
                    if (p.length != 2 || r.put(p[0], p[1]) != null) {
                        throw new IOException(f + ": bad or repeated line: " + l);
                    }
                }
            }
        }
        return r;
    }

    /** The values of "key value value ..." lines, all lines of a key in order. */
    static Map<String, List<String>> keyed(List<String> lines) {
        Map<String, List<String>> r = new HashMap<String, List<String>>();
        for (String l : lines) {
            List<String> f = Arrays.asList(l.trim().split("\\s+"));
            if (!r.containsKey(f.get(0))) {
                r.put(f.get(0), new ArrayList<String>());
            }
            r.get(f.get(0)).addAll(f.subList(1, f.size()));
        }
        return r;
    }

    static String[] split(String l) {
        String[] f = l.split("\\|");
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    static byte[] latin1(String s) throws IOException {
        return s.getBytes("ISO-8859-1");
    }

    static List<String> get(Map<String, List<String>> m, String key, int n) throws IOException {
        if (m.get(key).size() != n) {
            throw new IOException(key + ": " + n + " values expected");
        }
        return m.get(key);
    }

    // ---- /misc.bin (CommentaryGenerator.loadSetupData) ----

    static byte[] misc(Map<String, List<String>> m, WorldTree tree) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        List<String> dates = new ArrayList<String>(get(m, "friendlies", 3));
        dates.addAll(get(m, "rounds", 46));
        for (String s : dates) { // day << 10 | month << 5 | year
            String[] d = s.split("/");
            int date = Integer.parseInt(d[0]) << 10 | Integer.parseInt(d[1]) << 5 | Integer.parseInt(d[2]);
            b.write(date >> 8);
            b.write(date);
        }
        for (String s : get(m, "budget", 3)) {
            b.write(Integer.parseInt(s));
        }
        for (String s : get(m, "income", 3)) {
            b.write(Integer.parseInt(s));
        }
        for (String s : get(m, "months", 12)) {
            b.write(Integer.parseInt(s));
        }
        for (String s : get(m, "ordinal", 10)) {
            b.write(Integer.parseInt(s));
        }
        for (int i = 0; i < 64; i++) { // kit colours, stored B G R 0
            b.write(new byte[] {(byte) LEVELS[i & 3], (byte) LEVELS[i >> 2 & 3], (byte) LEVELS[i >> 4], 0});
        }
        for (String s : get(m, "periods", 5)) {
            b.write(Integer.parseInt(s));
        }
        for (String s : get(m, "periodstart", 5)) {
            b.write(Integer.parseInt(s));
        }
        for (int i = 0; i < 54; i++) { // ball position of a node's position index
            b.write(Math.min(100, 2 * i));
        }
        for (String s : get(m, "positiontype", 11)) {
            b.write(Integer.parseInt(s));
        }
        byte[][] forms = formations(m);
        for (byte[] f : forms) {
            b.write(f, 6, 11);
        }
        for (byte[] f : forms) {
            b.write(f, 0, 6);
        }
        b.write(tree.tokens());
        b.write(tree.eventTable());
        return b.toByteArray();
    }

    /** Per formation: the template (lines, players per line, padded to 6) and the codes of slots 0..10. */
    static byte[][] formations(Map<String, List<String>> m) throws IOException {
        byte[][] r = new byte[12][17];
        List<String> v = m.get("formation");
        int pos = 0;
        for (int f = 0; f < 12; f++) {
            int colon = v.indexOf(":"), sum = 0;
            for (int i = 0; i < colon; i++) {
                sum += r[f][1 + i] = Byte.parseByte(v.get(i));
            }
            r[f][0] = (byte) colon;
            for (int i = 1; i <= 10; i++) {
                r[f][6 + i] = Byte.parseByte(v.get(colon + i)); // slot 0 stays 0, the goalkeeper
            }
            if (colon < 3 || colon > 5 || sum != 10) {
                throw new IOException("bad formation " + f);
            }
            v = v.subList(colon + 11, v.size());
        }
        return r;
    }

    /** Colour name -> index into the 64-colour table (16 R + 4 G + B in levels 0..3). */
    static Map<String, Integer> colours(Map<String, List<String>> m) throws IOException {
        Map<String, Integer> r = new HashMap<String, Integer>();
        List<String> v = m.get("colour");
        for (int i = 0; i < v.size(); i += 2) {
            int rgb = Integer.parseInt(v.get(i + 1), 16), index = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int level = Arrays.binarySearch(LEVELS, rgb >> shift & 0xFF);
                if (level < 0) {
                    throw new IOException("colour channels must be 00, 55, AA or FF: " + v.get(i));
                }
                index = index << 2 | level;
            }
            r.put(v.get(i), index);
        }
        return r;
    }

    static int rgb(int colour) {
        return LEVELS[colour >> 4] << 16 | LEVELS[colour >> 2 & 3] << 8 | LEVELS[colour & 3];
    }

    // ---- /leagueandteamdata.bin and /pdN.bin ----

    static List<Team> leagues(DataGen out, Map<String, List<String>> misc, List<String[]> countries)
            throws IOException {
        Map<String, Integer> colours = colours(misc);
        List<String> posType = misc.get("positiontype");
        byte[][] forms = formations(misc);
        Random rnd = new Random(2009);
        List<Team> teams = new ArrayList<Team>();
        List<byte[]> records = new ArrayList<byte[]>();
        List<ByteArrayOutputStream> leagues = new ArrayList<ByteArrayOutputStream>();
        List<Integer> counts = new ArrayList<Integer>();
        int country = 0;
        for (String l : lines(out.source("world/leagues.txt"))) {
            if (l.startsWith("league ")) { // league <country> <division> <name>
                String[] f = l.split("\\s+", 4);
                country = Integer.parseInt(f[1], 16);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write(latin1(f[3]).length);
                b.write(latin1(f[3]));
                b.write(0); // team count, set below
                b.write(country << 4 | Integer.parseInt(f[2]));
                leagues.add(b);
                counts.add(0);
                continue;
            }
            // name | short name | kit 1 | kit 2 | capacity | formation | rating
            String[] f = split(l);
            ByteArrayOutputStream b = leagues.get(leagues.size() - 1);
            Team team = new Team();
            team.league = leagues.size() - 1;
            team.index = counts.get(team.league);
            counts.set(team.league, team.index + 1);
            byte[] name = latin1(f[0]);
            if (name.length > 16 || f[1].length() > 8) {
                throw new IOException("team name too long: " + l);
            }
            b.write(f[0].equals(f[1]) ? 0x80 | name.length : name.length); // 0x80: short name = name
            b.write(name);
            if (!f[0].equals(f[1])) {
                b.write(f[1].length());
                b.write(latin1(f[1]));
            }
            String[] kit1 = f[2].split("[/:]");
            f[3] = f[3].equals("-") ? kit1[1] + "/" + kit1[0] : f[3]; // kit 2 "-": kit 1 swapped
            for (int k = 2; k <= 3; k++) { // colour A | style << 6, colours B, C, D
                String[] kit = (f[k] + ":0").split("[/:]");
                int a = colour(colours, kit[0]), c = colour(colours, kit[1]);
                b.write(new byte[] {(byte) (a | Integer.parseInt(kit[2]) << 6), (byte) c, (byte) c, (byte) c});
                team.a = k == 2 ? a : team.a;
                team.b = k == 2 ? c : team.b;
            }
            int form = Integer.parseInt(f[5]), rating = Integer.parseInt(f[6]);
            boolean special = country == 15;
            // capacity, formation, rating, badge file /mlb<league>.spr, frame of the badge in it
            b.write(new byte[] {(byte) Integer.parseInt(f[4]), (byte) form, (byte) rating, (byte) team.league,
                (byte) team.index});
            int nation = country;
            for (int c = 0; c < countries.size(); c++) { // the special league's teams are nations
                nation = special && countries.get(c)[0].equals(f[0]) ? c : nation;
            }
            // slot 0 goalkeeper, 1..10 the formation's positions, 11..16 the bench, then one
            // free-pool player (none for the special league)
            int size = special ? 17 : 18;
            b.write(size);
            byte[][] squad = new byte[size][];
            Set<String> used = new HashSet<String>();
            for (int s = 0; s < size; s++) {
                int pos = s <= 10 ? forms[form][6 + s] : s <= 16 ? BENCH[s - 11] : 1 + rnd.nextInt(9);
                int quality = rating - (s <= 10 ? 6 : s <= 16 ? 12 : 16) + rnd.nextInt(11) - 5;
                squad[s] = player(rnd, countries, nation, !special, pos, Integer.parseInt(posType.get(pos)),
                        quality, s > 16, used);
                b.write(records.size() >> 8);
                b.write(records.size());
                records.add(squad[s]);
            }
            // roles (squad slots): captain (oldest starter), free kicks, penalties (role 2 is the
            // engine's set-piece taker), corners
            int[] roles = {1, 1, 1, 1};
            for (int s = 2; s <= 10; s++) {
                roles[0] = squad[s][(squad[s][0] & 31) + 7] > squad[roles[0]][(squad[roles[0]][0] & 31) + 7] ? s : roles[0];
                roles[1] = skill(squad[s], 0) + skill(squad[s], 2) > skill(squad[roles[1]], 0) + skill(squad[roles[1]], 2) ? s : roles[1];
                roles[2] = skill(squad[s], 0) > skill(squad[roles[2]], 0) ? s : roles[2];
                roles[3] = skill(squad[s], 2) > skill(squad[roles[3]], 2) ? s : roles[3];
            }
            for (int r : roles) {
                b.write(r);
            }
            teams.add(team);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(leagues.size());
        for (int l = 0; l < leagues.size(); l++) {
            byte[] b = leagues.get(l).toByteArray();
            b[b[0] + 1] = (byte) (int) counts.get(l);
            file.write(b);
        }
        out.add("/leagueandteamdata.bin", file.toByteArray());

        // /pd<id / CHUNK>.bin, each starting with the player count and the chunk length
        for (int c = 0; c * CHUNK < records.size(); c++) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] {(byte) (records.size() >> 8), (byte) records.size(), CHUNK >> 8, (byte) CHUNK});
            for (byte[] r : records.subList(c * CHUNK, Math.min(records.size(), (c + 1) * CHUNK))) {
                b.write(r);
            }
            out.add("/pd" + c + ".bin", b.toByteArray());
        }
        return teams;
    }

    static int colour(Map<String, Integer> colours, String name) throws IOException {
        if (!colours.containsKey(name)) {
            throw new IOException("unknown colour " + name);
        }
        return colours.get(name);
    }

    /** Decoded skill k (0..7) of a player record (CommentaryGenerator.decodePlayerRecord). */
    static int skill(byte[] rec, int k) {
        int v = rec[1 + (rec[0] & 31) + k / 2] & 0xFF, lo = v & 15, hi = v >> 4;
        return k % 2 == 0 ? (lo + 5) * 5 + 2 - (hi & 3) : (hi + 5) * 5 + 2 - (lo & 3);
    }

    /**
     * One player record: name length | 0x20 (a dot after the initial), name, 4 skill bytes,
     * position, nationality, age, value in units of 250 000.
     */
    static byte[] player(Random rnd, List<String[]> countries, int nation, boolean foreign, int pos, int type,
            int quality, boolean young, Set<String> used) throws IOException {
        if (foreign && rnd.nextInt(100) >= 85) {
            nation = (nation + 1 + rnd.nextInt(countries.size() - 1)) % countries.size();
        }
        String[] initials = countries.get(nation)[1].split(" "), starts = countries.get(nation)[2].split(" ");
        String[] ends = countries.get(nation)[3].split(" ");
        String name;
        do {
            name = initials[rnd.nextInt(initials.length)] + starts[rnd.nextInt(starts.length)]
                    + ends[rnd.nextInt(ends.length)]; // shown "J.Smith"; line-ups and commentary show "Smith"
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
        int age = young ? 17 + rnd.nextInt(5) : 18 + rnd.nextInt(9) + rnd.nextInt(type == 0 ? 11 : 9);
        double factor = age <= 21 ? 1.3 : age <= 25 ? 1.15 : age <= 29 ? 1.0 : age <= 31 ? 0.7 : 0.45;
        int value = (int) Math.round((quality - 40) * (quality - 40) / 30.0 * factor);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(name.length() | 0x20);
        r.write(latin1(name));
        for (int k = 0; k < 8; k += 2) {
            r.write(skillByte(skills[k], skills[k + 1]));
        }
        r.write(new byte[] {(byte) pos, (byte) nation, (byte) age, (byte) Math.max(1, Math.min(127, value))});
        return r.toByteArray();
    }

    /** The byte whose two decoded skills are nearest to (a, b). */
    static int skillByte(int a, int b) {
        int best = 0, bestError = Integer.MAX_VALUE;
        for (int v = 0; v < 256; v++) {
            int lo = v & 15, hi = v >> 4;
            int error = Math.abs((lo + 5) * 5 + 2 - (hi & 3) - a) + Math.abs((hi + 5) * 5 + 2 - (lo & 3) - b);
            best = error < bestError ? v : best;
            bestError = Math.min(error, bestError);
        }
        return best;
    }

    // ---- /q.bin (conditions) and /a.bin (3 answers x 7 effects) ----

    static void events(DataGen out) throws IOException {
        List<String> conditions = Arrays.asList("win", "loss", "board", "media", "unhappy", "bench");
        ByteArrayOutputStream q = new ByteArrayOutputStream(), a = new ByteArrayOutputStream();
        for (String l : lines(out.source("world/events.txt"))) {
            String[] f = l.split("\\s+");
            if (f[0].equals("event")) {
                int flags = 0;
                for (int i = 1; i < f.length; i++) {
                    flags |= f[i].equals("-") ? 0 : 1 << conditions.indexOf(f[i]);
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
}
