package unnamed;

import com.ea.sdk.d;
import com.ea.sdk.o;
import javax.microedition.lcdui.Image;

/** Drives the game as the SDK's canvas does: GameDelegate, a frame every 60 ms, paint, key bits. */
final class Phone {
    static final int UP = 0x1, DOWN = 0x2, LEFT = 0x4, RIGHT = 0x8, FIRE = 0x10, SOFT_LEFT = 0x20,
            SOFT_RIGHT = 0x40, STAR = 0x20000, POUND = 0x40000;

    final Image screen = Emulator.screen();
    final GameDelegate game = new GameDelegate(new d());
    private final o graphics = new o(screen.getGraphics());
    /**
     * Each frame advances this clock by 60 ms.
     */
    long time = 1000000L;

    Phone() {
        game.a();
    }

    static int digit(int n) {
        return 0x80 << n;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            time += 60;
            game.a(time);
            game.a(graphics);
        }
    }

    void press(int bits) {
        // Key down, one frame, key up, then two frames, so the press and the release fall on
        // separate frames.
        game.a(bits, time);
        frames(1);
        game.b(bits, time);
        frames(2);
    }

    /**
     * Plays the calendar on as the season cheat does (no stops; matches are played out, random events
     * answered with their first answer) until done holds, then stops it with key 0.
     */
    void fastForward(java.util.function.BooleanSupplier done, int maxFrames) {
        // Cheat mode with a 10 ms calendar step. Mode 11 is answered with FIRE, and mode 3 is
        // forced back to mode 2.
        GameState.cheatMode = 1;
        GameState.calendarStepDelay = 10;
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            if (GameState.gameMode == 11) {
                press(FIRE);
            } else if (GameState.gameMode == 3) {
                GameState.setGameMode(2);
            }
            frames(1);
        }
        // Key 0 stops the fast calendar.
        press(digit(0));
        frames(5);
    }

    /** Runs frames until the game shows the given page of the given scene (scene 1: the game, 2: start-up). */
    boolean waitFor(int scene, int page, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (GameScreen.currentState == scene && GameScreen.currentIndex == page) {
                frames(10);
                // The page must still show ten frames later, so a page the game only passes
                // through does not count.
                if (GameScreen.currentState == scene && GameScreen.currentIndex == page) {
                    return true;
                }
            }
            frames(1);
        }
        return false;
    }

    /** From the start: English (asked while no language is saved), sound on, logos, loading, the main menu (page 2). */
    void toMainMenu() {
        for (int i = 0; i < 200 && GameScreen.currentState != 2; i++) {
            frames(1);
        }
        // Page 0 shows only while no language is saved, and FIRE picks the first entry.
        if (waitFor(2, 0, 20)) {
            press(FIRE);
        }
        if (!waitFor(2, 1, 200)) {
            throw new AssertionError("no sound page");
        }
        press(FIRE);
        if (!waitFor(1, 2, 1000)) {
            throw new AssertionError("no main menu: scene " + GameScreen.currentState + " page " + GameScreen.currentIndex);
        }
    }
}
