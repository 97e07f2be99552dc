package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * The panel that confirms a deletion; its confirm button reads in red.
 */
public class DeleteConfirmView extends PanelLayout {
    public final byte style;

    public DeleteConfirmView(Context context, byte style) {
        super(context);
        this.style = style;
        confirmTextView.setTextColor(Color.RED);
    }
}
