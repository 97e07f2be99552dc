/*
 * Walks the export flow for one contact's conversation holding two messages. ShowContactActivity
 * starts ExportActivity, which records a start of ExportService. The test runs that service by
 * hand through a ServiceController and waits for EXPORT_WAIT. It then checks the list rows and the
 * selected total as rows are toggled. Without a purchase, the action button must show a Subscribe
 * prompt. After a purchase is recorded through InAppSubscriptionActivity, the same button must ask
 * for a document to create. Returning a file URI and running the service's second start command
 * produces a zip whose messages.txt holds both messages.
 */
package org.evroren.twinme.ui.exportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import mobi.skred.app.R;
import org.evroren.twinme.export.ExportService;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import unnamed.Contact;
import unnamed.ExportState;
import unnamed.PromptView;
import unnamed.PurchaseData;
import unnamed.PurchaseManager;

/**
 * The export of a contact's conversation, from the contact's screen: the export service's scan
 * lists what it holds, a row is chosen or not; the export itself is kept for subscribers: without
 * a purchase its button offers the subscription, with one it writes the export into the document chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void listsTheContentOfTheContactsConversation() throws Exception {
        Contact contact = accounts.makeContacts();
        // The two messages have 9 and 10 characters, which together make the 19 B that the scan
        // reports below.
        accounts.twinme.core.conversationService.pushMessage(1, accounts.twinme.core.conversationService.getConversation(contact), null, "Hello Bob", true, 0);
        accounts.twinme.core.conversationService.pushMessage(2, accounts.twinme.core.conversationService.getConversation(contact), null, "Hi, Alice!", true, 0);
        Intent intent = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShowContactActivity screen = Robolectric.buildActivity(ShowContactActivity.class, intent).setup().get();
        // The contact loads asynchronously; the export row is tapped only after mContact is set.
        assertTrue(TwoAccounts.await(() -> screen.mContact != null));
        // The export row lies below the window: the finger swipes the contact's card up to it.
        Finger.tap(screen.findViewById(R.id.show_contact_activity_export_view));

        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The activity only records the service start. The test builds the service from that
        // intent and runs startCommand with start id 1, then later reuses the same controller with
        // id 2 for the export itself.
        Intent scan = shadowOf(activity).getNextStartedService();
        assertEquals(ExportService.class.getName(), scan.getComponent().getClassName());
        ServiceController<ExportService> service = Robolectric.buildService(ExportService.class, scan).create().startCommand(0, 1);
        assertTrue(TwoAccounts.await(() -> activity.exportState == ExportState.EXPORT_WAIT));
        RecyclerView list = activity.findViewById(R.id.export_activity_list_view);
        // A row a kind of content, then the progress and the button.
        assertEquals(7, list.getChildCount());
        // Each title puts the kind's name on one line and its count and size on the next.
        assertEquals("Messages\n2 Messages - 19 B", text(list.getChildAt(0), R.id.export_activity_content_item_title));
        assertEquals("Images\n0 File", text(list.getChildAt(1), R.id.export_activity_content_item_title));
        // On a phone a row shows its icon, its label and its checkmark side by side.
        View icon = list.getChildAt(0).findViewById(R.id.export_activity_content_item_image);
        View label = list.getChildAt(0).findViewById(R.id.export_activity_content_item_title);
        View check = list.getChildAt(0).findViewById(R.id.export_activity_content_item_selected_image);
        // Reading left to right gives icon, then label, then check; the check overlaps the label
        // vertically and stays inside the list's width.
        assertTrue(icon.getWidth() > 0 && label.getLeft() >= icon.getRight() && check.getLeft() >= label.getRight());
        assertTrue(check.getTop() < label.getBottom() && check.getRight() <= list.getWidth());
        assertEquals("Choose the content to export", text(list.getChildAt(5), R.id.export_activity_progress_item_message_view));
        assertEquals("19 B", text(list.getChildAt(5), R.id.export_activity_progress_item_progress_view));

        // The messages are chosen and can be left out; the empty images can't be chosen.
        Finger.tap(list.getChildAt(0));
        Finger.tap(list.getChildAt(1));
        // Idling lets the list rebind after the taps before its texts and visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 B", text(list.getChildAt(5), R.id.export_activity_progress_item_progress_view));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.export_activity_content_item_selected_image).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.export_activity_content_item_selected_image).getVisibility());
        Finger.tap(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the messages again restores the total to their 19 B.
        assertEquals("19 B", text(list.getChildAt(5), R.id.export_activity_progress_item_progress_view));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.export_activity_content_item_selected_image).getVisibility());

        // Without a purchase, the button adds a PromptView as the layout's last child; cancelling
        // must detach it.
        Finger.tap(list.getChildAt(6).findViewById(R.id.export_activity_action_item_action_view));
        ViewGroup layout = activity.findViewById(R.id.export_activity_layout);
        PromptView offer = (PromptView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Subscribe", offer.confirmTextView.getText().toString());
        Finger.tap(offer.cancelTextView);
        assertTrue(TwoAccounts.await(() -> offer.getParent() == null));

        // Subscribed by the test's own purchase at the store, the tap asks for the document to
        // write; the export writes the chosen messages into it.
        InAppSubscriptionActivity store = Robolectric.buildActivity(InAppSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PurchaseManager) store.purchaseHelper.tertiary).billingClient.purchasesMade.add(new PurchaseData(new JSONObject(
                "{\"productId\":\"skred.subscription.one_month_auto_renew\",\"purchaseToken\":\"receipt-1\",\"orderId\":\"GPA.1\"}")));
        Finger.tap(store.thirdPlanView);
        assertTrue(TwoAccounts.await(() -> accounts.twinme.isGranted()));
        Finger.tap(list.getChildAt(6).findViewById(R.id.export_activity_action_item_action_view));
        // Once granted, the same button starts a CREATE_DOCUMENT request for a result instead of
        // the prompt.
        Intent document = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.CREATE_DOCUMENT", document.getAction());
        File file = new File(accounts.twinme.getCacheDir(), "export.zip");
        // A file URI in the cache directory is returned as the created document, so the zip can be
        // opened from disk afterwards.
        shadowOf(activity).receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The activity's second service start is run on the same controller with start id 2.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertTrue(TwoAccounts.await(() -> activity.exportState == ExportState.EXPORT_DONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Export done", text(list.getChildAt(5), R.id.export_activity_progress_item_message_view));
        try (ZipFile zip = new ZipFile(file)) {
            // Each message line ends with a space, the text and a newline, so contains is used
            // rather than whole-line equality.
            String messages = new String(zip.getInputStream(zip.getEntry("conversation-1/messages.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(messages, messages.contains(" Hello Bob\n") && messages.contains(" Hi, Alice!\n"));
        }
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
