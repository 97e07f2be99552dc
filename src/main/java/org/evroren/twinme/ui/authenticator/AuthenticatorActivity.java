/*
 * Shows a scrollable list of capabilities and asks for its data each time the screen comes back to
 * the foreground. onCreate builds a vertical RecyclerView backed by a CapabilitiesAdapter, then
 * creates an AuthenticatorManager with no authenticator id. onResume wraps this activity, the
 * manager and a ProtocolHelper in task objects and runs them on the service context's executor, so
 * the request leaves the UI thread. onDestroy disposes the manager.
 */
package org.evroren.twinme.ui.authenticator;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.AuthenticatorManager;
import unnamed.BaseCallActivity;
import unnamed.BaseService;
import unnamed.CapabilitiesAdapter;
import unnamed.ErrorCode;
import unnamed.ServiceCallback;
import unnamed.TwinmeContext;
import unnamed.ProtocolHelper;
import unnamed.TaggedListener;
import unnamed.TaskDispatcher;
import unnamed.TaskRunnable;
import unnamed.Theme;

public class AuthenticatorActivity extends BaseCallActivity implements ServiceCallback {

    public AuthenticatorManager manager;
    public CapabilitiesAdapter adapter;

    public final ArrayList items = new ArrayList<>();

    public static final int ZERO = 0;

    //
    // Override ServiceCallback methods
    //

    @Override
    public final void onError(ErrorCode errorCode) {

    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onContentReady() {

    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.authenticator_activity);

        resetStatusBar();

        setTitle(getString(R.string.authenticator_view_authentication));
        styleToolbar(R.id.authenticator_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.ACTIVITY_BACKGROUND_COLOR);
        applyInsetsPadding(R.id.authenticator_activity__layout, R.id.authenticator_activity_tool_bar, R.id.authenticator_activity__layout, Theme.INSETS_COLOR, false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new CapabilitiesAdapter(this);

        RecyclerView mListView = findViewById(R.id.authenticator_activity_list_view);
        mListView.setLayoutManager(mLayoutManager);
        // Keeps up to 32 off-screen rows built so scrolling back does not rebind them.
        mListView.setItemViewCacheSize(32);
        // With no item animator, rows change in place without change animations.
        mListView.setItemAnimator(null);
        mListView.setBackgroundColor(Theme.CONTENT_BACKGROUND_COLOR);
        mListView.setAdapter(adapter);

        // Created last, after the adapter exists; the null fourth argument means no authenticator
        // id, unlike the request screen, which passes a parsed one.
        manager = new AuthenticatorManager(this, services, this, null);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Guards against a manager that was never created.
        if (manager != null) {
            manager.dispose();
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Run the request on the service executor.
        BaseService service = manager;
        // The dispatcher routes results back to this activity, and the listener ties it to the
        // manager that owns the service context.
        TaskDispatcher dispatcher = new TaskDispatcher(this, (byte) 15);
        TwinmeContext serviceContext = service.serviceContext;
        ProtocolHelper handler = new ProtocolHelper((Object) null, (byte) 27);
        TaggedListener listener = new TaggedListener(service, dispatcher, (byte) 4);
        // Runs on every onResume, so the request is sent again each time the screen returns to the
        // foreground.
        serviceContext.executor.execute(new TaskRunnable(serviceContext, handler, listener, (byte) 5));
    }
}
