/*
 * Runs FullscreenQRCodeActivity under Robolectric at a fixed phone-sized configuration. open
 * builds the screen from an intent that carries image bytes under the QRCodeBytes extra, and each
 * test checks what the screen does with those bytes. A valid PNG is decoded and shown. Taps on the
 * image switch the close button between hidden and shown, and a tap on close finishes the screen.
 * Bytes that do not decode end the screen during setup.
 */
package org.evroren.twinme.ui.captureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.evroren.twinme.ui.Finger;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.skred.app.R;

/** The full-screen QR code shows the image it is given; a tap hides or shows the close button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class FullscreenQRCodeActivityTest {

    private static FullscreenQRCodeActivity open(byte[] bytes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenQRCodeActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.QRCodeBytes", bytes);
        return Robolectric.buildActivity(FullscreenQRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCodeAndTogglesTheCloseButton() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 33 by 33 PNG at quality 100 is enough, because the test checks only the decoded
        // bitmap's width and not what the image shows.
        Bitmap.createBitmap(33, 33, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FullscreenQRCodeActivity activity = open(png.toByteArray());

        ImageView image = activity.findViewById(R.id.imageView);
        View close = activity.findViewById(R.id.closeButton);
        assertEquals(33, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The first tap hides the close button and the second shows it again, so each tap toggles
        // it.
        Finger.tap(image);
        assertEquals(View.INVISIBLE, close.getVisibility());
        Finger.tap(image);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(activity.isFinishing());
        Finger.tap(close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAtOnceWithoutAnImage() {
        // Three bytes are not a decodable image, so the activity is already finishing when setup
        // returns.
        assertTrue(open(new byte[]{1, 2, 3}).isFinishing());
    }
}
