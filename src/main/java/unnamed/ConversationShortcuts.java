package unnamed;

/**
 * The launcher shortcuts to the latest conversations.
 */
public interface ConversationShortcuts {

    /** Takes every published shortcut away. */
    void removeAllShortcuts();
}
