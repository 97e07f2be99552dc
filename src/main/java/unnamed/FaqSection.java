package unnamed;

import java.util.ArrayList;

/**
 * A section of the frequently asked questions: its title and its questions (FaqItem).
 */
public final class FaqSection {
    public final String title;
    public final ArrayList items = new ArrayList();

    public FaqSection(String title) {
        this.title = title;
    }
}
