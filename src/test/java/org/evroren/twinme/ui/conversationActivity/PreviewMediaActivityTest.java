/*
 * Writes an 8 × 8 PNG to the app's files directory and opens PreviewMediaActivity with the file
 * URI string as the selected-URI extra. It then checks the layout at phone size, types a message
 * and taps send. The activity must finish with RESULT_OK and a result intent that carries one
 * FileInfo holding the same bytes as the PNG, the typed text, copy allowed and ephemeral off.
 */
package org.evroren.twinme.ui.conversationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.utils.FileInfo;

/** The media preview sends the picked picture back to the conversation, with the message typed under it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewMediaActivityTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void sendsThePictureBackWithTheMessage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The PNG bytes are kept in memory so that the returned file can be compared with them
        // byte for byte.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File photo = new File(application.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), png.toByteArray());
        Uri picture = Uri.fromFile(photo);

        Intent intent = new Intent(application, PreviewMediaActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.SelectedUri", picture.toString());
        PreviewMediaActivity activity = Robolectric.buildActivity(PreviewMediaActivity.class, intent).setup().get();
        // Idling lets the activity finish laying out and loading the preview before any sizes or
        // positions are read.
        ShadowLooper.idleMainLooper();

        // At phone size the picture has a height, and the send button lies on the screen under it.
        View image = activity.findViewById(R.id.preview_media_activity_image_view);
        View send = activity.findViewById(R.id.preview_media_activity_send_view);
        int[] at = new int[2];
        send.getLocationOnScreen(at);
        assertTrue(image.getHeight() > 0 && send.getHeight() > 0);
        // The bottom of the send button must not pass the decor view's height, which means it is
        // reachable on screen without scrolling.
        assertTrue(at[1] + send.getHeight() <= activity.getWindow().getDecorView().getHeight());
        ((EditText) activity.findViewById(R.id.preview_media_activity_message_edit_view)).setText("look");
        Finger.tap(activity.findViewById(R.id.preview_media_activity_send_view));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The files extra is read as a serializable list, and its element type is checked only by
        // the FileInfo cast below.
        ArrayList<?> files = (ArrayList<?>) result.getSerializableExtra("org.evroren.device.android.twinme.SelectedFiles");
        assertEquals(1, files.size());
        FileInfo file = (FileInfo) files.get(0);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(file.file.toPath()));
        assertEquals("look", result.getStringExtra("org.evroren.device.android.twinme.TextMessage"));
        // Each flag is read with the opposite of its expected value as the default, so a missing
        // extra fails the assertion instead of passing by default.
        assertTrue(result.getBooleanExtra("org.evroren.device.android.twinme.AllowCopyFile", false));
        assertFalse(result.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", true));
    }
}
