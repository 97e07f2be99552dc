package org.evroren.twinme.ui.subscription;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.Subscription2;
import unnamed.SubscriptionRow;
import unnamed.SubscriptionService;
import unnamed.TwinmeActivity;
import unnamed.WeekdayAdapter;

/**
 * Shows the current subscription.
 */
public class SubscriptionInfoActivity extends TwinmeActivity {

    // The subscription shown, once loaded.
    public Subscription2 subscription;
    // The steps that the screen asks for, such as ending the plan.
    public SubscriptionService subscriptionService;
    // The rows of the subscription shown, and their list's adapter.
    public final ArrayList<SubscriptionRow> rows = new ArrayList<>();
    public WeekdayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscription_info_activity);

        Toolbar toolbar = findViewById(R.id.subscription_info_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.subscription_info_activity_title);
        adapter = new WeekdayAdapter(this, rows);
        RecyclerView listView = findViewById(R.id.subscription_info_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        subscriptionService = new SubscriptionService(getTwinmeContext(), this);
        subscriptionService.startOperation();
    }

    /**
     * The account's subscription, or null when it holds none: its dates, its origin, and the row
     * that manages it in its store or, bought elsewhere and not ended, cancels it.
     */
    public void onSubscription(Subscription2 subscription) {
        this.subscription = subscription;
        rows.clear();
        if (subscription != null) {
            rows.add(new SubscriptionRow(3, subscription.validationDate));
            rows.add(new SubscriptionRow(4, subscription.expirationDate));
            rows.add(new SubscriptionRow(subscription.merchant));
            if (subscription.merchant == 1) {
                rows.add(new SubscriptionRow(9, 0L));
            } else if (subscription.merchant == 4 && subscription.status != 5) {
                rows.add(new SubscriptionRow(10, 0L));
            }
        }
        adapter.refresh();
    }
}
