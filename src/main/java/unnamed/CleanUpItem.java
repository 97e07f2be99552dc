/*
 * Tagged holder for one entry, where tag tells which field carries the value. The first
 * constructor takes the tag from the caller and sets only text; the other two fix the tag at 3 or
 * 6 and set only contentValue or mediaValue, leaving the rest null.
 */
package unnamed;

public final class CleanUpItem {

    public final int tag;

    public final String text;

    public final StorageItem contentValue;

    public final FrameStats mediaValue;

    /**
     * Tag is whatever the caller passes; both value fields stay null here.
     */
    public CleanUpItem(int tag, String text) {

        this.tag = tag;
        this.text = text;
        this.contentValue = null;
        this.mediaValue = null;
    }

    public CleanUpItem(StorageItem contentValue) {

        this.tag = 3;
        this.text = null;
        this.contentValue = contentValue;
        this.mediaValue = null;
    }

    public CleanUpItem(FrameStats frameStats) {

        this.tag = 6;
        this.text = null;
        this.contentValue = null;
        this.mediaValue = frameStats;
    }
}
