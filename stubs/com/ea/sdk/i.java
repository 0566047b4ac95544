// Stand-in for EA's mobile SDK (com.ea.sdk), which cannot be had: the sound player, playing the
// WAV bytes that the provider f hands over through MMAPI while sound is on.
package com.ea.sdk;

import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class i {
    private static i instance;
    private f provider;
    private final Player[] players = new Player[6];
    private boolean on = true;

    public static i a() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    public void a(f provider) {
        this.provider = provider;
    }

    public void a(int id) throws Exception {
        if (players[id] == null && provider != null) {
            byte[] data = provider.a(id);
            if (data != null) {
                players[id] = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
                players[id].realize();
                players[id].prefetch();
            }
        }
    }

    public void b(int id) {
        if (players[id] != null) {
            players[id].close();
            players[id] = null;
        }
    }

    public void c() {
        for (int id = 0; id < players.length; id++) {
            try {
                if (players[id] != null) {
                    players[id].stop();
                }
            } catch (Exception e) {
            }
        }
    }

    public void c(int id) throws Exception {
        if (on) {
            a(id);
            if (players[id] != null) {
                players[id].stop();
                players[id].setMediaTime(0);
                players[id].start();
            }
        }
    }

    public void a(boolean on) {
        this.on = on;
    }

    public boolean d() {
        return on;
    }
}
