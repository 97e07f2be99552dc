/*
 * Shows a QR code image, passed as encoded bytes in the launching intent, on its own screen. If
 * the bytes are missing or can't be decoded, the activity finishes at once. Otherwise tapping the
 * image toggles the close button, which finishes the activity.
 */
package org.evroren.twinme.ui.captureActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import mobi.skred.app.R;

public class FullscreenQRCodeActivity extends Activity {

    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_qrcode_activity_layout);

        this.closeButton = findViewById(R.id.closeButton);

        ImageView imageView = findViewById(R.id.imageView);

        byte[] bytes = getIntent().getByteArrayExtra("org.evroren.device.android.twinme.QRCodeBytes");

        // BitmapFactory returns null for bytes it can't decode, so both null cases end the screen.
        if (bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setClickable(true);
                imageView.setOnClickListener(v -> {
                    // Toggles between VISIBLE and INVISIBLE, so the button keeps its layout space
                    // while hidden.
                    if (closeButton.getVisibility() == View.VISIBLE) {
                        closeButton.setVisibility(View.INVISIBLE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }

        setupCloseButton();
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(v -> finish());
    }
}
