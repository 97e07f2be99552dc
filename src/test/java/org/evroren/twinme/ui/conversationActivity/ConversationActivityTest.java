/*
 * Pushes a text message and an image into one contact's conversation, then opens
 * ConversationActivity with that contact's id as an extra. It polls until the list shows the
 * header row plus both items, works out which item is the image whatever their order, and taps
 * that image's row. The recorded intent must carry the image's descriptor id. That intent then
 * opens FullscreenImageActivity, which is polled until its image view shows the 40-pixel-wide
 * source picture.
 */
package org.evroren.twinme.ui.conversationActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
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
import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivity;
import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivityTest;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.ConversationServiceImpl;
import unnamed.DescriptorType;
import unnamed.ImageConversationItem;
import unnamed.ImageMedia;
import unnamed.MessageListItem;

/**
 * A contact's conversation screen lists the message and the image pushed into its conversation;
 * a tap on the image opens it full screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void listsTheMessageAndTheImageAndOpensTheImage() throws Exception {
        Contact bob = accounts.makeContacts();
        TwinmeApplicationImpl twinme = accounts.twinme;
        Application application = twinme;
        ConversationServiceImpl conversations = twinme.core.conversationService;
        conversations.pushMessage(1, conversations.getConversation(bob), null, "Hello Bob", true, 0);
        File picture = new File(application.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 × 30 PNG gives a known width to check once the full-screen screen has decoded
            // it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pushed descriptor is cast to ImageMedia so that its descriptorId can be compared
        // with the list item and the started intent.
        ImageMedia image = (ImageMedia) FullscreenImageActivityTest.push(conversations, bob, DescriptorType.IMAGE_DESCRIPTOR, picture);

        // Opened as the contact list opens a contact's conversation.
        Intent intent = new Intent(application, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // Loading is asynchronous, so the loop idles the main looper in 50 ms steps until three
        // rows appear or ten seconds pass. A timeout surfaces as a count mismatch in the assertion
        // below.
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.listView.getChildCount() < 3 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The conversation's header row, then the two items.
        assertEquals(3, activity.listView.getChildCount());
        // Both were made within a few milliseconds: the list keeps them in either order.
        int imageRow = activity.items.get(0) instanceof ImageConversationItem ? 0 : 1;
        // items holds no header entry, so indices 0 and 1 are the two pushed items, while list
        // rows are shifted by one. With the image at 0, the message is at 1 - 0 = 1 and the
        // image's row is child 0 + 1 = 1.
        assertEquals("Hello Bob", ((MessageListItem) activity.items.get(1 - imageRow)).content);
        assertEquals(image.descriptorId, activity.items.get(imageRow).descriptorId);

        // A tap on the image's row opens it full screen.
        Finger.tap(activity.listView.getChildAt(imageRow + 1));
        // Robolectric records the started intent rather than launching it, so the full-screen
        // activity is built from that intent by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(image.descriptorId.toString(), opened.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
        FullscreenImageActivity fullscreen = Robolectric.buildActivity(FullscreenImageActivity.class, opened).setup().get();
        ImageView view = fullscreen.findViewById(R.id.fullscreen_image_activity_image_view);
        deadline = System.currentTimeMillis() + 10000;
        // The drawable is also set asynchronously, so this loop polls with the same 50 ms step and
        // ten-second limit.
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // A width of 40 shows that the drawable was decoded from the 40 × 30 file that was pushed.
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
