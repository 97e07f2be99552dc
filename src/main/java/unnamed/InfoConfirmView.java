package unnamed;

import android.content.Context;

/**
 * A panel that only informs: one button closes it.
 */
public class InfoConfirmView extends PanelLayout {

    public InfoConfirmView(Context context) {
        super(context);
        hideCancelView();
    }
}
