package unnamed;

import android.content.Context;

/** A panel that presents a feature of the app, with one button to close it. */
public class FeatureView extends ChildView {

    public FeatureView(Context context) {

        super(context);

        hideCancelView();
    }
}
