package unnamed;

import java.util.List;

/**
 * Hears the send options menu of a preview: the send button and the value chosen in a list.
 */
public interface ViewStateListener {

    void onSendClick(int expireTimeout, boolean copyAllowed, boolean ephemeralAllowed);

    void onSelected(int selected, List values, List labels);
}
