package unnamed;

/**
 * Option keys are the full string names, so renaming them changes lookups. Animation is enabled by
 * default.
 */
public abstract class GifOptions {
  @SuppressWarnings("WeakerAccess")
  public static final Option DECODE_FORMAT = Option.a(DecodeFormat.g, "com.bumptech.glide.load.resource.gif"
      + ".GifOptions.DecodeFormat");

  @SuppressWarnings("WeakerAccess")
  public static final Option DISABLE_ANIMATION = Option.a(
      false,
      "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
