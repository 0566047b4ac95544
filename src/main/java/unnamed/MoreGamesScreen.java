/*
 * Sizes the k base from the caller; a(o) calls o.d, o.a(0) and o.c over a fixed 240 by 320 area.
 */
package unnamed;

import com.ea.sdk.o;

class MoreGamesScreen extends com.ea.sdk.k
{
    MoreGamesScreen(final int width, final int height) {
        super(width, height);
    }
    
    public void a(final o o) {
        o.d(0, 0, 240, 320);
        o.a(0);
        o.c(0, 0, 240, 320);
    }
}
