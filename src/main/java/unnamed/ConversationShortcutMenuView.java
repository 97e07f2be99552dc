package unnamed;

import android.content.Context;

/**
 * Menu of a conversation shortcut of the main screen, slid up from the bottom: its notifications (silent mode, reactions)
 * and the way to its contact's or group's screen.
 */
public final class ConversationShortcutMenuView extends SlidingActionPanel {

    public Logger2 adapter;
    public SuggestionEntry suggestionEntry;
    public Object observer;
    public boolean silentMode;
    public boolean notificationReaction;
    public long silentModeExpiration;
    public boolean isOpened;
    public boolean isClosed;

    public ConversationShortcutMenuView(Context context) {
        super(context);
    }

    public void setObserver(Object observer) {
        this.observer = observer;
    }

    @Override
    public ObserverContract getObserver() {
        if (observer instanceof AlertObserver) {
            return ((AlertObserver) observer)::removeViewAndFinish;
        }
        return observer instanceof ObserverContract ? (ObserverContract) observer : null;
    }

    /**
     * Slides the menu down; its observer then removes it.
     */
    public void closeMenu() {
        isClosed = true;
        dismiss();
    }
}
