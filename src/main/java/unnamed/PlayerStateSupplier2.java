/*
 * Defers one call to a static SimpleBasePlayer helper until get() runs, carrying the player state
 * and one argument. The kind byte picks the helper and the type that value is cast to. The first
 * constructor fixes kind 5 with the player itself as the value, while the second takes any kind;
 * get() sends every kind outside 0 to 6 to the last helper.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Size;

public final class PlayerStateSupplier2 implements ObjectSupplier {

  public final byte kind;
  public final SimpleBasePlayer.State state;
  public final Object value;

  public PlayerStateSupplier2(SimpleBasePlayer simpleBasePlayer, SimpleBasePlayer.State state) {
    kind = 5;
    value = simpleBasePlayer;
    this.state = state;
  }

  @Override
  public final Object get() {
    byte kind = this.kind;
    Object value = this.value;
    SimpleBasePlayer.State state = this.state;
    // If value's type doesn't match its kind, the cast throws ClassCastException.
    switch (kind) {
      case 0:
        return SimpleBasePlayer.i(state, (Size) value);
      case 1:
        return SimpleBasePlayer.q(state, (MediaMetadata) value);
      case 2:
        return SimpleBasePlayer.D(state, (SurfaceHolder) value);
      case 3:
        return SimpleBasePlayer.b(state, (SurfaceView) value);
      case 4:
        return SimpleBasePlayer.w(state, (AudioAttributes) value);
      case 5:
        return SimpleBasePlayer.S((SimpleBasePlayer) value, state);
      case 6:
        return SimpleBasePlayer.y(state, (PlaybackParameters) value);
      default:
        return SimpleBasePlayer.M(state, (TrackSelectionParameters) value);
    }
  }

  public PlayerStateSupplier2(SimpleBasePlayer.State state, Object value, byte kind) {
    this.kind = kind;
    this.state = state;
    this.value = value;
  }
}
