/*
 * Builds a GameMain from the host passed to the constructor and forwards every call to the
 * same-named method on it, unchanged, including paint with o and key press and release.
 */
package unnamed;

import com.ea.sdk.o;

public class GameDelegate implements com.ea.sdk.a
{
    /**
     * Created once per delegate; each call goes to this instance.
     */
    GameMain game;
    
    public GameDelegate(final com.ea.sdk.d host) {
        this.game = new GameMain(host);
    }
    
    @Override
    public void a() {
        this.game.a();
    }
    
    public void a(final long time) {
        this.game.a(time);
    }
    
    @Override
    public void a(final o o) {
        this.game.a(o);
    }
    
    public void c() {
        this.game.c();
    }
    
    public void b() {
        this.game.b();
    }
    
    public void d() {
        this.game.d();
    }
    
    public void a(final int keyCode, final long time) {
        this.game.a(keyCode, time);
    }
    
    public void b(final int keyCode, final long time) {
        this.game.b(keyCode, time);
    }
}
