package unnamed;

/**
 * One step of an onboarding list: its text and its illustration.
 */
public final class StepItem {

    public final String text;
    public final int imageId;

    public StepItem(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }
}
