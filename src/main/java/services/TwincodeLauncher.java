package services;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

import org.evroren.twinme.ui.AcceptInvitationActivity;

/**
 * Opens the invitation screen of a twincode that a contact card carries.
 */
public final class TwincodeLauncher {

    private TwincodeLauncher() {
    }

    public static void launch(Activity activity, UUID twincodeId) {
        final Intent intent = new Intent();
        intent.setClass(activity, AcceptInvitationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.TwincodeId", twincodeId.toString());
        activity.startActivity(intent);
    }
}
