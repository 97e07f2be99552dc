package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The menu under the conversation's editor: state 0 hides it, any other state shows it.
 */
public final class BottomMenuView extends LinearLayout {

    public int state;

    public BottomMenuView(Context context) {
        super(context);
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == 0 ? View.GONE : View.VISIBLE);
    }
}
