package unnamed;

/**
 * A stored sharing shortcut with where its icon comes from: a resource name or a saved bitmap.
 */
public final class ShortcutTarget {
    public final TargetInfo info;
    public final String iconResourceName;
    public final String iconBitmapPath;

    public ShortcutTarget(TargetInfo info, String iconResourceName, String iconBitmapPath) {
        this.info = info;
        this.iconResourceName = iconResourceName;
        this.iconBitmapPath = iconBitmapPath;
    }
}
