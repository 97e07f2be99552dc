/*
 * Runnable that calls release on the held ExoPlayer when run, so the release happens on whatever
 * thread executes it.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerReleaser
  implements Runnable
{
  public final byte kind;
  public final ExoPlayer player;
  
  public PlayerReleaser(ExoPlayer player, byte kind)
  {
    this.kind = kind;
    this.player = player;
  }
  
  @Override
  public final void run()
  {
    byte kind = this.kind;
    player.release();
  }
}
