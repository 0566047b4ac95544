/*
 * Runs the game's top-level state machine, where the host-driven tick a(long) and paint a(o) both
 * switch on one static state value that setState changes and configures. After a() selects state
 * 10, the first tick sets up sound, resources, tables, screen and game state, then enters a timed
 * loading sequence (states 0, 3, 5) that ends by jumping to its next state. States 1, 4 and 7 hand
 * ticks and paints to GameScreen, state 2 shows timed logos and state 8 passes ticks, paints and
 * keys to a MoreGamesScreen. Key callbacks collect raw codes into static masks, which the next
 * tick maps to game bits for GameScreen.updateScreen. Every field is static, so the instance
 * mainly carries the callbacks.
 */
package unnamed;

import com.ea.sdk.n;
import com.ea.sdk.o;

import javax.microedition.media.Manager;

public class GameMain implements com.ea.sdk.a, com.ea.sdk.f
{
    private static boolean soundsReleased;
    public static com.ea.sdk.d host;
    /**
     * Current state code, read by tick, paint and key handling and written only through setState.
     */
    private static int state;
    private static com.ea.sdk.h logoImage;
    private static com.ea.sdk.h logoOverlay;
    private static com.ea.sdk.h spareImage;
    private static int logoIndex;
    private static int logoStartTime;
    /**
     * Tick counter of a loading sequence; setState starts it at -2, so step 0 comes two ticks
     * later.
     */
    private static int stateTicks;
    /**
     * Number of load steps; the sequence moves to nextState when stateTicks reaches stateLength +
     * 2.
     */
    private static int stateLength;
    private static int nextState;
    private static int sceneIndex;
    /**
     * Passed to GameScreen.loadStage and reset to -1 whenever a loading sequence finishes.
     */
    public static int startPage;
    /**
     * Set from outside; when a tick finds it nonzero, stateTicks drops to -1 so the next tick
     * reruns step 0, which clears it again.
     */
    public static int holdFrames;
    public static int errorFlag;
    private static boolean moreGamesReady;
    /**
     * Raw key codes currently down.
     */
    private static int heldKeys;
    /**
     * Raw codes pressed or released since the last tick; each tick clears both.
     */
    private static int pressedKeys;
    private static int releasedKeys;
    private static com.ea.sdk.i soundPlayer;
    private static boolean soundEnabled;
    private static boolean[] soundLoaded;
    public static boolean paused;
    public static GameMain instance;
    /**
     * Mapped bits of the latest key press; zeroed on any release and by resetInput.
     */
    public static int keyFlags;
    public static long startTime;
    /**
     * Set by c() and b() and passed to updateScreen; in state 3 it makes the next paint clear the
     * screen.
     */
    public static boolean repaintNeeded;
    public static long frameTime;
    public static boolean aborted;
    public static boolean finished;
    public static long lastUpdateTime;
    /**
     * Created by initMoreGames at step 1 of state 3 and set to null at step 0 of states 0 and 3,
     * so state 8 needs a finished state 3 sequence first.
     */
    private static com.ea.sdk.k moreGames;
    
    /**
     * Stores host and instance in static fields shared by every GameMain; a later instance
     * replaces both.
     */
    public GameMain(final com.ea.sdk.d host) {
        GameMain.host = host;
        this.instance = this;
    }
    
    /**
     * Defers setup: state 10 makes the next tick run initGame, while paint only clears the screen.
     */
    public void a() {
        setState(10);
    }
    
    /**
     * The sound player gets this object through soundPlayer.a first, and the resource index is
     * loaded before TrigTables.init, which reads its tables through ResourceIndex; setState(0)
     * then starts the first loading sequence.
     */
    private void initGame() {
        soundPlayer = com.ea.sdk.i.a();
        GameMain.soundPlayer.a(this);
        ResourceIndex.loadIndex();
        TrigTables.init();
        GameScreen.init(GameMain.host);
        GameState.init();
        setState(0);
    }
    
    /**
     * One host tick that maps input, dispatches on state and stamps lastUpdateTime; any exception
     * from the state work is printed and the tick still completes.
     */
    public void a(final long frameTime) {
        if (Integer.parseInt("0") > 0 && GameMain.soundsReleased) {
            System.gc();
            try {
                GameMain.soundLoaded[Integer.parseInt("0") - 1] = false;
                GameMain.soundPlayer.a(Integer.parseInt("0") - 1);
            }
            catch (Exception ex) {}
            GameMain.soundsReleased = false;
        }
        try {
            GameMain.frameTime = frameTime;
            // keyFlags holds only the latest press and is zeroed on release, so a key pressed and
            // released between ticks is recovered from pressed & released; for example, raw 0x4
            // down and up gives mapKeys(0x4) = 0x1.
            int mappedKeys = GameMain.keyFlags;
            if (mappedKeys == 0) {
                mappedKeys = mapKeys(GameMain.pressedKeys & GameMain.releasedKeys);
            }
            // Cleared every tick so each press or release counts for one tick only.
            GameMain.releasedKeys = 0;
            GameMain.pressedKeys = 0;
            switch (GameMain.state) {
                case 0:
                case 3:
                case 5: {
                    updateSequence();
                    break;
                }
                case 1:
                case 4:
                case 7: {
                    GameScreen.updateScreen(frameTime, mappedKeys, GameMain.repaintNeeded);
                    // Input is reset after the screen has used it, so a held key is not reported
                    // again until a new press.
                    resetInput();
                    break;
                }
                case 2: {
                    updateLogo(frameTime);
                    break;
                }
                case 10: {
                    // Runs once, since initGame leaves state 10 through setState(0).
                    initGame();
                    break;
                }
                case 8: {
                    // Stays on the more-games screen while moreGames.c() is true; otherwise it
                    // calls g.b(2) and returns to state 4.
                    if (GameMain.moreGames.c()) {
                        GameMain.moreGames.d();
                        break;
                    }
                    com.ea.sdk.g.b(2);
                    setState(4);
                    break;
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        GameMain.lastUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Most states return from inside the switch, while 0 and 3 fall through to the clear and
     * progress-bar code below; any exception is swallowed.
     */
    public void a(final o o) {
        try {
            if (GameMain.state == 9) {
                return;
            }
            switch (GameMain.state) {
                case 0: {
                    // Forces a full clear on every paint while in state 0.
                    GameMain.repaintNeeded = true;
                    break;
                }
                case 1:
                case 4:
                case 7: {
                    GameScreen.paintScreen(o);
                    return;
                }
                case 3: {
                    // State 3 clears only when c() or b() has set repaintNeeded.
                    break;
                }
                case 5: {
                    GameScreen.paintScreen(o);
                    // State 5 draws the progress bar over the live screen, not over a cleared one.
                    GameScreen.drawProgressBar(o, GameMain.stateTicks, GameMain.stateLength);
                    return;
                }
                case 8: {
                    // Draws only while moreGames.c() holds; the tick leaves state 8 once it turns
                    // false.
                    if (GameMain.moreGames.c()) {
                        com.ea.sdk.g.a(o);
                        GameMain.moreGames.b(o);
                    }
                    return;
                }
                case 2: {
                    paintLogo(o);
                    return;
                }
                case 10: {
                    o.a(0);
                    o.d(0, 0, 240, 320);
                    o.c(0, 0, 240, 320);
                    return;
                }
                default: {
                    return;
                }
            }
            if (GameMain.repaintNeeded) {
                GameMain.repaintNeeded = false;
                o.a(0);
                o.d(0, 0, 240, 320);
                o.c(0, 0, 240, 320);
            }
            GameScreen.drawProgressBar(o, GameMain.stateTicks, GameMain.stateLength);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Every switch resets input and repaintNeeded; states 0, 3 and 5 get loading parameters, 2
     * restarts the logos and 8 opens the more-games screen, which needs moreGames set, while other
     * values such as 1, 4, 7 and 10 only change state.
     */
    public static void setState(final int state) {
        resetInput();
        GameMain.repaintNeeded = false;
        GameMain.state = state;
        switch (state) {
            case 0: {
                // State 0 loads scene 2 in four steps, then goes to state 1.
                GameMain.stateTicks = -2;
                GameMain.sceneIndex = 2;
                GameMain.stateLength = 4;
                GameMain.nextState = 1;
                break;
            }
            case 3: {
                // State 3 loads scene 1, then goes to state 4.
                GameMain.stateTicks = -2;
                GameMain.sceneIndex = 1;
                GameMain.stateLength = 4;
                GameMain.nextState = 4;
                break;
            }
            case 5: {
                // State 5 records scene 3, but its sequence calls no loadStage; it keeps the same
                // timing and ends with a handleCommand call before state 4.
                GameMain.stateTicks = -2;
                GameMain.sceneIndex = 3;
                GameMain.stateLength = 4;
                GameMain.nextState = 4;
                break;
            }
            case 2: {
                resetLogo();
                break;
            }
            case 8: {
                com.ea.sdk.g.b(4);
                GameMain.moreGames.a("mnu");
                break;
            }
        }
    }
    
    /**
     * With stateLength 4, the ticks run -1, then 0 (unload and first load step), 1 to 3 (load
     * steps), 4 and 5 (idle) and 6 (transition), so a sequence spans eight ticks after setState.
     */
    private static void updateSequence() {
        ++GameMain.stateTicks;
        if (GameMain.stateTicks == 0) {
            switch (GameMain.state) {
                case 3:
                case 0: {
                    // States 0 and 3 drop the current screen resources and the more-games screen
                    // before loading; state 5 keeps them.
                    GameScreen.unload();
                    clearMoreGames();
                    break;
                }
            }
            // The hold is cleared here, so only a hold set after step 0 delays the sequence.
            GameMain.holdFrames = 0;
        }
        if (GameMain.holdFrames != 0) {
            GameMain.stateTicks = -1;
            return;
        }
        // Reached two ticks after the last load step; startPage reverts to -1 before the next
        // state begins.
        if (GameMain.stateTicks == GameMain.stateLength + 2) {
            if (GameMain.state == 5) {
                GameScreen.handleCommand(GameScreen.currentState, GameScreen.currentIndex, 0, 50);
            }
            GameMain.startPage = -1;
            setState(GameMain.nextState);
        }
        else if (GameMain.stateTicks >= 0 && GameMain.stateTicks < GameMain.stateLength) {
            // stateTicks >> 2 is 0 for steps 0 to 3, so with stateLength 4 only this case runs,
            // and stateTicks & 0x3 is the step number given to loadStage.
            switch (GameMain.stateTicks >> 2) {
                case 0: {
                    switch (GameMain.state) {
                        case 3: {
                            // State 3 loads GameState and builds the more-games screen once, at
                            // step 1, then falls through to load its stage the same way as state
                            // 0.
                            if (GameMain.stateTicks == 1) {
                                GameState.load();
                                initMoreGames();
                            }
                        }
                        case 0: {
                            GameScreen.loadStage(GameMain.sceneIndex, GameMain.stateTicks & 0x3, GameMain.startPage);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
    
    private static void resetLogo() {
        // -1 makes the next updateLogo call advance at once to the first logo.
        GameMain.logoIndex = -1;
        GameMain.logoImage = null;
    }
    
    /**
     * Shows /logo0.png, /logo1.png and /logo2.png in turn, each until more than 2000 ms have
     * passed since it loaded, then switches to state 3. Both times are truncated to int, so the
     * difference stays consistent; for example, a logo loaded at 5000 advances on the first tick
     * at 7001 or later.
     */
    private static void updateLogo(final long time) {
        int target = -1;
        final int elapsed = (int)time - GameMain.logoStartTime;
        if (GameMain.logoIndex < 0) {
            // Runs only on the first call after resetLogo.
            GameScreen.prepareProgressLabel(1, 2);
        }
        if (elapsed > 2000 || GameMain.logoIndex < 0) {
            ++GameMain.logoIndex;
            GameMain.logoImage = null;
            GameMain.logoOverlay = null;
            // Index 3 means all three logos have been shown.
            if (GameMain.logoIndex >= 3) {
                target = 3;
            }
            else {
                GameMain.logoImage = ResourceIndex.loadImage("/logo" + GameMain.logoIndex + ".png");
                if (GameMain.logoIndex == 1) {
                    // Logo 1 also loads an overlay, which paintLogo draws only when
                    // GameScreen.activeLanguage is 1.
                    GameMain.logoOverlay = ResourceIndex.loadImage("/logo3.png");
                }
            }
            GameMain.logoStartTime = (int)time;
        }
        if (target >= 0) {
            setState(target);
        }
    }
    
    /**
     * Calls o.a(16777215) and o.c over the whole 240 by 320 area, then draws the current logo at
     * point (120, 160) with anchor 3; the overlay goes at y 160 plus half of logoImage.c(), with
     * anchor 17, and is drawn before the logo.
     */
    private static void paintLogo(final o o) {
        o.a(16777215);
        o.c(0, 0, 240, 320);
        if (GameMain.logoImage != null) {
            if (GameMain.logoIndex == 1 && GameScreen.activeLanguage == 1) {
                o.a(GameMain.logoOverlay, 120, 160 + (GameMain.logoImage.c() >> 1), 17);
            }
            o.a(GameMain.logoImage, 120, 160, 3);
        }
    }
    
    public static boolean isMoreGamesReady() {
        return GameMain.moreGamesReady;
    }
    
    /**
     * Builds a fresh 240 by 320 MoreGamesScreen, hands it the icon images and the /moregames data,
     * and keeps its a() result for isMoreGamesReady.
     */
    public static void initMoreGames() {
        GameMain.moreGames = new MoreGamesScreen(240, 320);
        final Object[] fonts = GameScreen.getIconImages();
        GameMain.moreGames.a(fonts);
        GameMain.moreGames.a(n.a("/moregames", null, 0));
        GameMain.moreGamesReady = GameMain.moreGames.a();
    }
    
    private static void clearMoreGames() {
        GameMain.moreGames = null;
    }
    
    public void c() {
        // c() and b() both request a full clear on the next paint in state 3, and the flag is also
        // passed to updateScreen.
        GameMain.repaintNeeded = true;
    }
    
    public void b() {
        GameMain.repaintNeeded = true;
    }
    
    public void d() {
    }
    
    /**
     * Clears held keys and the latest mapped press; pressedKeys and releasedKeys stay set until
     * the next tick.
     */
    public static void resetInput() {
        GameMain.heldKeys = 0;
        GameMain.keyFlags = 0;
    }
    
    /**
     * Translates raw key bits to game bits. Two raw groups feed the same outputs (0x1 or 0x200 to
     * 0x4, 0x2 or 0x8000 to 0x8, 0x4 or 0x800 to 0x1, 0x8 or 0x2000 to 0x2, 0x10 or 0x1000 to
     * 0x10), the rest map one to one and unknown bits are dropped; for example, 0x201 gives 0x4.
     */
    private static int mapKeys(final int keys) {
        int mapped = 0;
        if ((keys & 0x1) != 0x0) {
            mapped |= 0x4;
        }
        if ((keys & 0x2) != 0x0) {
            mapped |= 0x8;
        }
        if ((keys & 0x4) != 0x0) {
            mapped |= 0x1;
        }
        if ((keys & 0x8) != 0x0) {
            mapped |= 0x2;
        }
        if ((keys & 0x10) != 0x0) {
            mapped |= 0x10;
        }
        if ((keys & 0x20) != 0x0) {
            mapped |= 0x40;
        }
        if ((keys & 0x40) != 0x0) {
            mapped |= 0x20;
        }
        if ((keys & 0x100000) != 0x0) {
            mapped |= 0x80;
        }
        if ((keys & 0x80000) != 0x0) {
            mapped |= 0x200;
        }
        if ((keys & 0x200) != 0x0) {
            mapped |= 0x4;
        }
        if ((keys & 0x8000) != 0x0) {
            mapped |= 0x8;
        }
        if ((keys & 0x800) != 0x0) {
            mapped |= 0x1;
        }
        if ((keys & 0x2000) != 0x0) {
            mapped |= 0x2;
        }
        if ((keys & 0x1000) != 0x0) {
            mapped |= 0x10;
        }
        if ((keys & 0x80) != 0x0) {
            mapped |= 0x100;
        }
        return mapped;
    }
    
    /**
     * When GameScreen.currentIndex is 63, BitUtil.handleKey may take the key and nothing is
     * recorded. Otherwise the raw code is recorded and its mapping becomes keyFlags; the raw code
     * then goes to the more-games screen in state 8, or to GameState.processCheatKey in any other
     * state.
     */
    public void a(final int keyCode, final long time) {
        if (GameScreen.currentIndex == 63 && BitUtil.handleKey(keyCode)) {
            return;
        }
        GameMain.heldKeys |= keyCode;
        GameMain.pressedKeys |= keyCode;
        GameMain.keyFlags = mapKeys(keyCode);
        if (GameMain.state == 8) {
            GameMain.moreGames.a(keyCode);
        }
        else {
            GameState.processCheatKey(keyCode);
        }
    }
    
    /**
     * Drops the key from heldKeys and zeroes keyFlags, so the next tick falls back to the pressed
     * and released masks.
     */
    public void b(final int keyCode, final long time) {
        GameMain.heldKeys &= ~keyCode;
        GameMain.releasedKeys |= keyCode;
        GameMain.keyFlags = 0;
        GameMain.releasedKeys = keyCode;
    }
    
    public static void setSoundEnabled(final boolean soundEnabled) {
        GameMain.soundEnabled = soundEnabled;
    }
    
    public static boolean isSoundEnabled() {
        return GameMain.soundEnabled;
    }
    
    /**
     * Only ids 1, 2 and 3 make sound. Id 3 is treated as 1, and 1 plays a MIDP tone (note 60, 500
     * ms, volume 100) instead of a sample; id 2 goes to the sound player, whose errors go to Log,
     * which discards them. Any other id returns silently.
     */
    public static void playSound(int sound) {
        if (sound == 3) {
            sound = 1;
        }
        else if (sound != 1 && sound != 2) {
            return;
        }
        if (sound == 1) {
            try {
                Manager.playTone(60, 500, 100);
            }
            catch (Exception ex) {}
            return;
        }
        try {
            GameMain.soundPlayer.c(sound);
        }
        catch (Exception ex2) {
            Log.log("Sound error on " + sound);
        }
    }
    
    public static void releaseSounds() {
        if (Integer.parseInt("0") > 0) {
            GameMain.soundPlayer.c();
            if (!GameMain.soundsReleased) {
                for (int i = 0; i < 6; ++i) {
                    GameMain.soundPlayer.b(i);
                }
                System.gc();
                GameMain.soundsReleased = true;
            }
        }
        else {
            GameMain.soundPlayer.c();
        }
    }
    
    public static void setSoundOn(final boolean on) {
        GameMain.soundPlayer.a(on);
    }
    
    public static boolean isSoundOn() {
        return GameMain.soundPlayer.d();
    }
    
    @Override
    public byte[] a(final int id) {
        byte[] array = null;
        if (id < 6) {
            switch (id) {
                case 1: {
                    array = ResourceIndex.loadBytes("/whistle1.wav");
                    break;
                }
                case 2: {
                    array = ResourceIndex.loadBytes("/whistle2.wav");
                    break;
                }
                case 0: {
                    array = ResourceIndex.loadBytes("/click.wav");
                    break;
                }
                case 3: {
                    array = ResourceIndex.loadBytes("/crowd.wav");
                    break;
                }
                case 4: {
                    array = ResourceIndex.loadBytes("/boo.wav");
                    break;
                }
                case 5: {
                    array = ResourceIndex.loadBytes("/sms.wav");
                    break;
                }
            }
        }
        return array;
    }
    
    static {
        GameMain.soundsReleased = false;
        GameMain.spareImage = null;
        // -1 is the same value restored after every loading sequence.
        GameMain.startPage = -1;
        GameMain.soundLoaded = new boolean[6];
        GameMain.paused = false;
        GameMain.instance = null;
        GameMain.keyFlags = 0;
        GameMain.startTime = System.currentTimeMillis();
        GameMain.aborted = false;
        GameMain.finished = false;
        GameMain.lastUpdateTime = -1L;
    }
}
