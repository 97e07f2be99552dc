package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.BarcodeResult;
import unnamed.BaseCallActivity;
import unnamed.CallbackDispatcher2;
import unnamed.ErrorCode;
import unnamed.ImageLoader;
import unnamed.InvitationCallbacks;
import unnamed.ServerAddress;
import unnamed.TaskDispatcher;

/**
 * Adds a proxy through which the app reaches the server, or changes the one of the given index:
 * its address is typed in one field and checked by the proxy presenter when saved.
 */
public class AddProxyActivity extends BaseCallActivity implements InvitationCallbacks {

    /** The field of the proxy's address; proxyView is the same field. */
    public EditText proxyEditText;
    public EditText proxyView;

    /** Whether the onboarding menu shows over the screen. */
    public boolean menuVisible;

    // The proxy presenter: it checks and keeps the address on its executor.
    public ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_proxy_activity);
        Toolbar toolbar = findViewById(R.id.add_proxy_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.proxy_activity_title);

        imageLoader = new ImageLoader(getAssets(), null, (byte) 1);
        imageLoader.context = getTwinmeContext();
        imageLoader.listener = this;
        imageLoader.editIndex = getIntent().getIntExtra("org.evroren.device.android.twinme.Proxy", -1);

        proxyView = proxyEditText = findViewById(R.id.add_proxy_activity_proxy_view);
        if (imageLoader.editIndex >= 0) {
            proxyEditText.setText(((ServerAddress) getTwinmeContext().evroren.proxyManager.getProxies().get(imageLoader.editIndex)).toUrl());
        }
        // A pasted proxy link keeps only its address.
        proxyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                proxyEditText.post(new TaskDispatcher(AddProxyActivity.this, (byte) 7));
            }
        });
        findViewById(R.id.add_proxy_activity_save_view).setOnClickListener(view -> onSaveClick());
    }

    private void onSaveClick() {
        BarcodeResult proxy = new BarcodeResult(8, null, null, null, null, null);
        proxy.text = proxyEditText.getText().toString().trim();
        imageLoader.executor.execute(() -> new CallbackDispatcher2(imageLoader, (byte) 19).onResult(ErrorCode.SUCCESS, proxy));
    }

    /** The address is not one of a proxy. */
    @Override
    public void onDone() {
        runOnUiThread(() -> showMessage(getString(R.string.proxy_view_invalid_format)));
    }

    /** The proxy is kept: the screen closes. */
    @Override
    public void onCancelled() {
        runOnUiThread(this::finish);
    }

    /** The list is full. */
    @Override
    public void onFailure() {
        showMessage(String.format(getString(R.string.proxy_view_limit), 4));
    }

    /** The proxy is in the list already. */
    @Override
    public void onRetry() {
        showMessage(getString(R.string.proxy_view_already_use));
    }

    @Override
    public void onSubscription(ServerAddress serverAddress) {
    }

    @Override
    public void onInvitation(BarcodeResult messageInfo, ServerAddress serverAddress) {
    }
}
