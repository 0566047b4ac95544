// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: mutable text. A placeholder is a
// backslash followed by a code char c and is replaced by args[c - '0']; '|' is a forced line break.
package com.ea.sdk;

public class Text {
    char[] chars;
    int len;

    public Text() {
        this(16, 0);
    }

    public Text(int capacity, int length) {
        chars = new char[Math.max(capacity, length)];
        len = length;
    }

    public Text(char[] src, int off, int length) {
        this(length, length);
        System.arraycopy(src, off, chars, 0, length);
    }

    Text(String s) {
        this(s.toCharArray(), 0, s.length());
    }

    public int d() {
        return len;
    }

    public int length() {
        return len;
    }

    public void d(int length) {
        if (length > chars.length) {
            char[] grown = new char[Math.max(length, chars.length * 2)];
            System.arraycopy(chars, 0, grown, 0, len);
            chars = grown;
        }
        for (int i = len; i < length; i++) {
            chars[i] = 0;
        }
        len = length;
    }

    public void setLength(int length) {
        d(length);
    }

    public char b(int i) {
        return chars[i];
    }

    public char charAt(int i) {
        return chars[i];
    }

    public void a(int i, char c) {
        chars[i] = c;
    }

    public void setCharAt(int i, char c) {
        a(i, c);
    }

    public Text substring(int from, int to) {
        return new Text(chars, from, to - from);
    }

    public Text format(Text[] args) {
        Text out = new Text(len, 0);
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            if (c == '\\' && i + 1 < len && args != null) {
                int slot = chars[++i] - '0';
                if (slot >= 0 && slot < args.length && args[slot] != null) {
                    out.appendText(args[slot]);
                }
            } else {
                out.append(c);
            }
        }
        return out;
    }

    public Text snapshotWithBank(Text[] args) {
        return format(args);
    }

    public Text snapshot() {
        return substring(0, len);
    }

    void append(char c) {
        d(len + 1);
        chars[len - 1] = c;
    }

    public void append(String s) {
        for (int i = 0; i < s.length(); i++) {
            append(s.charAt(i));
        }
    }

    public void appendNumber(int n) {
        append(Integer.toString(n));
    }

    public void appendText(Text t) {
        for (int i = 0; i < t.len; i++) {
            append(t.chars[i]);
        }
    }

    public String toString() {
        return new String(chars, 0, len);
    }
}
