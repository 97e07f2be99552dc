package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import unnamed.CallScreenController;
import unnamed.ConfirmDialogClickListener;
import unnamed.Theme;

/**
 * The call screen's menu of actions. Its listener is the call screen that the actions reach.
 */
public class CallMenuView extends LinearLayout {

    public static final int DESIGN_ITEM_HEIGHT = (int) (120 * Theme.HEIGHT_RATIO);
    /** The space on each side of an item's word, so that the words stand apart. */
    public static final int ITEM_PADDING = (int) (20 * Theme.WIDTH_RATIO);

    public CallScreenController callMenuListener;

    public CallMenuView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Its item holds the call: the listener detaches the screen's call from the peer.
        TextView holdView = new TextView(context);
        holdView.setId(R.id.call_menu_view_hold_view);
        holdView.setText(R.string.call_menu_view_hold);
        holdView.setMinHeight(DESIGN_ITEM_HEIGHT);
        holdView.setPadding(ITEM_PADDING, 0, ITEM_PADDING, 0);
        holdView.setOnClickListener(view -> {
            if (callMenuListener != null) {
                callMenuListener.onDetach();
            }
        });
        addView(holdView);

        // Its item hangs up: the call ends as cancelled until it was accepted or connected.
        TextView hangupView = new TextView(context);
        hangupView.setId(R.id.call_menu_view_hangup_view);
        hangupView.setText(R.string.call_menu_view_hangup);
        hangupView.setMinHeight(DESIGN_ITEM_HEIGHT);
        hangupView.setPadding(ITEM_PADDING, 0, ITEM_PADDING, 0);
        hangupView.setOnClickListener(new ConfirmDialogClickListener(this, (byte) 1));
        addView(hangupView);
    }
}
