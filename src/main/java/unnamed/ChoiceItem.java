package unnamed;

import java.util.ArrayList;

/**
 * One choice of a poll as a row shows it: the choice, its votes and the avatars of its first voters.
 */
public final class ChoiceItem {

    public final Choice choice;
    public final int order;

    /**
     * The avatars of the voters, as they are fetched; items is the same list.
     */
    public final ArrayList avatars = new ArrayList();
    public final ArrayList items = this.avatars;
    public final ArrayList voters = new ArrayList();

    public int voteCount;
    public boolean selected;
    public Object value;

    public ChoiceItem(Choice choice) {
        this.choice = choice;
        this.order = choice.index;
        this.value = choice;
    }
}
