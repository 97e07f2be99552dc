package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A plan offered on the subscription screen, shown chosen once selected.
 */
public class SubscriptionPlanView extends AppCompatTextView {

    public SubscriptionPlanView(Context context) {
        super(context);
    }

    public void select() {
        setSelected(true);
        setAlpha(1.0f);
    }

    public void unselect() {
        setSelected(false);
        setAlpha(0.5f);
    }
}
