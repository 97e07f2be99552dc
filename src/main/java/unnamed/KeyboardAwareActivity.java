/*
 * Sizes a square preview and a scrollable content area on a screen with two text fields, so that
 * they fit around the soft keyboard. initViews derives shared static sizes from Theme, onResume
 * stretches the content once to the visible frame plus the keyboard offset, and resizePreview
 * grows or shrinks the preview between fixed bounds. onCreate calls setupViews, which subclasses
 * use to assign the view fields that the other methods read. The keyboard is hidden on pause.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

public abstract class KeyboardAwareActivity extends BaseCallActivity {

    public EditText secondEditText;
    public EditText firstEditText;
    public ImageView previewView;
    public TextView titleText;
    public TextView subtitleText;
    public View contentView;
    public View bottomView;
    public NestedScrollView scrollView;
    /**
     * -1 means the preview height is unknown; the first resizePreview call replaces it.
     */
    public float currentHeight = -1;
    public float initialHeight = -1;
    /**
     * Keeps onResume from stretching the content again on later resumes.
     */
    public boolean layoutAdjusted = false;
    /**
     * Static, so every instance shares the values that initViews last computed.
     */
    public static int maxSheetHeight, keyboardOffset;

    @Override
    public final void initViews() {
        keyboardOffset = (int) (Theme.keyboardOffsetSize * Theme.heightScale);
        // Example: a displayWidth of 1080 and an offset of 100 give 1280, so the preview can grow
        // by twice the offset beyond the screen width.
        maxSheetHeight = Theme.displayWidth + keyboardOffset * 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(firstEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (scrollView != null && !layoutAdjusted) {
            layoutAdjusted = true;
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = this.contentView.getHeight();
            // in case the content fits the screen, increase its size to the visible frame height
            if (height < rect.height()) {
                // Example: content 900 high in a 1700 frame becomes 1700 before the offset is
                // added.
                height = rect.height();
            }
            // The added offset makes the content taller than the frame, so it can still scroll by
            // that amount.
            contentView.getLayoutParams().height = (height + keyboardOffset);
            // Posting defers the follow-up step until the queued layout with the new height has
            // been handled.
            scrollView.post(new DelayedHideRunnable(this, (byte) 1));
        }
    }

    public final void hideKeyboard() {
        firstEditText.clearFocus();
        secondEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(firstEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(secondEditText.getWindowToken(), 0);
        }
    }

    public final void resizePreview(float difference) {
        float newheight;
        if (currentHeight == -1) {
            // The first call starts from the largest size less one offset, which is 1180 in the
            // example above.
            currentHeight = maxSheetHeight - keyboardOffset;
        }
        newheight = currentHeight + difference;

        // Clamps to the range from displayWidth to maxSheetHeight. Example: current 1180 with
        // difference 200 gives 1380, which is cut to 1280.
        if (newheight < Theme.displayWidth) {
            newheight = Theme.displayWidth;
        } else if (newheight > maxSheetHeight) {
            newheight = maxSheetHeight;
        }
        // nothing to do if the height did not change
        if (newheight == currentHeight) {
            return;
        }

        final ViewGroup.LayoutParams previewViewParams = previewView.getLayoutParams();

        // Width and height are set together, so the preview stays square.
        previewViewParams.width = previewViewParams.height = (int) newheight;
        previewView.requestLayout();
        currentHeight = newheight;
    }

    /**
     * Builds the views of the screen, when its onCreate leaves that to this hook.
     */
    public void setupViews() {
    }
}
