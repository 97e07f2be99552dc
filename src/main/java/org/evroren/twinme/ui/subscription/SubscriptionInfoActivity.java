package org.evroren.twinme.ui.subscription;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.Subscription2;
import unnamed.SubscriptionService;
import unnamed.TwinmeActivity;

/**
 * Shows the current subscription.
 */
public class SubscriptionInfoActivity extends TwinmeActivity {

    // The subscription shown, once loaded.
    public Subscription2 subscription;
    // The steps that the screen asks for, such as ending the plan.
    public SubscriptionService subscriptionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscription_info_activity);

        Toolbar toolbar = findViewById(R.id.subscription_info_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.subscription_info_activity_title);
        subscriptionService = new SubscriptionService(getTwinmeContext(), this);
    }
}
