package unnamed;

/** One page of the what's new dialog: its text and, when the news has one, its image's URL. */
public final class WhatsNewPage {
    public final String text;
    public String imageUrl;

    public WhatsNewPage(String text) {
        this.text = text;
    }
}
