/*
 * Turns one menu source into one binary resource in four passes. compile resets the per-source
 * state, and read flattens includes into lines tagged "file:line". expand splices in macro bodies,
 * and run builds a tree of Page, Group, Leaf and Inst objects. assemble then lays out the bytes
 * with zeroed offset slots and patches them once every section's position is known. The art and
 * palettes maps and the MenuBlocks instance are never reset, so palettes, generated art and
 * command and template indexes are shared by every source compiled with the same instance.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assembles a readable menu source (data/menus/*.txt) into the byte format of /menuNN.bin that
 * GameScreen reads: header | page table | template table | templates | pages |
 * command block | font table | sprite list. The commands and templates are {@link MenuBlocks}.
 *
 * <pre>
 * # comment (whole lines)
 * file /menu01.bin          the resource name
 * first 0                   page shown after loading (header byte 16)
 * pages 68                  size of the page table; pages not defined use 'page *'
 * sprites 40                size of the sprite list (default: highest index + 1)
 * sprite I NAME [PAL] [rff=SIZE,STYLE] [blank=WxH]   a *font.png gets a swatch PNG and NAME.rff;
 *                           a NAME.spr is art that WorldArt writes
 * palette NAME COLOURS      a palette-variant file; COLOURS = 'fonts' or RRGGBB ...
 * font I SPRITE HEIGHT SPACING
 * define NAME ... enddef    lines inserted by 'use NAME'
 * include DIR               the lines of every DIR/*.txt (sorted), e.g. the pages of one part of the game
 * page N|* [L=T] [R=T] [cursor=0|1] [list=A,B] [bar=CMD|none] [skfont=F] [skcol=C] [margins=M]
 *          [root=CMD] [rect=X,Y,W,H] [popup] [vscroll=MAX,WIN,V0,V1..] [hscroll=MAX,P,V0..]
 *   init FLAG ATTR VALUE    flag-init entry (attr: 0x40 persistent -> VALUE is a config index,
 *                           0x80 wrap, low 6 bits limit)
 *   at X Y [GAP]            where the next nodes go (relative to the group); each advances y
 *   inst TPL [@X,Y] BINDS   display-only instance of a template
 *   item TPL [@X,Y] BINDS [rule=K] [nav=U,D,L,R] : OPS    selectable item
 *   langs TPL : OPS         one item per language (text S_LANG_xx, '$' in OPS = language index)
 *   leaf CMD X Y W H [ALIGN] [OP]
 *   group X Y W H [cmd=C] [sel=C] [scroll] [hshift] ... endgroup
 * BINDS: a bare text (NAME or #id) binds the template's next field; FIELD=VALUE binds a command:
 *   text fields: NAME | #id | NAME+fK (index from flag K) | NAME+K | dynK (dynamic slot K) |
 *                dyn@fK (slot from flag) | id@fK (text id from flag, + fM / + M as above)
 *   number fields: fK (value from flag) | K
 *   FIELD.vis=fK|0|1  FIELD.col=fK|C  FIELD.font=F  FIELD.rgb=fK|RRGGBB (box fill)
 *   FIELD.bN=fK|V (raw byte N of the record)
 * OPS: KEY:op, KEY = L R U D FIRE BACK SEL K7; op = go(P) cgo(P) back cback inc(F) dec(F) ev(E)
 *   cfg(I=V) act(C) nop; 'op?fK:ALT' uses operand ALT while flag K is 0.
 * Items get up/down links in document order, wrapping, unless nav= is given.
 * </pre>
 */
class MenuCompiler {
    /**
     * Supplies text ids for names and the language list that 'langs' expands over.
     */
    private final TextData texts;
    private final DataGen out;
    private final MenuBlocks blocks = new MenuBlocks();
    /**
     * Generated art by resource name, kept across sources so that art used by several menus is
     * handed to DataGen once.
     */
    private final Map<String, byte[]> art = new HashMap<String, byte[]>();
    /**
     * Palette-variant files by name from 'palette' lines; they are written only when a sprite line
     * names them.
     */
    private final Map<String, byte[]> palettes = new HashMap<String, byte[]>();

    private String file;
    private int first;
    private int pageCount;
    private int spriteCount;
    /**
     * Sprite list slots by index, each {name, palette name}; an index above 255 fails as an
     * out-of-bounds error reported at the current line.
     */
    private String[][] sprites;
    /**
     * Six-byte font records by index; sorted so assemble can walk 0..lastKey.
     */
    private TreeMap<Integer, byte[]> fonts;
    /**
     * Pages by number, with 'page *' stored under -1; sorted so assemble writes pages in ascending
     * order, the fallback first.
     */
    private Map<Integer, Page> pages;
    private Map<String, List<String>> macros;
    /**
     * "file:line" of the line being processed, prefixed to every error raised while expanding or
     * running.
     */
    private String where;

    MenuCompiler(TextData texts, DataGen out) {
        this.texts = texts;
        this.out = out;
    }

    // ---- model -------------------------------------------------------------------------------

    abstract static class Node {
        /**
         * An Inst keeps x = -1 until place() gives it the group's cursor.
         */
        int x;
        int y;
    }

    static class Group extends Node {
        int w;
        int h;
        /**
         * Bit set from the group options: 0x80 cmd byte, 0x40 sel byte, 0x20 scroll, 0x10 hshift.
         */
        int type;
        /**
         * 255 is written when no command is bound.
         */
        int cmd = 255;
        int sel = 255;
        final List<Node> children = new ArrayList<Node>();
        /**
         * Placement cursor for the next unpositioned Inst, moved down by each placed Inst.
         */
        int cx;
        int cy;
        int gap;
    }

    static class Leaf extends Node {
        int w;
        int h;
        int cmd;
        /**
         * Alignment in the low two bits, layout op from bit 2 up, as in MenuBlocks.leaf.
         */
        int a;
    }

    static class Inst extends Node {
        MenuBlocks.Template tpl;
        /**
         * Concatenated patch rows from bind(); rowCount counts rows, since each row has its own
         * length.
         */
        byte[] rows;
        int rowCount;
        boolean selectable;
        /**
         * Four signed cursor steps given by nav=; null means node() derives wrapping up/down
         * steps.
         */
        int[] nav;
        /**
         * Stored in the top byte of the navigation word; 255 when no rule= is given.
         */
        int rule = 255;
        /**
         * Encoded key ops from op(); always empty for a display-only 'inst'.
         */
        byte[] script;
    }

    static class Page {
        int skFont = 1;
        int skColour = 0;
        int left;
        int right;
        int bar;
        int margins = 0x42;
        /**
         * -1 lets page(Page) pick the start item: 1 with two or more selectable items, else 0.
         */
        int cursor = -1;
        int listFrom;
        int listTo;
        byte[] hscroll = new byte[0];
        byte[] vscroll = new byte[0];
        /**
         * Six bytes per 'init' line: flag, attribute, then the value as four little-endian bytes.
         */
        final ByteArrayOutputStream inits = new ByteArrayOutputStream();
        Group root;
    }

    // ---- parsing -----------------------------------------------------------------------------

    void compile(File src) throws IOException {
        // Only the per-source state is reset here; art, palettes and blocks carry over between
        // calls.
        file = null;
        first = 0;
        // -1 means not given, and assemble then derives the count from the highest defined number.
        pageCount = -1;
        spriteCount = -1;
        sprites = new String[256][];
        fonts = new TreeMap<Integer, byte[]>();
        pages = new TreeMap<Integer, Page>();
        macros = new HashMap<String, List<String>>();
        List<String> lines = new ArrayList<String>();
        read(src, lines);
        try {
            // RuntimeExceptions from parsing (bad numbers, unknown names, missing tokens) are
            // rewrapped with the source position; IOExceptions pass through unchanged.
            run(expand(lines));
        } catch (RuntimeException e) {
            throw new IOException(where + ": " + e.getMessage(), e);
        }
        if (file == null) {
            throw new IOException(src + ": no 'file' line");
        }
        // The name is registered through DataGen.add, so two sources with the same 'file' make the
        // build fail.
        out.add(file, assemble());
    }

    /** Reads a source; 'include DIR' reads every DIR/*.txt (beside src, sorted) in its place. */
    private static void read(File src, List<String> lines) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(src), "UTF-8"));
        int n = 0;
        for (String line; (line = in.readLine()) != null; ) {
            n++;
            // Only recognised at the very start of a line; the directory is resolved against the
            // including file's folder, so nested includes are relative to their own file.
            if (line.startsWith("include ")) {
                File[] parts = new File(src.getParentFile(), line.substring(8).trim()).listFiles();
                // A missing or unreadable directory includes nothing rather than failing.
                if (parts == null) {
                    parts = new File[0];
                }
                // File order is by abstract pathname, which fixes the order in which included
                // pages are appended.
                Arrays.sort(parts);
                for (File part : parts) {
                    if (part.getName().endsWith(".txt")) {
                        read(part, lines);
                    }
                }
            } else {
                // The tag before the tab is what tokens() strips and what error messages show as
                // the position.
                lines.add(src.getName() + ":" + n + "\t" + line);
            }
        }
        in.close();
    }

    /**
     * Macros must be defined before their 'use' in line order. A 'define' met while collecting
     * starts a new macro, so definitions do not nest. A body's own 'use' lines are expanded when
     * the macro is used, not when it is defined.
     */
    private List<String> expand(List<String> lines) {
        List<String> result = new ArrayList<String>();
        List<String> macro = null;
        for (String tagged : lines) {
            where = tagged.substring(0, tagged.indexOf('\t'));
            String[] t = tokens(tagged);
            if (t.length == 0) {
                continue;
            }
            if (t[0].equals("define")) {
                macro = new ArrayList<String>();
                macros.put(t[1], macro);
            } else if (t[0].equals("enddef")) {
                macro = null;
            } else if (macro != null) {
                macro.add(tagged);
            } else if (t[0].equals("use")) {
                List<String> body = macros.get(t[1]);
                if (body == null) {
                    throw new IllegalArgumentException("unknown macro " + t[1]);
                }
                result.addAll(expand(body));
            } else {
                result.add(tagged);
            }
        }
        return result;
    }

    private static String[] tokens(String tagged) {
        String line = tagged.substring(tagged.indexOf('\t') + 1).trim();
        // Comments are whole lines only; a '#' later in a line is an ordinary token.
        if (line.isEmpty() || line.startsWith("#")) {
            return new String[0];
        }
        return line.split("\\s+");
    }

    private void run(List<String> lines) throws IOException {
        Page page = null;
        List<Group> groups = new ArrayList<Group>();
        for (String tagged : lines) {
            where = tagged.substring(0, tagged.indexOf('\t'));
            String[] t = tokens(tagged);
            // expand() has already dropped blank and comment lines, so t[0] exists.
            String k = t[0];
            if (k.equals("file")) {
                file = t[1];
            } else if (k.equals("first")) {
                first = num(t[1]);
            } else if (k.equals("pages")) {
                pageCount = num(t[1]);
            } else if (k.equals("sprites")) {
                spriteCount = num(t[1]);
            } else if (k.equals("sprite")) {
                sprite(t);
            } else if (k.equals("palette")) {
                palette(t);
            } else if (k.equals("font")) {
                // Record layout: sprite index, height, two zero bytes, spacing, zero.
                fonts.put(num(t[1]), new byte[] {(byte) num(t[2]), (byte) num(t[3]), 0, 0, (byte) num(t[4]), 0});
            } else if (k.equals("page")) {
                page = page(t);
                // A new page resets the group stack to its root, so groups left open on the
                // previous page are simply closed.
                groups.clear();
                groups.add(page.root);
            } else if (page == null) {
                throw new IllegalArgumentException("'" + k + "' outside a page");
            } else if (k.equals("init")) {
                int flag = num(t[1]);
                int attr = num(t[2]);
                int value = num(t[3]);
                page.inits.write(flag);
                page.inits.write(attr);
                for (int i = 0; i < 4; i++) {
                    // Little-endian: a value of 300 writes 2C 01 00 00.
                    page.inits.write(value >> (8 * i));
                }
            } else if (k.equals("at")) {
                // Affects only the innermost open group; later items in that group are placed from
                // here.
                Group g = groups.get(groups.size() - 1);
                g.cx = num(t[1]);
                g.cy = num(t[2]);
                g.gap = t.length > 3 ? num(t[3]) : 0;
            } else if (k.equals("inst") || k.equals("item")) {
                place(groups.get(groups.size() - 1), inst(t, k.equals("item")));
            } else if (k.equals("langs")) {
                // Each language becomes an 'item' line with S_LANG_<CODE> as its first bound text
                // and '$' replaced by the language index. With languages en and de, "langs ITEM :
                // FIRE:cfg(3=$)" yields an item for S_LANG_EN with cfg(3=0) and one for S_LANG_DE
                // with cfg(3=1).
                for (int l = 0; l < texts.languages.size(); l++) {
                    String code = texts.languages.get(l).toUpperCase();
                    List<String> u = new ArrayList<String>();
                    u.add("item");
                    u.add(t[1]);
                    u.add("S_LANG_" + code);
                    for (int i = 2; i < t.length; i++) {
                        u.add(t[i].replace("$", Integer.toString(l)));
                    }
                    place(groups.get(groups.size() - 1), inst(u.toArray(new String[0]), true));
                }
            } else if (k.equals("leaf")) {
                Leaf leaf = new Leaf();
                leaf.cmd = blocks.index(t[1]);
                leaf.x = num(t[2]);
                leaf.y = num(t[3]);
                leaf.w = num(t[4]);
                leaf.h = num(t[5]);
                // Missing ALIGN and OP default to 0; e.g. ALIGN 2 with OP 5 packs to 2 | 5 << 2 =
                // 22.
                leaf.a = (t.length > 6 ? num(t[6]) : 0) | (t.length > 7 ? num(t[7]) << 2 : 0);
                groups.get(groups.size() - 1).children.add(leaf);
            } else if (k.equals("group")) {
                Group g = new Group();
                g.x = num(t[1]);
                g.y = num(t[2]);
                g.w = num(t[3]);
                g.h = num(t[4]);
                // A group without options has type 0 and writes neither command byte.
                for (int i = 5; i < t.length; i++) {
                    if (t[i].startsWith("cmd=")) {
                        g.type |= 0x80;
                        g.cmd = blocks.index(t[i].substring(4));
                    } else if (t[i].startsWith("sel=")) {
                        g.type |= 0x40;
                        g.sel = blocks.index(t[i].substring(4));
                    } else if (t[i].equals("scroll")) {
                        g.type |= 0x20;
                    } else if (t[i].equals("hshift")) {
                        g.type |= 0x10;
                    } else {
                        throw new IllegalArgumentException("bad group option " + t[i]);
                    }
                }
                // The group is attached to its parent and then pushed, so the following lines fill
                // it until 'endgroup'.
                groups.get(groups.size() - 1).children.add(g);
                groups.add(g);
            } else if (k.equals("endgroup")) {
                groups.remove(groups.size() - 1);
            } else {
                throw new IllegalArgumentException("unknown line '" + k + "'");
            }
        }
    }

    private void place(Group g, Inst inst) {
        if (inst.x < 0) {
            inst.x = g.cx;
            inst.y = g.cy;
        }
        g.cx = inst.x;
        g.cy = inst.y + inst.tpl.h + g.gap;
        g.children.add(inst);
    }

    /**
     * Options apply left to right, so a later root= or rect= overrides what 'popup' set, and an
     * earlier one is overridden by it. Without options the root is the BG box over 240x320 at
     * (0,0).
     */
    private Page page(String[] t) {
        Page p = new Page();
        p.bar = blocks.index("BAR");
        int root = blocks.index("BG");
        int[] rect = {0, 0, 240, 320};
        for (int i = 2; i < t.length; i++) {
            String o = t[i];
            // Options without '=' get an empty value, which only 'popup' uses.
            String v = o.indexOf('=') > 0 ? o.substring(o.indexOf('=') + 1) : "";
            if (o.startsWith("L=")) {
                p.left = texts.id(v);
            } else if (o.startsWith("R=")) {
                p.right = texts.id(v);
            } else if (o.startsWith("cursor=")) {
                p.cursor = num(v);
            } else if (o.startsWith("list=")) {
                int[] a = nums(v);
                p.listFrom = a[0];
                p.listTo = a[1];
            } else if (o.startsWith("bar=")) {
                p.bar = v.equals("none") ? 255 : blocks.index(v);
            } else if (o.startsWith("skfont=")) {
                p.skFont = num(v);
            } else if (o.startsWith("skcol=")) {
                p.skColour = num(v);
            } else if (o.startsWith("margins=")) {
                p.margins = num(v);
            } else if (o.startsWith("root=")) {
                root = blocks.index(v);
            } else if (o.startsWith("rect=")) {
                rect = nums(v);
            } else if (o.equals("popup")) {
                root = blocks.index("POPUP");
                rect = new int[] {20, 100, 200, 120};
            } else if (o.startsWith("vscroll=")) {
                p.vscroll = scroll(nums(v));
            } else if (o.startsWith("hscroll=")) {
                p.hscroll = scroll(nums(v));
            } else {
                throw new IllegalArgumentException("bad page option " + o);
            }
        }
        p.root = new Group();
        p.root.type = 0x80;
        p.root.cmd = root;
        p.root.x = rect[0];
        p.root.y = rect[1];
        p.root.w = rect[2];
        p.root.h = rect[3];
        // '*' is stored under -1 and serves every page number in the table that has no page of its
        // own.
        int number = t[1].equals("*") ? -1 : num(t[1]);
        if (pages.put(number, p) != null) {
            throw new IllegalArgumentException("page " + t[1] + " twice");
        }
        return p;
    }

    /** Scroll block body: u8 max, u16 LE param, u16 LE table. */
    private static byte[] scroll(int[] a) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(a[0]);
        for (int i = 1; i < a.length; i++) {
            b.write(a[i]);
            b.write(a[i] >> 8);
        }
        return b.toByteArray();
    }

    /**
     * Tokens up to ':' are bindings. A bare value binds the template's next field in order, while
     * FIELD=VALUE binds a named command without using up a field. Fields left unbound keep the
     * template's own record values. Tokens after ':' are ops.
     */
    private Inst inst(String[] t, boolean selectable) {
        Inst in = new Inst();
        in.x = -1;
        in.selectable = selectable;
        in.tpl = blocks.template(t[1]);
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        int field = 0;
        int i = 2;
        for (; i < t.length && !t[i].equals(":"); i++) {
            String b = t[i];
            if (b.startsWith("@")) {
                int[] xy = nums(b.substring(1));
                in.x = xy[0];
                in.y = xy[1];
            } else if (b.startsWith("rule=")) {
                in.rule = num(b.substring(5));
            } else if (b.startsWith("nav=")) {
                in.nav = nums(b.substring(4));
            } else if (b.indexOf('=') > 0) {
                in.rowCount += bind(rows, b.substring(0, b.indexOf('=')), b.substring(b.indexOf('=') + 1));
            } else {
                if (field >= in.tpl.fields.length) {
                    throw new IllegalArgumentException("template " + in.tpl.name + " has no field for " + b);
                }
                in.rowCount += bind(rows, in.tpl.fields[field++], b);
            }
        }
        in.rows = rows.toByteArray();
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // i stands on the ':' token, or past the end when there is none, so the increment skips
        // the separator.
        for (i++; i < t.length; i++) {
            op(s, t[i]);
        }
        in.script = s.toByteArray();
        if (!selectable && in.script.length > 0) {
            throw new IllegalArgumentException("ops on an 'inst'");
        }
        return in;
    }

    /** Writes the patch rows of one binding; returns how many. */
    private int bind(ByteArrayOutputStream rows, String target, String v) {
        String field = target;
        String attr = null;
        if (target.indexOf('.') > 0) {
            field = target.substring(0, target.indexOf('.'));
            attr = target.substring(target.indexOf('.') + 1);
        }
        // index() runs first, so an unknown field name fails with its name rather than a null
        // record.
        int c = blocks.index(field);
        int type = blocks.commands.get(field)[0];
        if (attr != null) {
            int off;
            int n = 1;
            if (attr.equals("vis")) {
                off = 1;
            } else if (attr.equals("col")) {
                off = type == 12 ? 5 : 8;
            } else if (attr.equals("font")) {
                off = type == 12 ? 4 : 7;
            } else if (attr.equals("rgb")) {
                off = 4;
                n = 3;
                if (!v.startsWith("f")) {
                    return row(rows, c, off, n, Integer.parseInt(v, 16));
                }
            } else if (attr.startsWith("b")) {
                off = num(attr.substring(1));
            } else {
                throw new IllegalArgumentException("bad attribute " + attr);
            }
            return v.startsWith("f") ? flagRow(rows, c, off, n, num(v.substring(1))) : row(rows, c, off, n, num(v));
        }
        // Number fields hold a four-byte value at offset 6, taken from the literal or from flag K.
        if (type == 12) {
            return v.startsWith("f") ? flagRow(rows, c, 6, 4, num(v.substring(1))) : row(rows, c, 6, 4, num(v));
        }
        if (type != 7 && type != 8) {
            throw new IllegalArgumentException(field + " is not a text or number");
        }
        String index = null;
        int plus = v.indexOf('+');
        if (plus > 0) {
            index = v.substring(plus + 1);
            v = v.substring(0, plus);
        }
        int count;
        // 'dyn@f' must be tested before 'dyn', which it also starts with; text id 0x8000 marks a
        // dynamic slot whose number goes in byte 6.
        if (v.startsWith("dyn@f")) {
            count = row(rows, c, 4, 2, 0x8000) + flagRow(rows, c, 6, 1, num(v.substring(5)));
        } else if (v.startsWith("dyn")) {
            count = row(rows, c, 4, 2, 0x8000) + row(rows, c, 6, 1, num(v.substring(3)));
        } else if (v.startsWith("id@f")) {
            count = flagRow(rows, c, 4, 2, num(v.substring(4)));
        } else {
            count = row(rows, c, 4, 2, texts.id(v));
        }
        if (index != null) {
            count += index.startsWith("f") ? flagRow(rows, c, 6, 1, num(index.substring(1))) : row(rows, c, 6, 1, num(index));
        }
        return count;
    }

    /** Patch row: bytes at record offset off (off >= 1) .. off+n-1 := value, big-endian. */
    private static int row(ByteArrayOutputStream rows, int cmd, int off, int n, int value) {
        rows.write(cmd);
        rows.write(off - 1);
        rows.write(n);
        for (int i = n - 1; i >= 0; i--) {
            rows.write(value >> (8 * i));
        }
        return 1;
    }

    /**
     * The 0x80 bit in the length byte marks the value as coming from flag 'flag'; e.g. flagRow(9,
     * 6, 1, 3) writes 09 05 81 03.
     */
    private static int flagRow(ByteArrayOutputStream rows, int cmd, int off, int n, int flag) {
        rows.write(cmd);
        rows.write(off - 1);
        rows.write(0x80 | n);
        rows.write(flag);
        return 1;
    }

    /**
     * A key's position is its 3-bit code and an op's position its 4-bit code; the null entries
     * keep codes 8 and 9 unreachable by name.
     */
    private static final String[] KEYS = {"L", "R", "U", "D", "FIRE", "BACK", "SEL", "K7"};
    private static final String[] OPS = {"cgo", "go", "cback", "back", "inc", "dec", "ev", "cfg", null, null, "act", "nop"};

    /**
     * Writes the code byte (0x80 when conditional, key << 4, op), then the operand, then the flag
     * and alternative operand if conditional, and last the cfg target. "FIRE:go(5)" gives 41 05,
     * and "BACK:cback?f2:0" gives D2 00 02 00.
     */
    private void op(ByteArrayOutputStream s, String text) {
        int colon = text.indexOf(':');
        int key = Arrays.asList(KEYS).indexOf(text.substring(0, colon));
        if (key < 0) {
            throw new IllegalArgumentException("bad key in " + text);
        }
        String op = text.substring(colon + 1);
        String cond = null;
        if (op.indexOf('?') > 0) {
            cond = op.substring(op.indexOf('?') + 1);
            op = op.substring(0, op.indexOf('?'));
        }
        String name = op.indexOf('(') > 0 ? op.substring(0, op.indexOf('(')) : op;
        String arg = op.indexOf('(') > 0 ? op.substring(op.indexOf('(') + 1, op.lastIndexOf(')')) : "0";
        int cmd = Arrays.asList(OPS).indexOf(name);
        if (cmd < 0) {
            throw new IllegalArgumentException("bad op " + text);
        }
        int operand;
        int target = -1;
        if (cmd == 7) {
            target = num(arg.substring(0, arg.indexOf('=')));
            operand = num(arg.substring(arg.indexOf('=') + 1));
        } else {
            operand = num(arg);
        }
        s.write((cond != null ? 0x80 : 0) | key << 4 | cmd);
        s.write(operand);
        if (cond != null) {
            s.write(num(cond.substring(1, cond.indexOf(':'))));
            s.write(num(cond.substring(cond.indexOf(':') + 1)));
        }
        if (target >= 0) {
            s.write(target);
        }
    }

    /**
     * Any option other than rff= or blank= is taken as the palette name, the last one winning.
     * Font sprites get a 1x1 white swatch PNG plus a two-byte .rff (size, style). blank= gives a
     * transparent PNG of that size, and .spr names must be supplied as art by WorldArt.
     */
    private void sprite(String[] t) throws IOException {
        int index = num(t[1]);
        String name = t[2];
        String pal = "";
        int[] rff = null;
        int[] blank = null;
        for (int i = 3; i < t.length; i++) {
            if (t[i].startsWith("rff=")) {
                rff = nums(t[i].substring(4));
            } else if (t[i].startsWith("blank=")) {
                blank = nums(t[i].substring(6).replace('x', ','));
            } else {
                pal = t[i];
            }
        }
        sprites[index] = new String[] {name, pal};
        if (name.endsWith("font.png")) {
            if (rff == null) {
                throw new IllegalArgumentException("font sprite without rff=");
            }
            addArt(name, MenuArt.png(1, 1, MenuBlocks.COLOURS[0]));
            addArt(name.substring(0, name.length() - 4) + ".rff", new byte[] {(byte) rff[0], (byte) rff[1]});
        } else if (blank != null) {
            addArt(name, MenuArt.png(blank[0], blank[1], -1));
        } else if (!name.isEmpty() && !name.endsWith(".spr")) {
            throw new IllegalArgumentException("sprite " + name + ": say blank=WxH (or add its art)");
        }
        // The palette file is emitted under its own name, once, however many sprites use it.
        if (!pal.isEmpty()) {
            byte[] p = palettes.get(pal);
            if (p == null) {
                throw new IllegalArgumentException("palette " + pal + " not defined before use");
            }
            addArt(pal, p);
        }
    }

    /**
     * 'fonts' uses the eight font colours, so the rows match the colour numbers of the font table;
     * otherwise each token is an RRGGBB hex value.
     */
    private void palette(String[] t) {
        int[] rows;
        if (t[2].equals("fonts")) {
            rows = MenuBlocks.COLOURS;
        } else {
            rows = new int[t.length - 2];
            for (int i = 2; i < t.length; i++) {
                rows[i - 2] = Integer.parseInt(t[i], 16);
            }
        }
        palettes.put(t[1], MenuArt.palette(rows));
    }

    /**
     * The same name with identical bytes is accepted again and skipped, since DataGen.add would
     * reject a second add.
     */
    private void addArt(String name, byte[] bytes) throws IOException {
        byte[] old = art.get(name);
        if (old == null) {
            art.put(name, bytes);
            out.add(name, bytes);
        } else if (!Arrays.equals(old, bytes)) {
            throw new IllegalArgumentException(name + " defined twice differently");
        }
    }

    /**
     * Only a lowercase "0x" prefix means hex; a leading '-' is accepted, which nav= steps rely on.
     */
    private static int num(String s) {
        return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    private static int[] nums(String s) {
        String[] p = s.split(",");
        int[] a = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            a[i] = num(p[i]);
        }
        return a;
    }

    // ---- assembling --------------------------------------------------------------------------

    private byte[] assemble() throws IOException {
        // With 'pages N', every defined number must be below N; without it the count is the
        // highest page number + 1. Key -1 is never counted.
        int count = pageCount >= 0 ? pageCount : 0;
        for (int p : pages.keySet()) {
            if (p >= count) {
                if (pageCount >= 0) {
                    throw new IOException(file + ": page " + p + " beyond 'pages " + pageCount + "'");
                }
                count = p + 1;
            }
        }
        Bytes f = new Bytes();
        // 17-byte header patched at the end: u16 LE offsets at 2 (pages), 4 (templates), 6
        // (commands), 8 (fonts), 12 (sprites), and the first page at 16; the other bytes stay 0.
        f.pad(17);
        int pageTable = f.size();
        // One count byte plus a u16 offset per page, filled once the pages are placed.
        f.pad(1 + 2 * count);
        int templateTable = f.size();
        f.pad(2 * blocks.templates.size());
        int[] tplAt = new int[blocks.templates.size()];
        for (int i = 0; i < tplAt.length; i++) {
            MenuBlocks.Template t = blocks.templates.get(i);
            tplAt[i] = f.size();
            // Each template is a zero byte, then its selection patch rows, then its node tree.
            f.write(0);
            f.write(t.selRows);
            f.write(t.node);
        }
        Map<Page, Integer> pageAt = new HashMap<Page, Integer>();
        // Each Page object is written once; numbers that fall back to 'page *' all point at the
        // same offset.
        for (Page p : pages.values()) {
            pageAt.put(p, f.size());
            f.write(page(p));
        }
        int commandStart = f.size();
        f.write(commandBlock());
        int fontTable = f.size();
        // Font indexes must run from 0 without gaps, since the table is read by position.
        for (int i = 0; fonts.size() > 0 && i <= fonts.lastKey(); i++) {
            if (!fonts.containsKey(i)) {
                throw new IOException(file + ": font " + i + " missing");
            }
            f.write(fonts.get(i));
        }
        int spriteList = f.size();
        // A 'sprites' count smaller than the highest used index + 1 is raised to it.
        int sc = Math.max(spriteCount, 0);
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sc = Math.max(sc, i + 1);
            }
        }
        f.write(sc);
        for (int i = 0; i < sc; i++) {
            // Each entry is the name, NUL, the palette name, NUL, NUL; an unused slot is three
            // zero bytes.
            String[] s = sprites[i] != null ? sprites[i] : new String[] {"", ""};
            f.write(s[0].getBytes("ISO-8859-1"));
            f.write(0);
            f.write(s[1].getBytes("ISO-8859-1"));
            f.write(0);
            f.write(0);
        }
        byte[] b = f.toByteArray();
        // All offsets are stored as u16, so the whole file must fit in 65535 bytes.
        if (b.length > 0xFFFF) {
            throw new IOException(file + " is larger than 64 KB");
        }
        u16(b, 2, pageTable);
        u16(b, 4, templateTable);
        u16(b, 6, commandStart);
        u16(b, 8, fontTable);
        u16(b, 12, spriteList);
        b[16] = (byte) first;
        b[pageTable] = (byte) count;
        Page fallback = pages.get(-1);
        for (int i = 0; i < count; i++) {
            Page p = pages.containsKey(i) ? pages.get(i) : fallback;
            if (p == null) {
                throw new IOException(file + ": page " + i + " not defined and no 'page *'");
            }
            u16(b, pageTable + 1 + 2 * i, pageAt.get(p));
        }
        for (int i = 0; i < tplAt.length; i++) {
            u16(b, templateTable + 2 * i, tplAt[i]);
        }
        return b;
    }

    /**
     * A u16 LE offset per command, relative to the block start, followed by the records in the
     * same order. Three records of 15, 15 and 9 bytes get offsets 6, 21 and 36.
     */
    private byte[] commandBlock() {
        Bytes b = new Bytes();
        int n = blocks.commands.size();
        int at = 2 * n;
        for (byte[] r : blocks.commands.values()) {
            b.write(at);
            b.write(at >> 8);
            at += r.length;
        }
        for (byte[] r : blocks.commands.values()) {
            b.write(r);
        }
        return b.toByteArray();
    }

    private byte[] page(Page p) {
        List<Inst> items = new ArrayList<Inst>();
        // The selectable items in document order decide the default cursor and each item's index
        // for navigation.
        collect(p.root, items);
        Bytes b = new Bytes();
        b.write(p.skFont);
        b.write(p.skColour);
        // Soft key text ids are written high byte first, unlike the u16 offsets elsewhere.
        b.write(p.left >> 8);
        b.write(p.left);
        b.write(p.right >> 8);
        b.write(p.right);
        b.write(p.bar);
        b.write(p.margins);
        b.write(p.cursor >= 0 ? p.cursor : items.size() > 1 ? 1 : 0);
        byte[] inits = p.inits.toByteArray();
        b.write(inits.length);
        b.write(inits);
        b.write(p.listFrom);
        b.write(p.listTo);
        if (p.hscroll.length == 0) {
            // No horizontal scroll: an inert block (max 0) whose last byte is (vertical block length
            // + 1). GameScreen.paintLayers reads the horizontal length with 'dataReadPos += (n =
            // readUnsignedByte())', which loses the read's own increment, then takes the byte it
            // lands on as the vertical length; with this block it still reaches the root node, and
            // so does a mended reader (gotoPage and findItemOffset read the block normally).
            b.write(3);
            b.write(0);
            b.write(0);
            b.write(p.vscroll.length + 1);
        } else {
            throw new IllegalArgumentException("hscroll: GameScreen.paintLayers misreads pages with a"
                    + " horizontal scroll block (see MenuCompiler.page)");
        }
        // The vertical scroll block is a length byte and the body from scroll(), empty when
        // vscroll= is absent.
        b.write(p.vscroll.length);
        b.write(p.vscroll);
        // The root group goes last, and its subtree is written depth-first.
        node(b, p.root, items);
        return b.toByteArray();
    }

    /**
     * Depth-first walk in child order, collecting only selectable instances.
     */
    private static void collect(Node n, List<Inst> items) {
        if (n instanceof Group) {
            for (Node c : ((Group) n).children) {
                collect(c, items);
            }
        } else if (n instanceof Inst && ((Inst) n).selectable) {
            items.add((Inst) n);
        }
    }

    /**
     * Groups write their header, a child count, the optional cmd and sel bytes and, when scroll is
     * set, a zero byte (hshift adds nothing), then the children. Instances write type 0x83
     * (selectable) or 0x03 with the template's size, then the template index, row count, rows and,
     * for items, the navigation word and script.
     */
    private void node(Bytes b, Node n, List<Inst> items) {
        if (n instanceof Group) {
            Group g = (Group) n;
            b.header(g.type, g.x, g.y, g.w, g.h);
            b.write(g.children.size());
            if ((g.type & 0x80) != 0) {
                b.write(g.cmd);
            }
            if ((g.type & 0x40) != 0) {
                b.write(g.sel);
            }
            if ((g.type & 0x20) != 0) {
                b.write(0);
            }
            for (Node c : g.children) {
                node(b, c, items);
            }
        } else if (n instanceof Leaf) {
            Leaf l = (Leaf) n;
            b.header(2, l.x, l.y, l.w, l.h);
            b.write(l.cmd);
            b.write(l.a);
        } else {
            Inst in = (Inst) n;
            b.header(in.selectable ? 0x83 : 0x03, in.x, in.y, in.tpl.w, in.tpl.h);
            b.write(blocks.templateIndex(in.tpl.name));
            b.write(in.rowCount);
            b.write(in.rows);
            if (in.selectable) {
                int k = items.indexOf(in);
                int count = items.size();
                int[] nav = in.nav;
                if (nav == null) {
                    // Default steps wrap: with 3 items, item 0 gets up +2 and down +1, item 2 gets
                    // up -1 and down -2, and a lone item gets 0 and 0.
                    nav = new int[] {k == 0 ? count - 1 : -1, k == count - 1 ? -(count - 1) : 1, 0, 0};
                }
                int word = 0;
                for (int i = 0; i < 4; i++) {
                    // Each step is a 6-bit two's-complement field, so -32..31; -1 is stored as 63.
                    if (nav[i] < -32 || nav[i] > 31) {
                        throw new IllegalArgumentException("cursor step " + nav[i] + " out of range");
                    }
                    word |= (nav[i] & 63) << (6 * i);
                }
                // The word is written little-endian: steps in bits 0-23, rule in bits 24-31.
                word |= in.rule << 24;
                for (int i = 0; i < 4; i++) {
                    b.write(word >> (8 * i));
                }
                b.write(in.script.length);
                b.write(in.script);
            }
        }
    }

    /**
     * Little-endian u16 into an already assembled array, used to patch the offset slots.
     */
    private static void u16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    static class Bytes extends ByteArrayOutputStream {
        /**
         * Overrides OutputStream.write(byte[]) without its checked IOException, so the assembling
         * code needs no try blocks.
         */
        public void write(byte[] b) {
            write(b, 0, b.length);
        }

        /**
         * Zero bytes that reserve room for values patched later.
         */
        void pad(int n) {
            write(new byte[n]);
        }

        void header(int type, int x, int y, int w, int h) {
            MenuBlocks.header(this, type, x, y, w, h);
        }
    }
}
