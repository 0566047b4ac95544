/*
 * Parses the commentary tree lines and serializes them into the engine's node table, text table,
 * token list and outcome table. The constructor reads the lines in order, so the "tokens", "mask",
 * "outcome" and "skills" lines must come before any tree line that names them. Root lines ("@")
 * start a new tree, and indented option lines attach under the node one level up through a depth
 * stack. After parsing, temporary negative references become final node indexes and check()
 * enforces the engine limits. nodes(), texts(), tokens() and eventTable() then only read the built
 * state.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The commentary tree of world/tree.txt: /treedata.fmx (CommentaryGenerator.loadNodeTable, little-endian),
 * its texts /export_en.fmx, and the token and outcome tables that go into /misc.bin.
 */
class WorldTree {
    /** Masks the engine asks for by itself; each needs a root. */
    static final String[] REQUESTED = {"KICKOFF", "RESTART", "PENALTY", "BOOKING", "SENDOFF", "HALFTIME",
        "FULLTIME", "EXTRATIME", "SHOOTOUT", "SUB", "TACTICS", "FORMATION", "CHEAT"};

    /**
     * A root uses only mask, child and next; an option uses the rest too. 1023 means "no node" or
     * "no text" in the 10-bit fields, and 63 means "no marker" in the 6-bit fields.
     */
    static class Node {
        boolean root;
        int mask, outcome, pos, bias, m1 = 63, m2 = 63, skill, minutes, blink, text = 1023;
        int child = 1023, next = 1023, index;
        /**
         * Lets each new sibling be linked after the previous one, so children keep file order.
         */
        Node last; // last child, while building
    }

    final List<String> tokens = new ArrayList<String>();
    final Map<String, Integer> masks = new HashMap<String, Integer>();
    final Map<String, int[]> outcomes = new HashMap<String, int[]>(); // name -> code, next mask, clear
    /**
     * Indexed by outcome code, so a code outside 0..17 throws while parsing.
     */
    final int[] eventTable = new int[18];
    final List<String> skills = new ArrayList<String>();
    final List<Node> roots = new ArrayList<Node>();
    final List<Node> options = new ArrayList<Node>();
    final List<String> texts = new ArrayList<String>();

    WorldTree(List<String> lines) throws IOException {
        texts.add(""); // text 0: shown for nodes without a text
        // Holds the latest node at each depth, so indentation deeper than 15 levels fails.
        Node[] stack = new Node[16];
        for (String l : lines) {
            String[] f = l.trim().split("\\s+");
            if (f[0].equals("tokens")) {
                for (int i = 1; i < f.length; i++) {
                    // A range expands into numbered tokens; for example "MID1-3" adds #MID1, #MID2
                    // and #MID3.
                    Matcher m = Pattern.compile("([A-Z]+)(\\d+)-(\\d+)").matcher(f[i]);
                    if (m.matches()) {
                        for (int k = Integer.parseInt(m.group(2)); k <= Integer.parseInt(m.group(3)); k++) {
                            tokens.add("#" + m.group(1) + k);
                        }
                    } else {
                        tokens.add("#" + f[i]);
                    }
                }
            } else if (f[0].equals("mask")) {
                // The value is written with a two-character prefix such as 0x. It is parsed as a
                // long so masks up to FFFFFFFF fit before narrowing to int.
                masks.put(f[1], (int) Long.parseLong(f[2].substring(2), 16));
            } else if (f[0].equals("outcome")) {
                int code = Integer.parseInt(f[2]);
                int clear = f.length > 4 && f[4].equals("clear") ? 1 : 0;
                outcomes.put(f[1], new int[] {code, mask(f[3]), clear});
                // The clear flag goes to bit 31 above the next mask.
                eventTable[code] = mask(f[3]) | clear << 31;
            } else if (f[0].equals("skills")) {
                skills.addAll(Arrays.asList(f).subList(1, f.length));
            } else if (f[0].equals("@")) {
                Node n = new Node();
                n.root = true;
                for (int i = 1; i < f.length; i++) {
                    n.mask |= mask(f[i]);
                }
                roots.add(n);
                stack[0] = n;
                // Clears the deeper levels so a new root's options cannot attach to nodes of the
                // previous root.
                Arrays.fill(stack, 1, stack.length, null);
            } else {
                // Two leading spaces make one level; for example four spaces give depth 2, whose
                // parent is stack[1].
                int depth = (l.length() - l.replaceAll("^ +", "").length()) / 2;
                // The split is limited to 8 fields so the text in the last field keeps its spaces.
                String[] o = l.trim().split("\\s+", 8);
                Node n = new Node();
                int[] outcome = outcomes.get(o[0]);
                if (outcome == null || depth < 1 || stack[depth - 1] == null || o.length < 8) {
                    throw new IOException("bad tree line: " + l);
                }
                n.outcome = outcome[0];
                // The position is halved; for example 100 becomes 50, and the check below allows
                // at most 53.
                n.pos = Integer.parseInt(o[1]) / 2;
                n.bias = Integer.parseInt(o[2]);
                n.m1 = marker(o[3]);
                n.m2 = marker(o[4]);
                n.skill = skills.indexOf(o[5]);
                // A trailing "!" on the minutes sets blink; for example "12!" gives minutes 12 and
                // blink 1.
                n.blink = o[6].endsWith("!") ? 1 : 0;
                n.minutes = Integer.parseInt(o[6].replace("!", ""));
                n.text = text(o[7]);
                if (n.pos > 53 || n.bias > 31 || n.skill < 0 || n.minutes > 31) {
                    throw new IOException("bad tree line: " + l);
                }
                Node parent = stack[depth - 1];
                if (parent.last == null) {
                    parent.last = n;
                    // Final indexes depend on the root count, which is unknown until the end.
                    // Option k is stored as -1 - k for now.
                    parent.child = -1 - options.size(); // fixed up below
                } else {
                    parent.last.next = -1 - options.size();
                    parent.last = n;
                }
                options.add(n);
                stack[depth] = n;
                for (int i = depth + 1; i < stack.length; i++) {
                    stack[i] = null;
                }
            }
        }
        // indexes: the roots first (the root chain), then the options
        for (int i = 0; i < roots.size(); i++) {
            // Roots form a chain through next, ending in 1023.
            roots.get(i).next = i + 1 < roots.size() ? i + 1 : 1023;
        }
        List<Node> all = new ArrayList<Node>(roots);
        all.addAll(options);
        for (Node n : all) {
            // With 3 roots, option 0 (stored as -1) becomes 3 - 1 + 1 = 3, right after the roots.
            n.child = n.child < 0 ? roots.size() - 1 - n.child : n.child;
            n.next = n.next < 0 ? roots.size() - 1 - n.next : n.next;
        }
        check();
    }

    int mask(String name) throws IOException {
        Integer m = masks.get(name);
        if (m == null) {
            throw new IOException("unknown mask " + name);
        }
        return m;
    }

    int marker(String name) throws IOException {
        if (name.equals("-")) {
            return 63;
        }
        // A marker is its position in the token list; with 50 tokens that always fits below 63.
        int m = tokens.indexOf("#" + name);
        if (m < 0) {
            throw new IOException("unknown marker " + name);
        }
        return m;
    }

    int text(String s) throws IOException {
        checkTokens(s);
        // Identical texts share one index.
        int i = texts.indexOf(s);
        if (i < 0) {
            i = texts.size();
            texts.add(s);
        }
        return i;
    }

    void checkTokens(String s) throws IOException {
        Matcher m = Pattern.compile("#[A-Z]+[0-9]*").matcher(s);
        while (m.find()) {
            if (!tokens.contains(m.group())) {
                throw new IOException("unknown token in: " + s);
            }
        }
    }

    /** The constraints of the engine. */
    void check() throws IOException {
        // 1023 is the "none" value of the 10-bit node and text fields, so 1023 is the cap.
        if (tokens.size() != 50 || roots.size() + options.size() > 1023 || texts.size() > 1023) {
            throw new IOException("tree too large or wrong token count");
        }
        // The goal outcome must lead to mask 0x100 with the clear bit set.
        if (eventTable[0] != (0x100 | 1 << 31)) {
            throw new IOException("outcome 0 (goal) must lead to 0x100");
        }
        List<Integer> wanted = new ArrayList<Integer>();
        for (String m : REQUESTED) {
            wanted.add(mask(m));
        }
        for (int[] o : outcomes.values()) {
            wanted.add(o[1]);
        }
        for (int w : wanted) {
            int n = 0;
            for (Node r : roots) {
                // Only roots that have at least one option count. Every requested or outcome mask
                // needs between 1 and 40 of them.
                n += (r.mask & w) != 0 && r.child != 1023 ? 1 : 0;
            }
            if (n == 0 || n > 40) {
                throw new IOException("mask " + Integer.toHexString(w) + " has " + n + " roots");
            }
        }
    }

    byte[] nodes() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int count = roots.size() + options.size();
        le(b, count, 4);
        // The header is the node count followed by the first node of the root chain.
        le(b, 0, 4); // the root chain starts at node 0
        for (Node n : roots) {
            // Bit 31 marks a root. next occupies bits 10..19 and child bits 0..9.
            le(b, 0x80000000 | n.next << 10 | n.child, 4);
            le(b, n.mask, 4);
        }
        for (Node n : options) {
            // outcome in bits 0..5, pos 6..12, bias 13..17, m1 18..23, m2 24..29.
            le(b, n.outcome | n.pos << 6 | n.bias << 13 | n.m1 << 18 | n.m2 << 24, 4);
            le(b, n.child | n.next << 10 | n.text << 20, 4);
            // skill in bits 0..4, minutes 5..9, blink bit 10, written in two bytes.
            le(b, n.skill | n.minutes << 5 | n.blink << 10, 2);
        }
        return b.toByteArray();
    }

    static void le(ByteArrayOutputStream b, int v, int n) {
        for (int i = 0; i < n; i++) {
            // Little-endian: write keeps only the low 8 bits of each shifted value.
            b.write(v >> 8 * i);
        }
    }

    /** /export_xx.fmx: 3 bytes, encoding (0 = single-byte), then per text u32le length and the text. */
    byte[] texts(Map<String, String> translation) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[4]);
        for (String t : texts) {
            // Texts are looked up by their English form. A translated text must use known tokens,
            // and a missing one stays English.
            if (translation.containsKey(t)) {
                t = translation.get(t);
                checkTokens(t);
            }
            byte[] s = WorldData.latin1(t);
            le(b, s.length, 4);
            b.write(s);
        }
        return b.toByteArray();
    }

    byte[] tokens() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String t : tokens) {
            // The length prefix is one byte.
            b.write(t.length());
            b.write(WorldData.latin1(t));
        }
        return b.toByteArray();
    }

    byte[] eventTable() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int v : eventTable) {
            // This table is big-endian, unlike the node table.
            for (int shift = 24; shift >= 0; shift -= 8) {
                b.write(v >> shift);
            }
        }
        return b.toByteArray();
    }
}
