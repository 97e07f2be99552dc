package unnamed;

import android.content.Context;

/**
 * A menu that slides up over a screen to pick a value; its observer removes it once it is closed.
 */
public class ValueMenuView extends SlidingPanel {

    public ValueMenuView(Context context) {
        super(context);
    }
}
