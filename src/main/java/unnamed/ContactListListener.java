package unnamed;

/**
 * Hears the taps on a contact list: on a contact row, by its position, or on the header. Each
 * returns whether it handled the tap.
 */
public interface ContactListListener {

    boolean onContactItemClick(int position);

    boolean onHeaderClick();
}
