/*
 * Supplies a value from one of the CompositionPlayer.Builder static helpers, chosen by a byte
 * code. The stored object is cast to the type that helper expects.
 */
package unnamed;

import androidx.media3.common.GlObjectsProvider;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.image.ImageDecoder;
import androidx.media3.transformer.AudioMixer;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.transformer.ImageReaderAdapter;

public final class CompositionPlayerBuilderSupplier implements ObjectSupplier {
  public final byte kind;
  public final Object obj;

  public CompositionPlayerBuilderSupplier(Object obj, byte kind) {
    this.kind = kind;
    this.obj = obj;
  }

  @Override
  public Object get() {

    // The stored object must match the code; for example, an AudioSink stored with code 0 throws
    // ClassCastException in get. Code 4 and any unlisted code, including negatives, use the image
    // decoder helper.
    switch (kind) {
      case 0:
        return CompositionPlayer.Builder.i((ImageReaderAdapter.Factory) obj);

      case 1:
        return CompositionPlayer.Builder.b((AudioSink) obj);

      case 2:
        return CompositionPlayer.Builder.j((GlObjectsProvider) obj);

      case 3:
        return CompositionPlayer.Builder.d((AudioMixer.Factory) obj);

      case 4:
      default:
        return CompositionPlayer.Builder.g((ImageDecoder.Factory) obj);
    }
  }
}
