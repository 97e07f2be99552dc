/*
 * Writes a 40x30 PNG into the cache, has push send it through the engine's conversation service to
 * the contact that the TwoAccounts rule makes, and waits on a queue for the image descriptor that
 * was stored. The test then starts the full-screen activity with that descriptor's id as its
 * extra, runs the main looper until the image view has a drawable or ten seconds pass, and checks
 * the bitmap's size and where the close and share buttons sit. push is public and static, and it
 * blocks its caller for up to ten seconds.
 */
package org.evroren.twinme.ui.fullscreenImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.TwoAccounts;

import mobi.skred.app.R;
import unnamed.CacheEntry;
import unnamed.Contact;
import unnamed.ConversationEvent;
import unnamed.ConversationServiceImpl;
import unnamed.Descriptor;
import unnamed.DescriptorType;
import unnamed.EventListenerAdapter;
import unnamed.ImageMedia;

/**
 * An image pushed into a conversation through the engine's conversation service opens full screen
 * by the descriptor id written in the Intent, as the conversation's screens write it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenImageActivityTest {

    /**
     * JUnit builds a fresh rule for each test method; it gives the application and the contact
     * used here.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /**
     * Has the engine's conversation service push the file into the contact's conversation, as the
     * conversation screen has it do, and gives the descriptor that it stored.
     */
    public static Descriptor push(ConversationServiceImpl conversations, Contact contact, DescriptorType kind, File file) throws Exception {
        ConversationEvent conversation = conversations.getConversation(contact);
        // Hands the descriptor from the observer's callback to the test thread, which blocks on
        // poll below.
        LinkedBlockingQueue<CacheEntry> pushed = new LinkedBlockingQueue<>();
        // The observer is added before sendPendingItem, so a callback that comes at once is not
        // missed.
        conversations.addObserver(new EventListenerAdapter() {
            @Override
            public void onResume(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
                // Only the file's descriptor, not that of another push still under way.
                if (((Descriptor) descriptor).getType().name().equals(kind.name())) {
                    pushed.add(descriptor);
                }
            }
        });
        // The file goes by its file URI and name; the stored descriptor arrives through the
        // observer, not as a return value.
        conversations.sendPendingItem(1, conversation, kind, Uri.fromFile(file), file.getName(), false, true, true, 0);
        // With nothing pushed in ten seconds poll gives null, so the caller's first use of the
        // descriptor fails.
        return (Descriptor) pushed.poll(10, TimeUnit.SECONDS);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void showsThePushedImage() throws Exception {
        Contact bob = accounts.makeContacts();
        Application application = accounts.twinme;
        File picture = new File(application.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 40x30 is the size checked against the shown bitmap further down.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageMedia descriptor = (ImageMedia) push(((TwinmeApplicationImpl) application).core.conversationService, bob, DescriptorType.IMAGE_DESCRIPTOR, picture);
        assertEquals("png", descriptor.extension);

        Intent intent = new Intent(application, FullscreenImageActivity.class);
        // The id goes as a string, and the activity looks the descriptor up by it.
        intent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptor.descriptorId.toString());
        ActivityController<FullscreenImageActivity> controller = Robolectric.buildActivity(FullscreenImageActivity.class, intent).setup();
        ImageView view = controller.get().findViewById(R.id.fullscreen_image_activity_image_view);
        // The image loads after setup, so the loop advances the main looper 50 ms at a time, at
        // most about 200 steps, until a drawable appears.
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The activity is still open, so it found the descriptor for the id.
        assertFalse(controller.get().isFinishing());
        // If the deadline passed with no drawable, getDrawable gives null and this line throws.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // At phone size the image fills the screen, under a bar with the close button at its start and share at its end.
        android.view.View close = controller.get().findViewById(R.id.fullscreen_image_activity_close_view);
        android.view.View share = controller.get().findViewById(R.id.fullscreen_image_activity_share_view);
        int[] closeAt = new int[2];
        int[] shareAt = new int[2];
        close.getLocationOnScreen(closeAt);
        share.getLocationOnScreen(shareAt);
        // The image view takes more than half the window's height.
        assertTrue(view.getHeight() > controller.get().getWindow().getDecorView().getHeight() / 2);
        // Both buttons share one row; close lies left of the view's middle and share right of it.
        assertTrue(close.getHeight() > 0 && closeAt[1] == shareAt[1] && shareAt[0] > view.getWidth() / 2 && closeAt[0] < view.getWidth() / 2);
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
