package unnamed;

import android.content.Context;

/** A panel that offers the subscription when a feature needs it. */
public class UpgradeView extends ChildView {

    public UpgradeView(Context context) {

        super(context);
    }
}
