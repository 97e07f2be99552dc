package org.evroren.twinme.ui;

import android.os.Bundle;

import org.evroren.twinme.ui.captureActivity.CaptureActivity;

/**
 * Scans a contact's invitation QR code: the scanner of the invitation screen, which shows the code
 * of the profile that invites (the twincode given as its ProfileId) beside the camera.
 */
public class ScanActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("org.evroren.device.android.twinme.TwincodeId", getIntent().getStringExtra("org.evroren.device.android.twinme.ProfileId"));

        super.onCreate(savedInstanceState);
    }
}
