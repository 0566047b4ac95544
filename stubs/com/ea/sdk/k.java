// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the "more games" screen of EA's
// ad/cross-sell service. A plain stand-in: it is always ready, shows the game's own background with
// no offers, and any key closes it.
package com.ea.sdk;

public abstract class k {
    private boolean active;

    public k(int w, int h) {
    }

    public void a(Object[] fonts) {
    }

    public void a(byte[] data) {
    }

    public boolean a() {
        return true;
    }

    public void a(String origin) {
        active = true;
    }

    public boolean c() {
        return active;
    }

    public void d() {
    }

    public void b(o gr) {
        a(gr);
    }

    public void a(int keyBits) {
        active = false;
    }

    public abstract void a(o gr);
}
