/*
 * Keeps the settings of a drop-down list (adapter, click listener, anchor, width, offset) and
 * applies them to a PopupWindow when show is called. The list view is made on the first show after
 * creation or after a dismiss, and it copies the adapter and click listener set at that moment. A
 * click listener set later is not passed on until the list is made again. Dismiss drops the list,
 * so the next show builds a new one. Callers set anchorView before show, because show reads its
 * width and shows under it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A drop-down list shown in its own popup window under an anchor view; the list is made on the
 * first show and keeps the adapter and click listener set before.
 */
public class AnnotationManager implements MenuPopup {
    public final Context context;
    public final PopupWindow popup;
    /**
     * Runs on the main looper; dismiss removes any popupUpdater that is still queued on it, so it
     * does not run after the popup is closed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PopupUpdater popupUpdater = new PopupUpdater(this, (byte) 1);
    public PopupListView dropDownList;
    public ListAdapter adapter;
    public View anchorView;
    public boolean modal;
    public AdapterView.OnItemClickListener itemClickListener;
    /** -2 wraps the content, -1 matches the anchor, any other value is the width in pixels. */
    public int dropDownWidth = -2;
    /**
     * Passed as the x offset to both showAsDropDown and update; the y offset is always 0.
     */
    public int dropDownHorizontalOffset;
    public int maxVisibleRows = Integer.MAX_VALUE;

    public AnnotationManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.popup = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
        // The popup is set up to work with an input method whether or not it is focusable.
        this.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Hook for the list view; show passes the negation of modal as hijackFocus.
     */
    public PopupListView createDropDownListView(Context context, boolean hijackFocus) {
        return new PopupListView(context, hijackFocus);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The adapter is always kept for later shows, and a list that already exists takes it at
        // once.
        if (this.dropDownList != null) {
            this.dropDownList.setAdapter(adapter);
        }
    }

    /** Sets the popup width so that its content, inside the background's padding, is width wide. */
    public void setContentWidth(int width) {
        Drawable background = this.popup.getBackground();
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            // With a background padding of 8 on the left and 8 on the right, a content width of
            // 200 is stored as 216.
            width += padding.left + padding.right;
        }
        this.dropDownWidth = width;
    }

    @Override
    public void show() {
        if (this.dropDownList == null) {
            // Built once per show cycle and set as the popup's content.
            this.dropDownList = createDropDownListView(this.context, !this.modal);
            this.dropDownList.setAdapter(this.adapter);
            this.dropDownList.setOnItemClickListener(this.itemClickListener);
            this.dropDownList.setFocusable(true);
            this.dropDownList.setFocusableInTouchMode(true);
            this.dropDownList.setOnScrollListener(new PopupScrollListener(this));
            this.popup.setContentView(this.dropDownList);
        }
        // -1 becomes the anchor's current width. -2 is passed on unchanged, and PopupWindow reads
        // it as wrap content.
        int width = this.dropDownWidth == -1 ? this.anchorView.getWidth() : this.dropDownWidth;
        if (this.popup.isShowing()) {
            // Already showing, so the popup is moved and resized in place, with a height that
            // wraps the content.
            this.popup.update(this.anchorView, this.dropDownHorizontalOffset, 0, width, -2);
        } else {
            this.popup.setWidth(width);
            this.popup.setHeight(-2);
            this.popup.showAsDropDown(this.anchorView, this.dropDownHorizontalOffset, 0);
            this.dropDownList.setSelection(-1);
        }
    }

    @Override
    public boolean isShowing() {
        return this.popup.isShowing();
    }

    @Override
    public void dismiss() {
        // Clearing the content view and the list makes the next show rebuild both.
        this.popup.dismiss();
        this.popup.setContentView(null);
        this.dropDownList = null;
        this.handler.removeCallbacks(this.popupUpdater);
    }

    @Override
    public PopupListView getAnchor() {
        return this.dropDownList;
    }
}
