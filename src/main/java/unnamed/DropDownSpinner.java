package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/** A spinner whose drop-down popup sizes itself to its rows. */
public class DropDownSpinner extends Spinner {
    /** The popup background's padding, refreshed on each measure. */
    public final Rect tempRect = new Rect();
    /** The popup width: -2 fits the rows, -1 fills the spinner, else pixels. */
    public int dropDownWidth = -2;

    public DropDownSpinner(Context context) {
        super(context);
    }

    /**
     * The widest of up to 15 rows around the selection, plus the background's padding.
     */
    public int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
        int end = Math.min(adapter.getCount(), Math.max(0, getSelectedItemPosition()) + 15);
        int start = Math.max(0, end - 15);
        int width = 0;
        int itemType = 0;
        View itemView = null;
        for (int i = start; i < end; i++) {
            int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, this);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(widthSpec, heightSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        if (background != null) {
            background.getPadding(tempRect);
            width += tempRect.left + tempRect.right;
        }
        return width;
    }
}
