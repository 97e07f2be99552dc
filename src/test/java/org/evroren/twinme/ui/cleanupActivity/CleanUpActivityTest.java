package org.evroren.twinme.ui.cleanupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;
import unnamed.ConfirmView;
import unnamed.Contact;
import unnamed.DescriptorId;
import unnamed.ObjectDescriptor;
import unnamed.PromptView;
import unnamed.PurchaseData;
import unnamed.PurchaseManager;
import unnamed.PushObjectIQ;
import unnamed.ResetConversationIQ;

/**
 * Cleaning up a contact's conversation: its type chosen, the clean-up screen counts the bytes of
 * the messages kept and names the contact's files; the clean-up itself asks for the subscription
 * without a purchase, and with one asks to confirm, the contact named, and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanUpActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void countsTheMessagesOfTheContact() throws Exception {
        Contact contact = accounts.makeContacts();
        accounts.twinme.core.conversationService.pushMessage(1, accounts.twinme.core.conversationService.getConversation(contact), null, "Hello Bob", true, 0);
        accounts.twinme.core.conversationService.pushMessage(2, accounts.twinme.core.conversationService.getConversation(contact), null, "Hi, Alice!", true, 0);

        Intent intent = new Intent(accounts.twinme, TypeCleanUpActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        TypeCleanUpActivity type = Robolectric.buildActivity(TypeCleanUpActivity.class, intent).setup().get();
        Finger.tap(type.findViewById(R.id.type_clean_up_activity_local_view));
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(CleanUpActivity.class.getName(), next.getComponent().getClassName());

        CleanUpActivity activity = Robolectric.buildActivity(CleanUpActivity.class, next).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.exportDone));
        // The exporter's query finds the message's twincode through the row that the message names.
        assertTrue(activity.cleanUpService.exporter.resultsById.containsKey(contact.getTwincodeOutboundId()));
        // Everything, not only what is older than a period: the message of a moment ago counts.
        RecyclerView list = activity.findViewById(R.id.cleanup_activity_list_view);
        // On a phone the storage row holds its title over its chart, whose bars start at its left.
        ShadowLooper.idleMainLooper();
        View title = list.findViewById(R.id.cleanup_activity_storage_chart_item_title_view);
        View chart = list.findViewById(R.id.cleanup_activity_storage_chart_item_chart_view);
        View used = list.findViewById(R.id.cleanup_activity_storage_chart_item_used_view);
        View row = (View) list.findContainingItemView(chart);
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        int titleBottom = at[1] + title.getHeight();
        chart.getLocationOnScreen(at);
        assertTrue(title.getHeight() > 0 && chart.getHeight() > 0 && chart.getWidth() > 0 && at[1] >= titleBottom);
        assertTrue(chart.getBottom() <= row.getHeight() && used.getLeft() == 0 && used.getWidth() <= chart.getWidth());
        // A storage row holds its colour dot, its title and its size in one line.
        View dot = list.findViewById(R.id.cleanup_activity_storage_item_rounded_view);
        View name = list.findViewById(R.id.cleanup_activity_storage_item_title_view);
        assertTrue(dot.getHeight() > 0 && name.getLeft() >= dot.getRight() && list.findViewById(R.id.cleanup_activity_storage_item_value_view).getLeft() >= name.getRight());
        // The files' storage row is named for the contact.
        assertTrue(TwoAccounts.await(() -> row(list, R.id.cleanup_activity_storage_item_title_view, "Bob") != null));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        Finger.tap(activity.findViewById(R.id.settings_activity_item_checkbox));
        assertTrue(TwoAccounts.await(() -> activity.cleanUpItems.get(1).lastSeenTime == 19));
        // Without the period row, the list lays its rows out again from the top down to the action.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.type_clean_up_activity_title), TwoAccounts.words(activity, R.id.cleanup_activity_action_item_text_view));
        Finger.tap(activity.findViewById(R.id.cleanup_activity_action_item_action_view));
        ViewGroup layout = activity.findViewById(R.id.cleanup_activity_layout);
        // The offer names the features kept for subscribers, and its button opens them.
        PromptView offer = (PromptView) layout.getChildAt(layout.getChildCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Available with a subscription\nClean up, export and pin your conversations", offer.titleView.getText() + "\n" + offer.messageView.getText());
        assertEquals("Subscribe", offer.confirmTextView.getText().toString());
        // A tap on the dimmed screen beside it closes it; the action offers it again.
        Finger.tapBare(offer.overlayView, 0.5f);
        assertTrue(TwoAccounts.await(() -> offer.getParent() == null));
        Finger.tap(activity.findViewById(R.id.cleanup_activity_action_item_action_view));
        Finger.tap(((PromptView) layout.getChildAt(layout.getChildCount() - 1)).confirmTextView);
        assertEquals(PremiumServicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Subscribed by the test's own purchase at the store, the messages picked, the tap asks to
        // confirm, the contact named.
        InAppSubscriptionActivity store = Robolectric.buildActivity(InAppSubscriptionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((PurchaseManager) store.purchaseHelper.tertiary).billingClient.purchasesMade.add(new PurchaseData(new JSONObject(
                "{\"productId\":\"skred.subscription.one_month_auto_renew\",\"purchaseToken\":\"receipt-1\",\"orderId\":\"GPA.1\"}")));
        Finger.tap(store.thirdPlanView);
        assertTrue(TwoAccounts.await(() -> accounts.twinme.isGranted()));
        list.scrollToPosition(0);
        assertTrue(TwoAccounts.await(() -> row(list, R.id.export_activity_content_item_title, "Messages") != null));
        Finger.tap(row(list, R.id.export_activity_content_item_title, "Messages"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        Finger.tap(activity.findViewById(R.id.cleanup_activity_action_item_action_view));
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof ConfirmView));
        ConfirmView confirm = (ConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(confirm.titleView.isShown() && "Bob".contentEquals(confirm.titleView.getText()));
        assertEquals("Confirm Cancel", confirm.confirmTextView.getText() + " " + confirm.cancelTextView.getText());
        Finger.tap(confirm.confirmTextView);
        assertTrue(TwoAccounts.await(() -> activity.isFinishing() && "Success".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Bob's contact, once she subscribed with the test's own purchase at the store. */
    private Contact subscribedContact() throws Exception {
        Contact contact = accounts.makeContacts();
        InAppSubscriptionActivity store = Robolectric.buildActivity(InAppSubscriptionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((PurchaseManager) store.purchaseHelper.tertiary).billingClient.purchasesMade.add(new PurchaseData(new JSONObject(
                "{\"productId\":\"skred.subscription.one_month_auto_renew\",\"purchaseToken\":\"receipt-1\",\"orderId\":\"GPA.1\"}")));
        Finger.tap(store.thirdPlanView);
        assertTrue(TwoAccounts.await(() -> accounts.twinme.isGranted()));
        return contact;
    }

    /** She cleans up the contact's conversation on both sides, of all until now, the content of that row: the screen says Success. */
    private void cleanUpOnBothSides(Contact contact, String content) {
        Intent intent = new Intent(accounts.twinme, TypeCleanUpActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        TypeCleanUpActivity type = Robolectric.buildActivity(TypeCleanUpActivity.class, intent).setup().get();
        Finger.tap(type.findViewById(R.id.type_clean_up_activity_both_view));
        CleanUpActivity activity = Robolectric.buildActivity(CleanUpActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.exportDone));
        RecyclerView list = activity.findViewById(R.id.cleanup_activity_list_view);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        Finger.tap(activity.findViewById(R.id.settings_activity_item_checkbox));
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertTrue(TwoAccounts.await(() -> row(list, R.id.export_activity_content_item_title, content) != null));
        Finger.tap(row(list, R.id.export_activity_content_item_title, content));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        Finger.tap(activity.findViewById(R.id.cleanup_activity_action_item_action_view));
        ViewGroup layout = activity.findViewById(R.id.cleanup_activity_layout);
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof ConfirmView));
        Finger.tap(((ConfirmView) layout.getChildAt(layout.getChildCount() - 1)).confirmTextView);
        assertTrue(TwoAccounts.await(() -> activity.isFinishing() && "Success".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aCleanUpOfMessagesOnBothSidesReachesBob() throws Exception {
        Contact contact = subscribedContact();
        // Bob's message (sequence 1) reaches her.
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), contact.getPeerTwincodeOutbound().twincodeId, accounts::bobChannel);
        org.webrtc.DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == org.webrtc.DataChannel.State.OPEN));
        UUID bob = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bob, 1), 0L, bob, null, System.currentTimeMillis() - 1000, 0, 0, 0, 0, 0, 0, 0);
        message.description = "Hello Alice";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bob.toString(), contact.getTwincodeOutboundId().toString(), 21, 2, 22, message));
        accounts.bobNextPacket();
        cleanUpOnBothSides(contact, "Messages");
        // Bob is asked to clear his copy: his message below sequence 2.
        ResetConversationIQ reset = (ResetConversationIQ) ResetConversationIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals(2L, reset.peerMinSequenceId);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aCleanUpOfMediaOnBothSidesListsThemToBob() throws Exception {
        Contact contact = subscribedContact();
        // Her "Hi" and a picture reach Bob, who takes them.
        unnamed.ConversationServiceImpl conversations = accounts.twinme.core.conversationService;
        conversations.pushMessage(1, conversations.getConversation(contact), null, "Hi", true, 0);
        java.io.File photo = new java.io.File(accounts.twinme.getFilesDir(), "photo.png");
        try (java.io.FileOutputStream png = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        }
        conversations.sendPendingItem(2, conversations.getConversation(contact), unnamed.DescriptorType.IMAGE_DESCRIPTOR, android.net.Uri.fromFile(photo), "photo.png", false, true, true, 0);
        org.webrtc.DataChannel channel = accounts.bobAcceptsNextSession();
        PushObjectIQ hi = (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        TwoAccounts.bobSend(channel, unnamed.OnPushObjectIQ.SERIALIZER, new unnamed.OnPushObjectIQ(hi.to, hi.from, hi.id, hi.requestId, 2, 22, System.currentTimeMillis()));
        unnamed.PushFileRequest picture = (unnamed.PushFileRequest) unnamed.PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        TwoAccounts.bobSend(channel, unnamed.OnPushFileIQ.SERIALIZER, new unnamed.OnPushFileIQ(new unnamed.PushIQ(picture.to, picture.from, picture.id, picture.requestId, "on-push-file", 2, 22), System.currentTimeMillis()));
        unnamed.PushFileChunkIQ chunk = (unnamed.PushFileChunkIQ) unnamed.PushFileChunkIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        TwoAccounts.bobSend(channel, unnamed.PushFileChunkIQ.OnPushFileChunkIQ.PROVIDER, new unnamed.PushFileChunkIQ.OnPushFileChunkIQ(chunk.to, chunk.from, chunk.id, chunk.requestId, 2, 22,
                System.currentTimeMillis(), chunk.chunk.length));

        // Media and files cleaned up on both sides: Bob is asked to remove her picture, and nothing below a sequence ("Hi" stays).
        cleanUpOnBothSides(contact, "Media and files");
        ResetConversationIQ reset = (ResetConversationIQ) ResetConversationIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals("0 0 [" + picture.fileDescriptor.id + "]", reset.minSequenceId + " " + reset.peerMinSequenceId + " " + reset.pendingItems);
    }

    /** The laid-out row of the list whose text of that id starts so, or null. */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && label.getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
