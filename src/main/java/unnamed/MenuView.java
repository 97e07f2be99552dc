package unnamed;

import android.content.Context;

/** A panel that lists the actions of a menu above the screen. */
public class MenuView extends ChildView {

    public MenuView(Context context) {

        super(context);
    }
}
