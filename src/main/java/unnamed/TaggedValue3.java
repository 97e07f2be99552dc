package unnamed;

/**
 * Holds one payload, and tag tells which. 3 means contentValue, 6 means mediaValue, and any other
 * tag chosen by the caller goes with text. The unused fields are null.
 */
public final class TaggedValue3 {

    public final int tag;

    public final String text;

    public final StorageItem contentValue;

    public final FrameStats mediaValue;

    public TaggedValue3(int tag, String text) {

        this.tag = tag;
        this.text = text;
        this.contentValue = null;
        this.mediaValue = null;
    }

    public TaggedValue3(StorageItem contentValue) {

        this.tag = 3;
        this.text = null;
        this.contentValue = contentValue;
        this.mediaValue = null;
    }

    public TaggedValue3(FrameStats frameStats) {

        this.tag = 6;
        this.text = null;
        this.contentValue = null;
        this.mediaValue = frameStats;
    }
}
