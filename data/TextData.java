import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Texts, the language header, fonts and the menu files.
 *
 * <p>Text sources are {@code text/<code>.txt}, one string a line: {@code ID text} for an id the game's
 * code fixes, {@code NAME text} for a menu label (ids from {@link #FIRST_FREE} on, in file order; the
 * English file fixes the ids, other languages reuse the names and show the English text of what they
 * lack), {@code NAME=ID text} to name a fixed id. The world texts (see {@link #worldTexts}) of another
 * language come from world/&lt;code&gt;/leagues.txt and events.txt.
 * A text wrapped in double quotes keeps its blanks. In a text {@code |} is a line break and a backslash
 * followed by a char c shows dynamic string slot c-'0'.
 *
 * <p>Languages are the game's (en, fr, it, de, es, by index); {@code /hdr} lists the codes of the
 * languages that have a source, from the first on, as long as there is no gap (the index in /hdr is the
 * game's language index). Each gets its bank {@code /txt_<code>_1}.
 */
class TextData {
    static final String[] LANGUAGES = {"en", "fr", "it", "de", "es"};
    static final int FIRST_FREE = 800;

    final Map<String, Integer> ids = new HashMap<String, Integer>();
    final List<String> languages = new ArrayList<String>();
    private final List<String[]> banks = new ArrayList<String[]>();

    static void write(DataGen out) throws IOException {
        TextData texts = new TextData();
        texts.load(out.source("text"));
        texts.writeBanks(out);
        MenuCompiler menus = new MenuCompiler(texts, out);
        File[] files = out.source("menus").listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
                if (f.getName().endsWith(".txt")) {
                    menus.compile(f);
                }
            }
        }

        int id(String name) {
            if (name.startsWith("#")) {
                return Integer.parseInt(name.substring(1));
            }
            Integer id = ids.get(name);
            if (id == null) {
                throw new IllegalArgumentException("unknown text " + name);
            }
            return id;
        }

        void load(File dir) throws IOException {
            for (String code : LANGUAGES) {
                File f = new File(dir, code + ".txt");
                if (!f.exists()) {
                    break;
                }
                languages.add(code);
                Map<Integer, String> world = new HashMap<Integer, String>();
                worldTexts(new File(dir.getParentFile(), banks.isEmpty() ? "world" : "world/" + code), world);
                banks.add(parse(sources(f), banks.isEmpty(), world));
            }
            if (languages.isEmpty()) {
                throw new IOException("no text/en.txt");
            }
        }

        /**
         * English texts kept with the world data: the friendly-opponent league ('league F' of
         * world/leagues.txt: its name is text 410, its teams 134 + n, as the game shows them) and the
         * random events (world/events.txt: event e's question and answers are 615 + 4e .. + 3).
         */
        static void worldTexts(File world, Map<Integer, String> into) throws IOException {
            File leagues = new File(world, "leagues.txt");
            if (leagues.exists()) {
                int team = -1;
                for (String l : lines(leagues)) {
                    if (l.startsWith("league ")) {
                        String[] f = l.split("\\s+", 4);
                        team = f[1].equals("F") ? 0 : -1;
                        if (team == 0) {
                            into.put(410, f[3].trim());
                        }
                    } else if (team >= 0) {
                        into.put(134 + team++, l.substring(0, l.indexOf('|')).trim());
                    }
                }
            }
            File events = new File(world, "events.txt");
            if (events.exists()) {
                int event = -1;
                int answer = 0;
                for (String l : lines(events)) {
                    if (l.startsWith("event")) {
                        event++;
                        answer = 0;
                    } else if (l.startsWith("?")) {
                        into.put(615 + 4 * event, l.substring(1).trim());
                    } else if (l.startsWith("answer")) {
                        into.put(615 + 4 * event + ++answer, l.substring(l.indexOf('|') + 1).trim());
                    }
                }
            }
        }

        private static List<String> lines(File f) throws IOException {
            List<String> result = new ArrayList<String>();
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    result.add(line);
                }
            }
            in.close();
        return result;
    }

    /** text/CODE.txt, then every text/CODE/*.txt (sorted): the texts of the parts of the game. */
    private static List<File> sources(File f) {
        List<File> files = new ArrayList<File>();
        files.add(f);
        File[] parts = new File(f.getParentFile(), f.getName().replace(".txt", "")).listFiles();
        if (parts != null) {
            java.util.Arrays.sort(parts);
            files.addAll(java.util.Arrays.asList(parts));
        }
        return files;
    }

    private String[] parse(List<File> files, boolean master, Map<Integer, String> world) throws IOException {
        Map<Integer, String> byId = new HashMap<Integer, String>(world);
        int next = FIRST_FREE;
        int max = -1;
        for (int id : world.keySet()) {
            max = Math.max(max, id);
        }
        for (File f : files) {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            int lineNo = 0;
            for (String line; (line = in.readLine()) != null; ) {
                lineNo++;
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int sp = 0;
                while (sp < line.length() && line.charAt(sp) != ' ' && line.charAt(sp) != '\t') {
                    sp++;
                }
                String key = line.substring(0, sp);
                String text = line.substring(sp).trim();
                if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                    text = text.substring(1, text.length() - 1);
                }
                int id;
                if (Character.isDigit(key.charAt(0))) {
                    id = Integer.parseInt(key);
                } else {
                    String name = key;
                    int eq = key.indexOf('=');
                    if (eq > 0) {
                        name = key.substring(0, eq);
                        id = Integer.parseInt(key.substring(eq + 1));
                    } else if (master) {
                        id = next++;
                    } else if (!ids.containsKey(name)) { // the English label is gone: nothing to translate
                        System.err.println(f + ":" + lineNo + ": no English " + name + ", line skipped");
                        continue;
                    } else {
                        id = id(name);
                    }
                    if (master) {
                        if (ids.containsKey(name)) {
                            throw new IOException(f + ":" + lineNo + ": name twice: " + name);
                        }
                        ids.put(name, id);
                    }
                }
                if (byId.containsKey(id)) {
                    throw new IOException(f + ":" + lineNo + ": id twice (or also in world/): " + id);
                }
                byId.put(id, text);
                max = Math.max(max, id);
            }
            in.close();
        }
        String[] english = master ? new String[0] : banks.get(0); // what another language lacks stays English
        String[] bank = new String[Math.max(max + 1, english.length)];
        for (int i = 0; i < bank.length; i++) {
            bank[i] = byId.containsKey(i) ? byId.get(i) : i < english.length ? english[i] : "";
        }
        return bank;
    }

    private void writeBanks(DataGen out) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(languages.size());
        for (String code : languages) {
            o.writeUTF(code);
        }
        out.addNamed("/hdr", b.toByteArray());
        for (int l = 0; l < languages.size(); l++) {
            b.reset();
            String[] bank = banks.get(l);
            o.writeShort(bank.length);
            for (String s : bank) {
                o.writeUTF(s);
            }
            out.addNamed("/txt_" + languages.get(l) + "_1", b.toByteArray());
        }
    }
}
