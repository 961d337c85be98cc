/*
 * Supplier that binds one SimpleBasePlayer.State to one of ten static SimpleBasePlayer methods,
 * chosen by kind. Every call to get repeats that call and caches nothing.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements Supplier2 {
    public final int kind;
    public final SimpleBasePlayer.State state;

    public PlayerStateSupplier(SimpleBasePlayer.State state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        SimpleBasePlayer.State state = this.state;
        switch (i) {
            case 0:
                return SimpleBasePlayer.s(state);
            case 1:
                return SimpleBasePlayer.f(state);
            case 2:
                return SimpleBasePlayer.k0(state);
            case 3:
                return SimpleBasePlayer.j0(state);
            case 4:
                return SimpleBasePlayer.U(state);
            case 5:
                return SimpleBasePlayer.n0(state);
            case 6:
                return SimpleBasePlayer.l(state);
            case 7:
                return SimpleBasePlayer.C(state);
            case 8:
                return SimpleBasePlayer.u(state);
            default:
                // Kinds 0 to 8 have their own branches; 9 and every other value end up here.
                return SimpleBasePlayer.i(state);
        }
    }
}
