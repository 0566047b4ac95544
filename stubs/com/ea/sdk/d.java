// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the canvas that hosts the game.
// It runs the frame loop, paints through the game and turns MIDP key codes into SDK key bits.
package com.ea.sdk;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class d extends Canvas implements Runnable {
    a game;
    volatile boolean running;

    public d() {
        setFullScreenMode(true);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                game.a(start);
            }
            repaint();
            serviceRepaints();
            long wait = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    protected void paint(Graphics gr) {
        if (game != null) {
            synchronized (this) {
                game.a(new o(gr));
            }
        }
    }

    static int keyBits(int code, int action) {
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return 0x80 << (code - KEY_NUM0);
        }
        switch (code) {
            case KEY_STAR: return 0x20000;
            case KEY_POUND: return 0x40000;
            case -6: case -21: return 0x20;
            case -7: case -22: return 0x40;
            case -8: return 0x80000;
        }
        switch (action) {
            case UP: return 0x1;
            case DOWN: return 0x2;
            case LEFT: return 0x4;
            case RIGHT: return 0x8;
            case FIRE: return 0x10;
        }
        return 0;
    }

    private int keyBits(int code) {
        int action = 0;
        try {
            action = getGameAction(code);
        } catch (IllegalArgumentException e) {
        }
        return keyBits(code, action);
    }

    protected void keyPressed(int code) {
        int bits = keyBits(code);
        if (bits != 0 && game != null) {
            synchronized (this) {
                game.a(bits, System.currentTimeMillis());
            }
        }
    }

    protected void keyReleased(int code) {
        int bits = keyBits(code);
        if (bits != 0 && game != null) {
            synchronized (this) {
                game.b(bits, System.currentTimeMillis());
            }
        }
    }

    protected void showNotify() {
        if (game != null) {
            game.c();
        }
    }

    protected void hideNotify() {
        if (game != null) {
            game.b();
        }
    }
}
