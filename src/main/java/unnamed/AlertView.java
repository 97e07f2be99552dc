package unnamed;

import android.content.Context;

/** A panel that tells the user something, with one button to close it. */
public class AlertView extends ChildView {

    public AlertView(Context context) {

        super(context);

        hideCancelView();
    }
}
