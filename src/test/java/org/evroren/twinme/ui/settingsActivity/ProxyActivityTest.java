/*
 * Walks the proxy flow across four screens, each built from the intent that the previous one
 * recorded. The advanced settings row 1 opens ProxyActivity, and its edit view opens
 * AddProxyActivity. An address like "proxy host" must raise an alert with the invalid-format
 * message, while "proxy.example.net:8443" closes the screen. After the advanced screen pauses and
 * resumes, its row 5 opens the saved proxy by index 0, showing its address and, later, a QR code.
 */
package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;

/**
 * The proxies of the advanced settings: one is added from the proxy row, a bad address is refused
 * with its message, and the proxy listed opens its screen with its QR code.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class ProxyActivityTest {

    @Test
    public void addsAProxyAndShowsIt() {
        ActivityController<SettingsAdvancedActivity> advanced = Robolectric.buildActivity(SettingsAdvancedActivity.class).setup();
        RecyclerView list = advanced.get().findViewById(R.id.settings_advanced_activity_list_view);
        Finger.tap(list.getChildAt(1));
        Intent proxyIntent = shadowOf(advanced.get()).getNextStartedActivity();
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup().get();
        Finger.tap(proxy.findViewById(R.id.proxy_activity_edit_view));
        AddProxyActivity add = Robolectric.buildActivity(AddProxyActivity.class, shadowOf(proxy).getNextStartedActivity()).setup().get();

        EditText address = add.findViewById(R.id.add_proxy_activity_proxy_view);
        address.setText("proxy host");
        Finger.tap(add.findViewById(R.id.add_proxy_activity_save_view));
        // The alert appears asynchronously, so await polls until one exists instead of reading it
        // at once.
        assertTrue(TwoAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.proxy_view_invalid_format), shadowOf(alert).getMessage().toString());

        address.setText("proxy.example.net:8443");
        Finger.tap(add.findViewById(R.id.add_proxy_activity_save_view));
        // Finishing the add screen is the sign that the valid address was accepted and stored.
        assertTrue(TwoAccounts.await(add::isFinishing));

        // Pause and resume make the advanced screen rebuild its rows so the new proxy is listed;
        // idling the looper lets the list lay it out before row 5 is read.
        advanced.pause().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Finger.tap(list.getChildAt(5));
        Intent shown = shadowOf(advanced.get()).getNextStartedActivity();
        // The extra is the proxy's index; -1 would show it was missing, and 0 means the first
        // stored proxy.
        assertEquals(0, shown.getIntExtra("org.evroren.device.android.twinme.Proxy", -1));
        ProxyActivity shownProxy = Robolectric.buildActivity(ProxyActivity.class, shown).setup().get();
        assertEquals("proxy.example.net:8443", ((TextView) shownProxy.findViewById(R.id.proxy_activity_address_view)).getText().toString());
        // The QR code is produced after setup, so the test waits for the field rather than
        // asserting at once.
        assertTrue(TwoAccounts.await(() -> shownProxy.qrcode != null));
    }
}
