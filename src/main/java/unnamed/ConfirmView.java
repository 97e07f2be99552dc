package unnamed;

import android.content.Context;

/**
 * A confirmation panel whose title may carry styled text.
 */
public class ConfirmView extends ChildView {

    public ConfirmView(Context context) {

        super(context);
    }

    public void setSpannableTitle(CharSequence title) {

        titleView.setText(title);
    }
}
