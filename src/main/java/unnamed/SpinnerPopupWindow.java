/*
 * Drives a modal, focusable drop-down popup anchored to a DropDownSpinner. show first sizes and
 * offsets the popup from the spinner, adapter and background padding through updateContentWidth,
 * displays it, then selects and checks the spinner's current item. Only when the popup was closed
 * beforehand, it registers a global layout listener on the spinner and hands that listener to the
 * popup's dismiss listener. setAdapter keeps the typed adapter that width measuring needs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.skred.app.R;

public final class SpinnerPopupWindow extends AnnotationManager implements PopupController {

    @NonNull
    public final DropDownSpinner anchorSpinner;
    public CharSequence hintText;

    @NonNull
    public final Rect visibleRect;

    /**
     * Set by setAdapter and passed to measureContentWidth when the drop-down width is
     * WRAP_CONTENT.
     */
    public DropDownListAdapter spinnerAdapter;

    /**
     * Extra shift on the leading side, added when updateContentWidth computes
     * dropDownHorizontalOffset.
     */
    public int horizontalOffset;

    public SpinnerPopupWindow(@NonNull DropDownSpinner spinnerView, @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.spinnerStyle, 0);

        this.visibleRect = new Rect();
        this.anchorSpinner = spinnerView;
        this.anchorView = spinnerView;
        this.modal = true;
        this.popup.setFocusable(true);
        this.itemClickListener = new ItemClickDispatcher(this, (byte) 0);
    }

    @Override
    public CharSequence getHintText() {
        return this.hintText;
    }

    @Override
    public void setHintText(CharSequence hintText) {
        this.hintText = hintText;
    }

    @Override
    public void setHorizontalOffset(int px) {
        this.horizontalOffset = px;
    }

    @Override
    public void show(int textDirection, int textAlignment) {
        PopupWindow popupWindow = this.popup;
        // Read before show() so the layout listener is added only when the popup was closed, not
        // again on each re-show.
        boolean showing = popupWindow.isShowing();
        updateContentWidth();
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not take input-method
        // focus.
        popupWindow.setInputMethodMode(2);
        show();
        PopupListView listView = this.dropDownList;
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setTextDirection(textDirection);
        listView.setTextAlignment(textAlignment);
        DropDownSpinner spinner = this.anchorSpinner;
        int position = spinner.getSelectedItemPosition();
        // Selection applies only while the popup is showing; in single choice mode the row is also
        // checked.
        if (popupWindow.isShowing() && listView != null) {
            listView.setListSelectionHidden(false);
            listView.setSelection(position);
            if (listView.getChoiceMode() != 0) {
                listView.setItemChecked(position, true);
            }
        }
        if (!showing) {
            ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
            if (viewTreeObserver != null) {
                GlobalLayoutDispatcher listener = new GlobalLayoutDispatcher(this, (byte) 6);
                viewTreeObserver.addOnGlobalLayoutListener(listener);
                popupWindow.setOnDismissListener(new PopupDismissListener(this, listener));
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // super.setAdapter runs first; an adapter that is not a DropDownListAdapter then fails the
        // cast with ClassCastException.
        this.spinnerAdapter = (DropDownListAdapter) adapter;
    }

    /**
     * Sets the content width and horizontal offset from the spinner's size and padding and the
     * popup background's padding. That padding is written into spinner.tempRect, which is zeroed when
     * there is no background.
     */
    public final void updateContentWidth() {
        Drawable background = this.popup.getBackground();
        DropDownSpinner spinner = this.anchorSpinner;
        int paddingOffset;
        if (background != null) {
            Rect rect = spinner.tempRect;
            background.getPadding(rect);
            boolean statement = ViewHelper.RECENT_SDK;
            // Layout direction 1 is right-to-left: the offset is the background's right padding
            // there, and minus its left padding otherwise.
            paddingOffset = spinner.getLayoutDirection() == 1 ? rect.right : -rect.left;
        } else {
            Rect rect = spinner.tempRect;
            paddingOffset = 0;
            rect.right = 0;
            rect.left = 0;
        }
        int spinnerPaddingLeft = spinner.getPaddingLeft();
        int spinnerPaddingRight = spinner.getPaddingRight();
        int spinnerWidth = spinner.getWidth();
        int specifiedWidth = spinner.dropDownWidth;
        // -2 is WRAP_CONTENT: the measured width, capped at the screen width minus background
        // padding but at least the spinner's inner width; a spinner 300 wide with 10 padding per
        // side and content 200 gives max(200, 280) = 280. -1 is MATCH_PARENT, giving that inner
        // width; any other value is used as is.
        if (specifiedWidth == -2) {
            Rect rect = spinner.tempRect;
            int contentWidth = spinner.measureContentWidth(this.spinnerAdapter, this.popup.getBackground());
            int contextWidth = spinner.getContext().getResources().getDisplayMetrics().widthPixels - rect.left - rect.right;
            if (contentWidth > contextWidth) {
                contentWidth = contextWidth;
            }
            setContentWidth(Math.max(contentWidth, spinnerWidth - spinnerPaddingLeft - spinnerPaddingRight));
        } else if (specifiedWidth == -1) {
            setContentWidth(spinnerWidth - spinnerPaddingLeft - spinnerPaddingRight);
        } else {
            setContentWidth(specifiedWidth);
        }
        boolean statement = ViewHelper.RECENT_SDK;
        // With width 300, paddings 10, dropDownWidth 280, horizontalOffset 0 and background
        // padding 4: left-to-right gives 10 + 0 - 4 = 6, right-to-left gives 300 - 10 - 280 - 0 +
        // 4 = 14.
        this.dropDownHorizontalOffset = spinner.getLayoutDirection() == 1
                ? spinnerWidth - spinnerPaddingRight - this.dropDownWidth - this.horizontalOffset + paddingOffset
                : spinnerPaddingLeft + this.horizontalOffset + paddingOffset;
    }
}
