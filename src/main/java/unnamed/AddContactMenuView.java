package unnamed;

import android.content.Context;

/**
 * The menu that slides up to add a contact, by scanning its code or by inviting it; its observer
 * hears the choice and removes it once it is closed.
 */
public class AddContactMenuView extends SlidingPanel {

    public AddContactMenuView(Context context) {
        super(context);
    }
}
