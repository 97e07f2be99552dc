/*
 * Defers a call to one of four static SimpleBasePlayer methods, giving each the stored state and
 * flag. The variant chooses the method: 0 picks b0, 1 picks a0, and 2 picks n0.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements ObjectSupplier {

    public final byte variant;

    public final SimpleBasePlayer.State state;

    public final boolean flag;

    public PlayerStateSupplier(SimpleBasePlayer.State state, boolean flag, byte variant) {

        this.variant = variant;
        this.state = state;
        this.flag = flag;
    }

    @Override
    public final Object get() {

        switch (variant) {
            case 0:
                return SimpleBasePlayer.b0(state, flag);
            case 1:
                return SimpleBasePlayer.a0(state, flag);
            case 2:
                return SimpleBasePlayer.n0(state, flag);
        }

        // Any other variant, such as 3 or -1, calls m0.
        return SimpleBasePlayer.m0(state, flag);
    }
}
