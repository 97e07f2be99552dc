package unnamed;

/** Sizes shared by the screens: the smallest an avatar shrinks to when its screen scrolls. */
public final class UiDimensions {
    /** The avatar's shrunk size: Theme.AVATAR_SIZE (86 design units scaled to the screen height). */
    public static final float minAvatarSize = Theme.AVATAR_SIZE > 0 ? Theme.AVATAR_SIZE : 86 * Theme.DESIGN_HEIGHT_RATIO;

    private UiDimensions() {
    }
}
