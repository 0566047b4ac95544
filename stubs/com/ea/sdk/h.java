// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: an image (wraps lcdui.Image).
package com.ea.sdk;

import javax.microedition.lcdui.Image;

public class h {
    final Image image;

    h(Image image) {
        this.image = image;
    }

    public int b() {
        return image.getWidth();
    }

    public int c() {
        return image.getHeight();
    }

    public o getGraphics() {
        return new o(image.getGraphics());
    }
}
