/*
 * Declares two Glide option keys for GIF loading: the decode format, defaulting to
 * DecodeFormat.DEFAULT, and whether animation is disabled, defaulting to false.
 */
package unnamed;

import com.bumptech.glide.load.DecodeFormat;

public abstract class GifOptions {
  @SuppressWarnings("WeakerAccess")
  public static final Option DECODE_FORMAT = Option.create(DecodeFormat.DEFAULT, "com.bumptech.glide.load.resource.gif"
      + ".GifOptions.DecodeFormat");

  @SuppressWarnings("WeakerAccess")
  public static final Option DISABLE_ANIMATION = Option.create(
      false,
      "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
