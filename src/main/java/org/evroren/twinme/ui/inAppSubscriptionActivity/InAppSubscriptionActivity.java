package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;
import unnamed.Contact;
import unnamed.SubscriptionState;

/**
 * Offers the subscription plans.
 */
public class InAppSubscriptionActivity extends BaseCallActivity {

    public static int linkStyle = 0;

    // The contact the subscription is offered through, and whether it was taken.
    public Contact contact;
    public boolean subscribed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.in_app_subscription_activity);

        Toolbar toolbar = findViewById(R.id.in_app_subscription_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.in_app_subscription_activity_title);
    }

    /**
     * Keeps whether the subscription was taken.
     */
    public void saveSubscription() {

        getSharedPreferences("InAppSubscriptionActivity", MODE_PRIVATE).edit().putBoolean("subscribed", subscribed).apply();
    }

    /**
     * The subscription was taken: it is told and the screen closes.
     */
    public void showSubscriptionResult() {

        subscribed = true;
        saveSubscription();
        Toast.makeText(this, R.string.application_congratulations, Toast.LENGTH_LONG).show();
        finish();
    }

    /** The subscription code entered and the state of its check. */
    public final SubscriptionState subscriptionState = new SubscriptionState();
}
