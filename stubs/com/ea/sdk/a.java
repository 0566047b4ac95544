// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the application callbacks
// that the SDK's canvas drives (implemented by the game's GameDelegate).
package com.ea.sdk;

public interface a {
    void a();

    void a(long timeMs);

    void a(o g);

    void b();

    void c();

    void d();

    void a(int keyBits, long timeMs);

    void b(int keyBits, long timeMs);
}
