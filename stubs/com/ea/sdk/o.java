// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the graphics context
// (wraps lcdui.Graphics).
package com.ea.sdk;

import javax.microedition.lcdui.Graphics;

public class o {
    final Graphics gr;

    public o(Graphics gr) {
        this.gr = gr;
    }

    public void a(int rgb) {
        gr.setColor(rgb);
    }

    public void setColor(int rgb) {
        a(rgb);
    }

    public void b(int x, int y, int w, int h) {
        gr.drawRect(x, y, w, h);
    }

    public void c(int x, int y, int w, int h) {
        gr.fillRect(x, y, w, h);
    }

    public void d(int x, int y, int w, int h) {
        gr.setClip(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        d(x, y, w, h);
    }

    /**
     * A null image draws nothing here, whereas lcdui drawImage throws NullPointerException.
     */
    public void a(h img, int x, int y, int anchor) {
        if (img != null) {
            gr.drawImage(img.image, x, y, anchor);
        }
    }

    public void drawImage(h img, int x, int y, int anchor) {
        a(img, x, y, anchor);
    }

    public void a(h img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null) {
            gr.drawRegion(img.image, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    public void a(int[] argb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        gr.drawRGB(argb, off, scan, x, y, w, h, alpha);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        gr.drawLine(x1, y1, x2, y2);
    }
}
