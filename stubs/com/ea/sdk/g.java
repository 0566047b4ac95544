// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the static facade for images,
// text drawing with the current font, the language header and text banks, and record storage.
// Fonts are MIDP fonts: a font's .rff holds two bytes, the MIDP size and style, and the colour of
// a font row is the first pixel of that row's swatch image.
package com.ea.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class g {
    static final class F {
        final Font font;
        final int rgb;

        F(Font font, int rgb) {
            this.font = font;
            this.rgb = rgb;
        }
    }

    private static o target;
    private static Font font = Font.getDefaultFont();
    private static int rgb = 0xFFFFFF;
    private static int fontSet;
    private static String[] languages = new String[] {"en"};
    private static int language;
    private static String[] strings = new String[0];

    // images, graphics target and fonts

    public static h a(byte[] data, int off, int len) {
        return new h(Image.createImage(data, off, len));
    }

    public static h createImage(int w, int h) {
        return new h(Image.createImage(w, h));
    }

    public static void a(o gr) {
        target = gr;
    }

    public static void setGraphics(o gr) {
        a(gr);
    }

    public static Object a(h glyphs, byte[] rff) {
        int size = rff != null && rff.length > 0 ? rff[0] : Font.SIZE_MEDIUM;
        int style = rff != null && rff.length > 1 ? rff[1] : Font.STYLE_PLAIN;
        return new F(Font.getFont(Font.FACE_PROPORTIONAL, style, size), rgb);
    }

    public static void a(Object f) {
        if (f instanceof F) {
            font = ((F) f).font;
            rgb = ((F) f).rgb;
        }
    }

    public static void a(h glyphImage) {
        if (glyphImage != null) {
            int[] pixel = new int[1];
            glyphImage.image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
            rgb = pixel[0] & 0xFFFFFF;
        }
    }

    public static Object a() {
        return new F(font, rgb);
    }

    public static int a(Text t) {
        return font.charsWidth(t.chars, 0, t.len);
    }

    public static void b(int set) {
        fontSet = set;
    }

    public static void selectFont(int set) {
        b(set);
    }

    public static void drawText(Text t, int start, int len, int x, int y, int anchor) {
        Graphics gr = target.gr;
        gr.setFont(font);
        gr.setColor(rgb);
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
            anchor &= ~Graphics.VCENTER;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        gr.drawChars(t.chars, start, len, x, y, anchor);
    }

    // Line table: [0] = line count n, [1..n] = start of each line, [n+1] = end of the text.
    public static short[] wrapText(Text t, int start, int len, short[] reuse, int maxWidth, short newline) {
        short[] lines = new short[len + 2];
        int count = 0;
        int end = start + len;
        int pos = start;
        while (pos < end) {
            lines[++count] = (short) pos;
            int lineEnd = pos;
            int lastSpace = -1;
            while (lineEnd < end && t.chars[lineEnd] != newline) {
                if (t.chars[lineEnd] == ' ') {
                    lastSpace = lineEnd;
                }
                if (font.charsWidth(t.chars, pos, lineEnd + 1 - pos) > maxWidth && lineEnd > pos) {
                    if (lastSpace > pos) {
                        lineEnd = lastSpace;
                    }
                    break;
                }
                lineEnd++;
            }
            pos = lineEnd < end && (t.chars[lineEnd] == newline || t.chars[lineEnd] == ' ') ? lineEnd + 1 : lineEnd;
        }
        lines[0] = (short) count;
        lines[count + 1] = (short) end;
        if (reuse != null && reuse.length >= count + 2) {
            System.arraycopy(lines, 0, reuse, 0, count + 2);
            return reuse;
        }
        short[] result = new short[count + 2];
        System.arraycopy(lines, 0, result, 0, count + 2);
        return result;
    }

    public static int getLineHeight() {
        return font.getHeight();
    }

    public static void drawWrappedText(Text t, short[] lines, int firstIndex, int count, int x, int y, int anchor) {
        for (int i = firstIndex; i < firstIndex + count && i <= lines[0]; i++) {
            int from = lines[i];
            int to = lines[i + 1];
            while (to > from && (t.chars[to - 1] == '|' || t.chars[to - 1] == ' ')) {
                to--;
            }
            drawText(t, from, to - from, x, y, anchor);
            y += font.getHeight();
        }
    }

    // language header and text banks

    public static void a(byte[] hdr) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(hdr));
            String[] codes = new String[in.readUnsignedByte()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = in.readUTF();
            }
            languages = codes;
        } catch (Exception e) {
        }
    }

    public static int d(int lang) {
        if (lang >= 0 && lang < languages.length) {
            return lang;
        }
        if (languages.length < 2) {
            return 0;
        }
        String locale = System.getProperty("microedition.locale");
        for (int i = 0; locale != null && i < languages.length; i++) {
            if (locale.startsWith(languages[i])) {
                return -1 - i;
            }
        }
        return -1;
    }

    public static int resolve(int lang) {
        return d(lang);
    }

    public static void c(int lang) {
        language = lang;
    }

    public static void select(int lang) {
        c(lang);
    }

    public static void a(int lang, int bank, Text store) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                    n.a("/txt_" + languages[lang] + "_" + bank, null, 0)));
            String[] loaded = new String[in.readUnsignedShort()];
            store.setLength(0);
            for (int i = 0; i < loaded.length; i++) {
                loaded[i] = in.readUTF();
                store.append(loaded[i]);
            }
            strings = loaded;
        } catch (Exception e) {
            System.out.println("text bank " + lang + "/" + bank + " not loaded: " + e);
        }
    }

    public static void load(int lang, int bank, Text store) {
        a(lang, bank, store);
    }

    public static Text getString(int id, Text reuse) {
        return new Text(id >= 0 && id < strings.length && strings[id] != null ? strings[id] : "");
    }

    // record storage: record id k is the only record of the record store "ea<k>"

    public static byte[] e(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("ea" + id, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    public static byte[] readRecord(int id) throws Exception {
        return e(id);
    }

    public static void a(int id, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore("ea" + id, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static void writeRecord(int id, byte[] data) throws Exception {
        a(id, data);
    }

    public static boolean isEmpty(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore("ea" + id, false);
            boolean empty = store.getNumRecords() == 0;
            store.closeRecordStore();
            return empty;
        } catch (Exception e) {
            return true;
        }
    }

    public static void deleteRecord(int id) throws Exception {
        RecordStore.deleteRecordStore("ea" + id);
    }
}
