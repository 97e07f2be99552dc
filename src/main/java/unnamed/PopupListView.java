package unnamed;

import android.content.Context;
import android.widget.ListView;

import mobi.skred.app.R;

/**
 * The list of a drop-down popup. When it hijacks focus it acts focused while its window is not,
 * and it can hide its selection while the user scrolls.
 */
public class PopupListView extends ListView {
    public final boolean hijackFocus;
    public boolean listSelectionHidden;

    public PopupListView(Context context, boolean hijackFocus) {
        super(context, null, R.attr.dropDownListViewStyle);
        this.hijackFocus = hijackFocus;
        setCacheColorHint(0);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    /** A hidden selection draws as in touch mode. */
    @Override
    public boolean isInTouchMode() {
        return (hijackFocus && listSelectionHidden) || super.isInTouchMode();
    }

    @Override
    public boolean hasWindowFocus() {
        return hijackFocus || super.hasWindowFocus();
    }

    @Override
    public boolean isFocused() {
        return hijackFocus || super.isFocused();
    }

    @Override
    public boolean hasFocus() {
        return hijackFocus || super.hasFocus();
    }

    /** A hover change waiting to be resolved; the drawable state is left alone until it has run. */
    public Runnable pendingPress;

    @Override
    public void drawableStateChanged() {
        if (pendingPress != null) {
            return;
        }
        super.drawableStateChanged();
    }
}
