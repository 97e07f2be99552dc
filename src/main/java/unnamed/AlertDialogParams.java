/*
 * Holds the settings gathered before an alert dialog is built: texts, icon, custom views, button
 * listeners, list contents and check state. It also keeps a layout inflater taken from the themed
 * context.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertDialogParams {
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    public Drawable icon;
    public CharSequence title;
    public CharSequence message;
    public View customTitleView;
    public View customView;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public DialogInterface.OnClickListener neutralButtonListener;
    /**
     * Defaults to -1, which matches no list index, so no item starts out checked unless a caller
     * sets one.
     */
    public int checkedItem = -1;
    public boolean checked;
    public ListAdapter listAdapter;
    public DialogItems dialogItems;

    public AlertDialogParams(ContextThemeWrapper context) {
        this.context = context;
        // Looked up once by service name from the themed wrapper, so views inflated with it pick
        // up that theme.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
