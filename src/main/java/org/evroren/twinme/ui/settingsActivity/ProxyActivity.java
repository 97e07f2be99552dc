package org.evroren.twinme.ui.settingsActivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.BarcodeResult;
import unnamed.BitMatrix;
import unnamed.DrawableResources;
import unnamed.ImageLoader;
import unnamed.InvitationCallbacks;
import unnamed.PermissionType;
import unnamed.ProxyClickListener;
import unnamed.ProxyDescriptor;
import unnamed.ProxyLoader;
import unnamed.ServerAddress;
import unnamed.TwinmeActivity;

/**
 * Shows a proxy used to reach the server, by its index in the proxy list: its address and the QR
 * code of its link, which the screen shares or saves; it edits or removes the proxy, or adds one
 * when it shows none.
 */
public class ProxyActivity extends TwinmeActivity implements InvitationCallbacks {

    // The index of the proxy in the list, -1 when the screen shows none.
    public int proxyId;
    public ProxyDescriptor proxyDescriptor;
    // Set while the save waits for the storage permission.
    public boolean waitingPermission;
    // The proxy presenter: it makes the proxy's link on its executor.
    public ImageLoader imageLoader;
    public Bitmap qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.proxy_activity);

        Toolbar toolbar = findViewById(R.id.proxy_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.proxy_activity_title);

        imageLoader = new ImageLoader(getAssets(), null, (byte) 1);
        imageLoader.context = getTwinmeContext();
        imageLoader.listener = this;
        findViewById(R.id.proxy_activity_edit_view).setOnClickListener(new ProxyClickListener(this, (byte) 3));
        findViewById(R.id.proxy_activity_share_view).setOnClickListener(new ProxyClickListener(this, (byte) 6));
        findViewById(R.id.proxy_activity_save_view).setOnClickListener(new ProxyClickListener(this, (byte) 5));
        findViewById(R.id.proxy_activity_remove_view).setOnClickListener(new ProxyClickListener(this, (byte) 2));
    }

    /**
     * The proxy is read again each time the screen shows, since its editor may have changed it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        proxyId = getIntent().getIntExtra("org.evroren.device.android.twinme.Proxy", -1);
        ArrayList proxies = getTwinmeContext().evroren.proxyManager.getProxies();
        proxyDescriptor = proxyId >= 0 && proxyId < proxies.size() ? (ProxyDescriptor) proxies.get(proxyId) : null;
        ((TextView) findViewById(R.id.proxy_activity_address_view)).setText(proxyDescriptor != null ? proxyDescriptor.toUrl() : null);
        int visibility = proxyDescriptor != null ? View.VISIBLE : View.GONE;
        findViewById(R.id.proxy_activity_share_view).setVisibility(visibility);
        findViewById(R.id.proxy_activity_save_view).setVisibility(visibility);
        findViewById(R.id.proxy_activity_remove_view).setVisibility(visibility);
        findViewById(R.id.proxy_activity_qrcode_view).setVisibility(visibility);
        if (proxyDescriptor != null) {
            imageLoader.executor.execute(new ProxyLoader(imageLoader, proxyDescriptor, (byte) 0));
        }
    }

    /** Closes the screen. */
    public void onPrimaryClick() {
        finish();
    }

    /** Removes the proxy from the list, and the screen closes. */
    public void onSecondaryClick() {
        ArrayList proxies = getTwinmeContext().evroren.proxyManager.getProxies();
        if (proxies.remove(proxyDescriptor)) {
            getTwinmeContext().evroren.proxyManager.setProxies(proxies);
        }
        finish();
    }

    /** Saves the QR code of the proxy's link as a picture. */
    public void saveToStorage() {
        if (qrcode == null) {
            return;
        }
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "proxy-" + proxyDescriptor.host + ".png");
        try (FileOutputStream output = new FileOutputStream(file)) {
            qrcode.compress(Bitmap.CompressFormat.PNG, 100, output);
            Toast.makeText(this, file.getName(), Toast.LENGTH_SHORT).show();
        } catch (IOException exception) {
            showMessage(getString(R.string.application_operation_failure));
        }
    }

    @Override
    public void onPermissionsGranted(PermissionType[] grantedPermissions) {
        if (waitingPermission) {
            waitingPermission = false;
            saveToStorage();
        }
    }

    /**
     * The link of the proxy is made: its QR code shows.
     */
    @Override
    public void onInvitation(BarcodeResult link, ServerAddress serverAddress) {
        try {
            BitMatrix matrix = DrawableResources.encode(link.link, null);
            Bitmap bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.height; y++) {
                for (int x = 0; x < matrix.width; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            runOnUiThread(() -> {
                qrcode = bitmap;
                ((ImageView) findViewById(R.id.proxy_activity_qrcode_view)).setImageBitmap(bitmap);
            });
        } catch (com.google.zxing.WriterException exception) {
            runOnUiThread(() -> showMessage(getString(R.string.application_operation_failure)));
        }
    }

    @Override
    public void onSubscription(ServerAddress serverAddress) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onRetry() {
    }
}
