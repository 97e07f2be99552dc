/*
 * Shows the wallet's transactions in a list and can overlay a change list or a message panel on
 * the same root layout. onCreate runs initBase first, wires a SubscriptionTestTask as a service
 * listener, builds the toolbar, insets, back handling and list, then starts loading. Transactions
 * are read on the service executor and passed back to the UI thread, where showTransactions
 * rebuilds items and refreshes walletAdapter. Each overlay tints the system bars through
 * applyStatusBarColor, and restoreBarColors puts the theme colours back; onDestroy tears down the
 * task from onCreate.
 */
package org.evroren.kreds.ui.wallet;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import unnamed.Target;
import unnamed.WindowInsetsHelper;
import unnamed.WeekdayAdapter;
import unnamed.HostActivity;
import unnamed.MultiTaskCallback;
import unnamed.AppSettings;
import unnamed.ErrorCode;
import unnamed.StateListener;
import unnamed.CallRequest;
import unnamed.SubscriptionTestTask;
import unnamed.Theme;
import unnamed.SlidingPanel;
import unnamed.ActionDispatcher;
import unnamed.ActivityCallback;
import unnamed.TwinmeContext;
import unnamed.SerializerRegistry;
import unnamed.RowClickListener;
import unnamed.ChangeInfo;
import unnamed.ChangeItem;
import unnamed.CallbackAdapter;
import unnamed.BackPressedListener;
import unnamed.SubscriptionView;
import unnamed.ColorHelper;
import unnamed.EvrorenContext;
import unnamed.FactoryProvider;
import unnamed.KredTransaction;
import unnamed.TransferItemInfo;
import unnamed.WalletTransaction;

public class WalletActivity extends HostActivity implements EvrorenContext, Target, ActivityCallback {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Set in initBase from the application lookup; service is copied from it only when that lookup
     * is non-null, so a null application always leaves service null as well.
     */
    public TwinmeApplicationImpl application;
    public TwinmeContext service;
    /**
     * showTransactions clears and refills this list with one TransferItemInfo per transaction
     * before asking walletAdapter to refresh.
     */
    public final ArrayList items = new ArrayList<>();

    public WeekdayAdapter walletAdapter;
    /**
     * Created in onCreate and released in onDestroy, so onDestroy relies on onCreate having
     * reached the point where this is assigned.
     */
    public SubscriptionTestTask walletService;

    public final void performHapticFeedback() {

        // fails fast when the application is missing
        application.getClass();
        // Vibrates only when the user setting is enabled, using the decor view so no particular
        // child view needs focus.
        if (AppSettings.hapticFeedback.isEnabled()) {
            getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /**
     * Calls super.onCreate itself, so onCreate must call this first and must not call the
     * superclass again; the theme is set up only when an application instance is found.
     */
    public final void initBase(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        application = TwinmeApplicationImpl.getInstance(this);
        if (application != null) {
            service = application.twinmeContext;
            Theme.setup(this, application);
        }
    }

    /**
     * These service callbacks are all empty: errors, refreshes, requests, failures and connection
     * changes leave the screen as it is.
     */
    @Override
    public final void onError(ErrorCode errorCode, final String message, final Runnable errorCallback) {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onRequest(CallRequest request) {
    }

    @Override
    public final void onFailure(ErrorCode errorCode) {
    }

    @Override
    public final void onConnect() {
    }

    @Override
    public final void onDisconnect() {
    }

    /**
     * Wraps each ChangeInfo in a ChangeItem and shows them in an overlay SubscriptionView that
     * fills the root layout with its own vertical list; an empty input shows an empty list with
     * nothing preselected.
     */
    public final void showSubscriptions(List<ChangeInfo> changes) {

        ArrayList<ChangeItem> items = new ArrayList<>();
        for (ChangeInfo change : changes) {
            items.add(new ChangeItem(change));
        }

        performHapticFeedback();

        ViewGroup viewGroup = findViewById(R.id.wallet_activity_layout);

        final SubscriptionView subscriptionView = new SubscriptionView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subscriptionView.setLayoutParams(layoutParams);

        subscriptionView.setObserver(new ActionDispatcher(this, subscriptionView, viewGroup, (byte) 25));

        subscriptionView.setSubscriptionObserver(new MultiTaskCallback(this, subscriptionView, (byte) 19));

        // The guard keeps get(0) from throwing IndexOutOfBoundsException when there are no
        // changes; otherwise the first change starts selected.
        if (!items.isEmpty()) {
            subscriptionView.selectedItem = items.get(0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(subscriptionView.getContext(), RecyclerView.VERTICAL, false);
        subscriptionView.adapter = new WeekdayAdapter(subscriptionView, items);
        RecyclerView recyclerView = subscriptionView.findViewById(R.id.subscription_view_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setAdapter(subscriptionView.adapter);

        // The view is attached before show() so it has a parent when it appears.
        viewGroup.addView(subscriptionView);

        subscriptionView.show();

        // The status bar gets the overlay colour blended with the main colour, and the navigation
        // bar the overlay navigation colour; restoreBarColors undoes both.
        int statusBarColor = ColorHelper.compositeColors(Theme.overlayColor, Theme.mainColor);
        getWindow().setNavigationBarColor(Theme.overlayNavigationColor);
        applyStatusBarColor(statusBarColor);
    }

    /**
     * Returns the bars to the plain theme colours once an overlay from showSubscriptions or
     * showMessage is gone.
     */
    public final void restoreBarColors() {
        getWindow().setNavigationBarColor(Theme.backgroundColor);
        applyStatusBarColor(Theme.mainColor);
    }

    public final void showMessage(String title, String message) {

        ViewGroup viewGroup = findViewById(R.id.wallet_activity_layout);

        final SlidingPanel slidingPanel = new SlidingPanel(this);

        slidingPanel.setTitle(title);
        slidingPanel.setMessage(message);
        // Elevation 2 gives the panel a shadow and draws it above siblings of lower elevation in
        // the same layout.
        slidingPanel.setElevation(2.0F);
        slidingPanel.setConfirmTitle(getString(R.string.application_ok));

        slidingPanel.setObserver(new ActionDispatcher(this, slidingPanel, viewGroup, (byte) 27));

        viewGroup.addView(slidingPanel);

        slidingPanel.show();
        int statusBarColor = ColorHelper.compositeColors(Theme.overlayColor, Theme.mainColor);
        getWindow().setNavigationBarColor(Theme.overlayNavigationColor);
        applyStatusBarColor(statusBarColor);
    }

    public final void applyStatusBarColor(int color) {

        Window window = getWindow();

        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setBackgroundDrawable(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setSystemUiVisibility replaces every earlier system UI flag with this single light
            // navigation bar flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    //
    // Override AppCompatActivity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Must run first: it performs the superclass onCreate and sets service, which the task
        // below receives.
        initBase(savedInstanceState);
        // The task starts with state and counter at zero, this activity as observer and the key
        // store serializer; its StateListener is registered with the task's service context and
        // kept in walletService.
        SubscriptionTestTask task = new SubscriptionTestTask("WalletService", this, service, this);
        task.state = 0;
        task.counter = 0;
        task.observer = this;
        task.serializer = SerializerRegistry.INSTANCE.keyStore;
        StateListener listener = (StateListener) (task.listener = new StateListener(task, (byte) 1));
        task.serviceContext.addListener(listener);
        walletService = task;
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.wallet_activity);

        int toolbarColor = Theme.mainColor;

        Toolbar toolbar = findViewById(R.id.wallet_activity_tool_bar);
        if (toolbar != null) {
            // The toolbar's own title is blanked because the toolbar_title view shows the text
            // instead.
            toolbar.setTitle("");
            toolbar.setBackgroundColor(toolbarColor);
            setSupportActionBar(toolbar);

            TextView titleView = findViewById(R.id.toolbar_title);
            if (titleView != null) {
                titleView.setTypeface(Theme.titleFont.typeface);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleFont.size);
                titleView.setTextColor(Color.WHITE);
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        getWindow().getDecorView().setBackgroundColor(Theme.backgroundColor);

        final int statusBarColor = Theme.mainColor;
        View mainView = findViewById(R.id.wallet_activity_layout);
        // The insets listener gets the main colour captured here, not a value read later from
        // Theme.
        CallbackAdapter insetsCallback = new CallbackAdapter(this, statusBarColor, (byte) 0);
        WindowInsetsHelper.setWindowInsetsListener(mainView, insetsCallback);

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedListener(this, (byte) 0));

        setTitle(getString(R.string.wallet_view_title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.application_back));
        }

        // The adapter must exist before loading starts, since showTransactions calls its refresh.
        walletAdapter = new WeekdayAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.wallet_activity_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(walletAdapter);
        // With no item animator, rows change without animation when the list is refreshed.
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.backgroundColor);

        // The wallet's transactions, read from its tables on the engine's executor.
        if (service != null && application.core.kredDatabase != null) {
            // service is non-null only when application is, so application cannot be null here;
            // with no service or database nothing loads and the list stays empty.
            walletService.holder = new FactoryProvider(application.core.kredDatabase);
            service.executor.execute(() -> {
                List<KredTransaction> transactions = application.core.kredDatabase.listTransactions();
                // The result goes back to the UI thread because showTransactions changes items and
                // the adapter, which belong to the view layer.
                runOnUiThread(() -> showTransactions(transactions));
            });
        }
    }

    /**
     * Lists the transactions, each as a row with its title, amount, date and state.
     */
    public final void showTransactions(List<KredTransaction> transactions) {

        // Clearing first makes each call replace the rows: two calls with three transactions each
        // leave three rows, not six.
        items.clear();
        for (KredTransaction transaction : transactions) {
            TransferItemInfo item = new TransferItemInfo();
            item.transfer = new WalletTransaction(transaction);
            items.add(item);
        }
        walletAdapter.refresh();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.onboarding_menu, menu);

        MenuItem infoMenuItem = menu.findItem(R.id.info_action);
        ImageView infoActionView = (ImageView) infoMenuItem.getActionView();
        // The action view can be absent, so the icon, white tint, padding and click listener are
        // applied only when it exists.
        if (infoActionView != null) {
            Resources resources = getResources();
            infoActionView.setImageDrawable(resources.getDrawable(R.drawable.onboarding_info_icon, null));
            infoActionView.setColorFilter(Color.WHITE);
            infoActionView.setPadding(Theme.iconPadding, 0, Theme.iconPadding, 0);
            infoActionView.setOnClickListener(new RowClickListener(this, (byte) 8));
        }

        // Returning true keeps the menu shown.
        return true;
    }


    @Override
    public final void onDestroy() {

        super.onDestroy();

        // The task is torn down after the superclass finishes its own destruction.
        walletService.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The up arrow closes the screen; any other item is also reported as handled, though
        // nothing is done for it.
        if (itemId == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public final void setTitle(CharSequence title) {

        // With the custom title view present, the framework title is blanked so the text appears
        // once, in that view; without it the standard title is used.
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            super.setTitle("");
            titleView.setText(title);

        } else {
            super.setTitle(title);
        }
    }

    //
    // Override EvrorenContext methods
    //

    @Override
    public final TwinmeApplicationImpl getTwinmeApplication() {

        // Null when initBase found no application instance.
        return application;
    }

    @Override
    public final TwinmeContext getServiceContext() {

        // Null whenever the application was not found in initBase.
        return service;
    }
}
