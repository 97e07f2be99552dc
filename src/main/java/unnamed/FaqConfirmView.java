package unnamed;

import android.content.Context;

/**
 * The panel that offers to open the frequently asked questions.
 */
public class FaqConfirmView extends PanelLayout {

    public FaqConfirmView(Context context) {
        super(context);
    }
}
