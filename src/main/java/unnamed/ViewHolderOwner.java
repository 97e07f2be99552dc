package unnamed;

/**
 * What owns a list row: the screen that hears of an action on its item.
 */
public class ViewHolderOwner {

    /** A screen that acts on an item of its list. */
    public interface Host {

        void onItemAction();

        /** The item was clicked. */
        void onItemClick();
    }

    public final Host activity;

    public ViewHolderOwner(Host activity) {
        this.activity = activity;
    }
}
