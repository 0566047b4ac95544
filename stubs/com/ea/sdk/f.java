// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the provider of sound data
// that the sound player i asks for a sound's bytes.
package com.ea.sdk;

public interface f {
    byte[] a(int soundId);
}
