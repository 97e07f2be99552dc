package unnamed;

import android.view.View;

/**
 * A screen whose content slides up over the screen below it once laid out: the root view, the
 * sheet of content, and whether the sheet is open.
 */
public abstract class AbstractBottomSheetActivity extends TwinmeActivity {
    public View rootView;
    public View contentView;
    public boolean opened;
}
