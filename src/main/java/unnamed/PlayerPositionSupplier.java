/*
 * Adapts one Player getter to SimpleBasePlayer.PositionSupplier, so the value is read from the
 * player each time get() is called rather than captured once.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

// Supplies one of the player's position values, selected by kind.
public final class PlayerPositionSupplier implements SimpleBasePlayer.PositionSupplier {

    /**
     * 0 gives the current position, 1 the buffered position, 2 the content position and 3 the
     * content buffered position. Any other value returns the total buffered duration.
     */
    public final int kind;

    public final Player player;

    public PlayerPositionSupplier(int i, Player player) {
        this.kind = i;
        this.player = player;
    }

    @Override // androidx.media3.common.SimpleBasePlayer.PositionSupplier
    public final long get() {
        int i = this.kind;
        Player player = this.player;
        switch (i) {
            case 0:
                return player.getCurrentPosition();
            case 1:
                return player.getBufferedPosition();
            case 2:
                return player.getContentPosition();
            case 3:
                return player.getContentBufferedPosition();
            default:
                return player.getTotalBufferedDuration();
        }
    }
}
