package org.evroren.twinme.ui.callActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import unnamed.CallScreenController;
import unnamed.Theme;

/**
 * The call screen's menu of actions. Its listener is the call screen that the actions reach.
 */
public class CallMenuView extends LinearLayout {

    public static final int DESIGN_ITEM_HEIGHT = (int) (120 * Theme.HEIGHT_RATIO);

    public CallScreenController callMenuListener;

    public CallMenuView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
