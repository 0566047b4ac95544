// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the MIDlet that the host starts.
package com.ea.sdk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import unnamed.GameDelegate;

public class SDKMIDlet extends MIDlet {
    static SDKMIDlet instance;
    d canvas;

    public SDKMIDlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new d();
            canvas.game = new GameDelegate(canvas);
            canvas.game.a();
            canvas.running = true;
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        if (canvas != null && canvas.game != null) {
            canvas.game.b();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
            if (canvas.game != null) {
                canvas.game.d();
            }
        }
    }

    public static String a(String key) {
        return instance == null ? null : instance.getAppProperty(key);
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
