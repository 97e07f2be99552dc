package unnamed;

/**
 * Hears the long presses on the conversations of a tab, which open the conversation's shortcut
 * menu in that tab.
 */
public final class ShortcutListener {
    public final ConnectionState fragment;

    public ShortcutListener(ConnectionState fragment) {
        this.fragment = fragment;
    }
}
