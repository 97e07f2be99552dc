package unnamed;

/**
 * How the call screen lays out its video: the default layout or extended over the whole screen.
 */
public enum ThemeMode {
    DEFAULT,
    EXTEND
}
