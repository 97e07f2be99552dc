package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Offers the subscription plans.
 */
public class InAppSubscriptionActivity extends TwinmeActivity {

    public static int linkStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.in_app_subscription_activity);

        Toolbar toolbar = findViewById(R.id.in_app_subscription_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.in_app_subscription_activity_title);
    }
}
