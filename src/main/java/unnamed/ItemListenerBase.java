package unnamed;

import java.util.List;

/**
 * Callback that gets the items of a list once they are loaded.
 */
public interface ItemListenerBase {

    void onItems(List items);
}
