package unnamed;

import android.content.Context;

/**
 * The panel that confirms the deletion of a call link.
 */
public class ConfirmDialogView extends AbstractConfirmView {
    public final byte style;

    public ConfirmDialogView(Context context, byte style) {
        super(context);
        this.style = style;
    }
}
