import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The building blocks shared by every menu file: the command block and the templates.
 * Commands are named; a page binds a template's fields (commands) with patch rows. Add a command or a
 * template at the end of the lists to keep the indexes of the others.
 *
 * <p>Fonts (font-table index): 0 normal, 1 small, 2 large bold, 3 bold, 4 small (widgets). Colours
 * (font rows, the palette of the font sprites): 0 white, 1 yellow, 2 grey, 3 black, 4 green, 5 red,
 * 6 light blue, 7 orange.
 */
class MenuBlocks {
    /**
     * RGB of colour rows 0..7 as listed above. These are also the rows of a palette 'fonts'.
     */
    static final int[] COLOURS = {0xFFFFFF, 0xFFD700, 0xB4B4B4, 0x000000, 0x7CE07C, 0xFF5A5A, 0x78B4FF, 0xFFA030};

    /** Command name -> record bytes, in command-index order. */
    final Map<String, byte[]> commands = new LinkedHashMap<String, byte[]>();
    /**
     * List position is the template index written into instance nodes and into the template table.
     */
    final List<Template> templates = new ArrayList<Template>();

    static class Template {
        final String name;
        final byte[] selRows;
        final byte[] node;
        final String[] fields;
        final int w;
        final int h;

        Template(String name, byte[] selRows, byte[] node, String[] fields, int w, int h) {
            this.name = name;
            this.selRows = selRows;
            this.node = node;
            this.fields = fields;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Registration order fixes the indexes: BG 0, BAR 1, HILITE 2, POPUP 3, F0..F7 4..11, N0..N6
     * 12..18, W0 19, FT 20, SPR 21, WG 22. A command must be added before any template whose
     * leaves or colour rows name it, since index() throws on an unknown name.
     */
    MenuBlocks() {
        cmd("BG", box(1, 240, 255, 0x0C3F20, 0x0C3F20));
        cmd("BAR", box(1, 240, 20, 0x000000, 0x000000));
        cmd("HILITE", box(1, 0, 0, 0x2E8B57, 0xFFFFFF));
        cmd("POPUP", box(1, 0, 0, 0x103828, 0xFFFFFF));
        for (int i = 0; i < 8; i++) {
            cmd("F" + i, text(7, 240, 16, 0, 0));
        }
        for (int i = 0; i < 7; i++) {
            // Number record (type 12), 10 bytes. MenuCompiler.bind patches its 4-byte value at
            // offsets 6..9, the font at 4 and the colour at 5.
            cmd("N" + i, new byte[] {12, 1, 6, 0, 0, 0, 0, 0, 0, 0});
        }
        cmd("W0", text(8, 220, 250, 0, 0));
        cmd("FT", text(7, 240, 24, 2, 1));

        int sel = index("HILITE");
        // Type 0xC0 sets both 0x80 and 0x40, so the node carries the cmd byte (255) and HILITE as
        // its selected command.
        tpl("ITEM", rows(colour("F0", 1)), container(0xC0, 0, 0, 200, 20, 255, sel,
                leaf(6, 2, 188, 16, "F0", 0)), "F0");
        tpl("TITLE", rows(), leaf(0, 0, 240, 26, "FT", 2), "FT");
        tpl("LINE", rows(), leaf(0, 0, 220, 18, "F0", 0), "F0");
        tpl("PAIR", rows(), container(0x00, 0, 0, 220, 18, 255, 255,
                leaf(0, 0, 110, 18, "F0", 0), leaf(110, 0, 110, 18, "F1", 1)), "F0", "F1");
        tpl("ROW4", rows(colour("F0", 1), colour("F1", 1), colour("F2", 1), colour("F3", 1)),
                container(0x40, 0, 0, 236, 18, 255, sel,
                        leaf(2, 1, 58, 16, "F0", 0), leaf(60, 1, 58, 16, "F1", 0),
                        leaf(118, 1, 58, 16, "F2", 0), leaf(176, 1, 58, 16, "F3", 0)),
                "F0", "F1", "F2", "F3");
        byte[][] table = new byte[8][];
        table[0] = leaf(2, 0, 94, 16, "F0", 0);
        for (int k = 0; k < 7; k++) {
            table[k + 1] = leaf(96 + 20 * k, 0, 20, 16, "N" + k, 1);
        }
        tpl("TABLE", rows(colour("F0", 1)), container(0x40, 0, 0, 236, 16, 255, sel, table),
                "F0", "N0", "N1", "N2", "N3", "N4", "N5", "N6");
        tpl("OPTION", rows(colour("F0", 1), colour("F1", 1)), container(0xC0, 0, 0, 220, 20, 255, sel,
                leaf(6, 2, 110, 16, "F0", 0), leaf(6, 2, 208, 16, "F1", 1)), "F0", "F1");
        tpl("TEXT", rows(), leaf(0, 0, 220, 250, "W0", 0), "W0");
        tpl("ITEMC", rows(colour("F0", 1)), container(0xC0, 0, 0, 200, 20, 255, sel,
                leaf(0, 2, 200, 16, "F0", 2)), "F0");
        tpl("CENTER", rows(), leaf(0, 0, 240, 18, "F0", 2), "F0");
        cmd("SPR", new byte[] {1, 1, 21, 0, 0});
        tpl("SPRITE", rows(), leaf(0, 0, 240, 24, "SPR", 2), "SPR");

        // Club pages (menu01/club.txt): squad row (name, position, column widget kind 5), attribute
        // pairs (ATTRW hides with the hex wheel, layout op 56), table and fixture rows, result lines.
        cmd("WG", new byte[] {16, 1, 96, 16, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        cmd("MARK", box(1, 0, 0, 0xFFD700, 0x000000));
        cmd("PITCH", box(1, 0, 0, 0x1E7A3C, 0xFFFFFF));
        tpl("SQUAD", rows(colour("F0", 1)), container(0x40, 0, 0, 236, 18, 255, sel,
                leaf(2, 1, 104, 16, "F0", 0), leaf(108, 1, 26, 16, "F1", 0), leaf(138, 1, 96, 16, "WG", 0)),
                "F0", "F1");
        tpl("ATTR", rows(), container(0x00, 0, 0, 110, 16, 255, 255,
                leaf(0, 0, 78, 16, "F0", 0), leaf(78, 0, 28, 16, "N0", 1)), "F0", "N0");
        tpl("ATTRW", rows(), container(0x00, 0, 0, 220, 16, 255, 255,
                leaf(0, 0, 150, 16, "F0", 0, 56), leaf(150, 0, 60, 16, "N0", 1, 56)), "F0", "N0");
        byte[][] stand = new byte[8][];
        stand[0] = leaf(0, 0, 16, 16, "N0", 1);
        stand[1] = leaf(20, 0, 84, 16, "F0", 0);
        for (int k = 1; k < 7; k++) {
            // Columns abut: N1..N4 are 18 wide at 104, 122, 140 and 158, and N5 is 28 wide at 176.
            // N6 needs the extra 10 to start at 204 and ends at 232, inside the 236-wide row.
            stand[k + 1] = leaf(86 + 18 * k + (k > 5 ? 10 : 0), 0, k < 5 ? 18 : 28, 16, "N" + k, 1);
        }
        tpl("STAND", rows(colour("F0", 1)), container(0x40, 0, 0, 236, 16, 255, sel, stand),
                "N0", "F0", "N1", "N2", "N3", "N4", "N5", "N6");
        tpl("FIXROW", rows(colour("F2", 1)), container(0x40, 0, 0, 236, 16, 255, sel,
                leaf(2, 0, 14, 16, "F0", 0), leaf(16, 0, 14, 16, "F1", 0), leaf(32, 0, 104, 16, "F2", 0),
                leaf(138, 0, 34, 16, "F3", 2), leaf(174, 0, 60, 16, "F4", 1)), "F0", "F1", "F2", "F3", "F4");
        tpl("RESULT", rows(), container(0x00, 0, 0, 236, 16, 255, 255,
                leaf(0, 0, 98, 16, "F0", 1), leaf(100, 0, 16, 16, "F1", 2), leaf(120, 0, 16, 16, "F2", 2),
                leaf(138, 0, 98, 16, "F3", 0)), "F0", "F1", "F2", "F3");
        // match pages: squad rows (text or number first) and a statistic (home number, label, away)
        tpl("MROW", rows(colour("F0", 1), colour("F1", 1), colour("F2", 1)), container(0x40, 0, 0, 236, 18, 255, sel,
                leaf(2, 1, 28, 16, "F0", 0), leaf(32, 1, 150, 16, "F1", 0), leaf(184, 1, 50, 16, "F2", 1)),
                "F0", "F1", "F2");
        tpl("MROWN", rows(colour("F0", 1), colour("F1", 1)), container(0x40, 0, 0, 236, 18, 255, sel,
                leaf(2, 1, 26, 16, "N0", 1), leaf(36, 1, 130, 16, "F0", 0), leaf(168, 1, 66, 16, "F1", 1)),
                "N0", "F0", "F1");
        tpl("STAT", rows(), container(0x00, 0, 0, 240, 18, 255, 255,
                leaf(10, 1, 40, 16, "N0", 0), leaf(50, 1, 140, 16, "F0", 2), leaf(190, 1, 40, 16, "N1", 1)),
                "N0", "F0", "N1");
        tpl("ITEMW", rows(colour("F0", 1)), container(0xC0, 0, 0, 220, 20, 255, sel,
                leaf(4, 2, 212, 16, "F0", 0)), "F0");
        tpl("MAIL", rows(colour("F0", 1), colour("F1", 1), colour("F2", 1), colour("F3", 1)),
                container(0x40, 0, 0, 236, 20, 255, sel,
                        leaf(2, 2, 12, 16, "F0", 0), leaf(14, 2, 74, 16, "F1", 0),
                        leaf(88, 2, 62, 16, "F2", 0), leaf(150, 2, 86, 16, "F3", 0)),
                "F0", "F1", "F2", "F3");
        int[] nameOps = {27, 26, 28}; // name fields of page 63: the layout op that takes the typed text
        for (int f = 0; f < 3; f++) {
            // The first child has no size and carries its layout op straight in the alignment
            // byte. nameOps[f] << 2 with alignment 0 is the byte leaf(..., 0, nameOps[f]) would
            // write. F2 is no template field, so a bare value never binds it.
            tpl("NAME" + f, rows(colour("F0", 1), colour("F1", 1)), container(0xC0, 0, 0, 220, 20, 255, sel,
                    leaf(0, 0, 0, 0, "F2", nameOps[f] << 2), leaf(6, 2, 100, 16, "F0", 0),
                    leaf(106, 2, 110, 16, "F1", 0)), "F0", "F1");
        }
    }

    int index(String command) {
        int i = 0;
        // Walks insertion order, the same order commandBlock lays records out in, so the position
        // returned is the record's index there.
        for (String name : commands.keySet()) {
            if (name.equals(command)) {
                return i;
            }
            i++;
        }
        throw new IllegalArgumentException("unknown command " + command);
    }

    Template template(String name) {
        for (Template t : templates) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new IllegalArgumentException("unknown template " + name);
    }

    int templateIndex(String name) {
        // Template has no equals(), so indexOf matches the very object template(name) returned:
        // the first template with that name.
        return templates.indexOf(template(name));
    }

    private void cmd(String name, byte[] record) {
        commands.put(name, record);
    }

    private void tpl(String name, byte[] selRows, byte[] node, String... fields) {
        // w and h come from the node header: after the type byte and the u16 LE x and y, w is at
        // offset 5 and h at offset 7.
        templates.add(new Template(name, selRows, node, fields, u16(node, 5), u16(node, 7)));
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    /** Box (type 5): flags bit0 visible, bit1 no fill; w/h only count outside node size. */
    static byte[] box(int flags, int w, int h, int fill, int border) {
        // 15 bytes. Fill RGB is at offsets 4..6, the bytes a FIELD.rgb binding patches, and border
        // RGB is at 7..9. w and h are one byte each, so values above 255 wrap.
        return new byte[] {5, (byte) flags, (byte) w, (byte) h,
            (byte) (fill >> 16), (byte) (fill >> 8), (byte) fill,
            (byte) (border >> 16), (byte) (border >> 8), (byte) border, 0, 0, 0, 0, (byte) 255};
    }

    /** Text (type 7) or wrapped text (type 8, 4 extra unused bytes); text id 0, index 0. */
    static byte[] text(int type, int w, int h, int font, int colour) {
        // Offsets 4..5 hold the text id and offset 6 its index, as bind patches them. Font at 7
        // and colour at 8 are the offsets that bind and colour() patch for types 7 and 8.
        byte[] b = new byte[type == 8 ? 13 : 9];
        b[0] = (byte) type;
        b[1] = 1;
        b[2] = (byte) w;
        b[3] = (byte) h;
        b[7] = (byte) font;
        b[8] = (byte) colour;
        return b;
    }

    /** Node header: type, x, y, w, h (u16 LE). */
    static void header(ByteArrayOutputStream b, int type, int x, int y, int w, int h) {
        b.write(type);
        // Nine bytes in all. write(int) keeps only the low 8 bits, so each value is cut to 16
        // bits.
        for (int v : new int[] {x, y, w, h}) {
            b.write(v);
            b.write(v >> 8);
        }
    }

    byte[] leaf(int x, int y, int w, int h, String cmd, int align) {
        return leaf(x, y, w, h, cmd, align, 0);
    }

    /** A leaf with layout op {@code op} (GameScreen.applyLayoutOp), stored above the alignment. */
    byte[] leaf(int x, int y, int w, int h, String cmd, int align, int op) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        header(b, 2, x, y, w, h);
        b.write(index(cmd));
        // The alignment must stay below 4, or it runs into the op bits.
        b.write(align | op << 2);
        return b.toByteArray();
    }

    /** Container; type 0x80 adds the cmd byte, 0x40 the selected cmd byte. */
    static byte[] container(int type, int x, int y, int w, int h, int cmd, int selCmd, byte[]... children) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        header(b, type, x, y, w, h);
        // The child count is one byte. cmd and selCmd are dropped unless their type bit is set, as
        // in PAIR, whose type is 0x00.
        b.write(children.length);
        if ((type & 0x80) != 0) {
            b.write(cmd);
        }
        if ((type & 0x40) != 0) {
            b.write(selCmd);
        }
        for (byte[] c : children) {
            b.write(c, 0, c.length);
        }
        return b.toByteArray();
    }

    /** A patch row setting the colour byte (offset 8) of a text command. */
    byte[] colour(String cmd, int colour) {
        // The same 4 bytes as a MenuCompiler patch row: command index, offset minus one (7 for
        // offset 8), length 1, value. colour("F0", 1) is {4, 7, 1, 1}.
        return new byte[] {(byte) index(cmd), 7, 1, (byte) colour};
    }

    static byte[] rows(byte[]... rows) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // One count byte, then the rows back to back. rows() with no arguments is the single byte
        // 0.
        b.write(rows.length);
        for (byte[] r : rows) {
            b.write(r, 0, r.length);
        }
        return b.toByteArray();
    }
}
