/*
 * Chooses RANDOM_SOURCE once, when the class loads. It uses a RandomProvider when
 * PlatformVersion.apiLevel is known and below 34, and a DefaultRandomSource otherwise, including
 * when the level is null.
 */
package unnamed;

public abstract class Platform {
  public static final RandomSource RANDOM_SOURCE;

  static {
    Integer version = PlatformVersion.apiLevel;
    RANDOM_SOURCE = version != null && version.intValue() < 34 ? new RandomProvider() : new DefaultRandomSource();
  }

  public Platform() {}

  public Platform(int ignored) {}
}
