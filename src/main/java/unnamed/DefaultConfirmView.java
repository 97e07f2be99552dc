package unnamed;

import android.content.Context;

/**
 * The plain confirmation panel: a title, a message, a confirm and a cancel button.
 */
public class DefaultConfirmView extends PanelLayout {
    public final byte style;

    public DefaultConfirmView(Context context, byte style) {
        super(context);
        this.style = style;
    }
}
