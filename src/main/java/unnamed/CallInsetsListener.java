/*
 * Window-insets callback for a CallActivity whose behavior is picked by the mode byte fixed at
 * construction. Mode 0 lifts the activity's controls view by setting its bottom margin from the
 * bottom of inset type 8 while that type is visible, and otherwise restores a fixed margin; it
 * passes the insets on as received. Any other mode pads the view's top by the type-655 top inset,
 * paints the view black, records that inset on the activity unless insetsLocked is set, and
 * consumes the insets.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.CallActivity;

public final class CallInsetsListener implements WindowInsetsListener {
    public final byte mode;
    public final CallActivity activity;

    @Override
    public final RectProvider onApplyInsets(View view, RectProvider insets) {
        byte mode = this.mode;
        CallActivity host = this.activity;

        switch (mode) {
            case 0: {
                int baseSize = CallActivity.LAYOUT_BASE;

                WindowInsetsCompatBuilder windowInsets = insets.impl;
                boolean visible = windowInsets.isVisible(8);
                Insets2 imeInsets = windowInsets.getInsets(8);
                int keyboardHeight = imeInsets.bottom;

                var adjustOverlaysByInset = (ViewGroup.MarginLayoutParams) host.controlsView.getLayoutParams();

                // The inset-driven margin applies only while type 8 is visible and the controls
                // are shown. A hidden controls view also gets the fixed margin.
                if (visible && host.controlsView.getVisibility() == View.VISIBLE) {
                    int seg1_extra = CallActivity.KEYBOARD_MARGIN;
                    adjustOverlaysByInset.bottomMargin = keyboardHeight + seg1_extra;
                } else {
                    int seg_base = CallActivity.BOTTOM_MARGIN;
                    int seg_size = CallActivity.CONTROLS_HEIGHT;
                    int seg_down = CallActivity.CONTROLS_OFFSET;
                    // The fixed margin is BOTTOM_MARGIN plus CONTROLS_HEIGHT minus
                    // CONTROLS_OFFSET; with values 20, 60 and 10 it comes to 70.
                    adjustOverlaysByInset.bottomMargin = seg_base + (seg_size - seg_down);
                }

                // The insets are returned as received, not consumed.
                return insets;
            }
            default: {
                int baseSize = CallActivity.LAYOUT_BASE;

                Insets2 barInsets = insets.impl.getInsets(655);

                int topBar = barInsets.top;

                view.setBackgroundColor(Color.BLACK);

                // While insetsLocked is set, topInset keeps its earlier value, but the padding
                // below still follows the new inset.
                if (!host.insetsLocked) {
                    host.topInset = topBar;
                }

                view.setPadding(0, topBar, 0, 0);

                // Returning the CONSUMED instance marks these insets as used.
                return RectProvider.CONSUMED;
            }
        }
    }

    public CallInsetsListener(CallActivity info, byte mode) {
        this.mode = mode;
        this.activity = info;
    }
}
