/*
 * Pushes a 40 × 30 PNG into one contact's conversation, opens ConversationFilesActivity, and taps
 * the image's grid cell once its thumbnail is loaded. FullscreenMediaActivity is therefore built
 * from the intent the files screen itself records. The test polls it until its attachments fill or
 * it finishes, then checks that the current item is the pushed descriptor. It also checks where
 * close, save and the media list sit at phone size. Finally, a tap on save must write the
 * picture's exact bytes to a stream registered for the device's image store.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivityTest;

import unnamed.Contact;
import unnamed.Descriptor;
import unnamed.DescriptorType;
import unnamed.ImageConversationItem;

/**
 * The conversation's files screen lists an image of the contact's conversation; opened from there
 * by the image's descriptor id, the full-screen media screen loads that image and saves its file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenMediaActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void loadsTheImageItWasOpenedOn() throws Exception {
        Contact bob = accounts.makeContacts();
        TwinmeApplicationImpl twinme = accounts.twinme;
        Application application = twinme;
        File picture = new File(application.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // descriptor carries the id that the full-screen screen's current item must match.
        Descriptor descriptor = FullscreenImageActivityTest.push(twinme.core.conversationService, bob, DescriptorType.IMAGE_DESCRIPTOR, picture);

        // The conversation's files screen shows the image in its grid; a tap on it starts the full-screen screen.
        Intent files = new Intent(application, ConversationFilesActivity.class);
        files.putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        ConversationFilesActivity filesActivity = Robolectric.buildActivity(ConversationFilesActivity.class, files).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // The grid fills asynchronously, so the main looper is idled in 50 ms steps for up to ten
        // seconds.
        while (filesActivity.fileItems.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        android.view.View cell = ((android.view.ViewGroup) filesActivity.listView.getChildAt(0).findViewById(mobi.skred.app.R.id.conversation_files_activity_section_media_list_view)).getChildAt(0);
        assertTrue(TwoAccounts.await(() -> ((android.widget.ImageView) cell.findViewById(mobi.skred.app.R.id.conversation_files_activity_media_item_image_view)).getDrawable() != null));
        Finger.tap(cell);
        Intent intent = shadowOf(filesActivity).getNextStartedActivity();
        FullscreenMediaActivity activity = Robolectric.buildActivity(FullscreenMediaActivity.class, intent).setup().get();
        deadline = System.currentTimeMillis() + 10000;
        // The loop also stops if the activity finishes, so a failed load ends the wait early and
        // is reported by the isFinishing assertion below.
        while (activity.attachments.isEmpty() && !activity.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertFalse(activity.isFinishing());
        ImageConversationItem item = (ImageConversationItem) activity.getCurrentItem();
        assertEquals(descriptor.descriptorId, item.descriptorId);
        // A length equal to the file's size shows that the descriptor describes the pushed file.
        assertEquals(picture.length(), item.descriptor.length);

        // On a phone the close button lies at the top over the image and the save button at the bottom, on the screen.
        android.view.View root = activity.findViewById(mobi.skred.app.R.id.fullscreen_media_activity_layout);
        int[] close = new int[2];
        int[] save = new int[2];
        activity.findViewById(mobi.skred.app.R.id.fullscreen_media_activity_header_close_view).getLocationOnScreen(close);
        activity.saveView.getLocationOnScreen(save);
        // Save's top must lie more than half the root's height below close's top. For example,
        // with a root 2000 px tall and close at 100, save must start past 1100.
        assertTrue(activity.saveView.getHeight() > 0 && save[1] > close[1] + root.getHeight() / 2);
        // Save's bottom must stay within the root, and the media list must take more than half the
        // root's height.
        assertTrue(save[1] + activity.saveView.getHeight() <= root.getBottom() && activity.mediaList.getHeight() > root.getHeight() / 2);

        // Saved, the image's stored bytes go to the device's pictures.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // A stream is registered for the URI the test expects the save's insert into external
        // images to yield, so the bytes written there are captured in saved.
        shadowOf(application.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        // The write permission is granted before the tap, as on a device where it was already
        // allowed.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Finger.tap(activity.saveView);
        deadline = System.currentTimeMillis() + 10000;
        // The loop polls until the captured bytes reach the file's length, then the assertion
        // compares them in full.
        while (saved.size() < picture.length() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertArrayEquals(Files.readAllBytes(picture.toPath()), saved.toByteArray());
    }
}
