package unnamed;

/** A share target of the shortcuts meta-data: the data it takes, the activity it opens, its categories. */
public final class ShareTarget {
    public final ShareTargetData[] targetData;
    public final String targetClass;
    public final String[] categories;

    public ShareTarget(ShareTargetData[] targetData, String targetClass, String[] categories) {
        this.targetData = targetData;
        this.targetClass = targetClass;
        this.categories = categories;
    }
}
