package unnamed;

import android.content.Context;

/** A panel that asks the user to confirm an option, or to cancel. */
public class OptionView extends ChildView {

    public OptionView(Context context) {

        super(context);
    }
}
