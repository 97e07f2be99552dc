package org.evroren.twinme.ui.exportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.export.ExportService;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.Contact;
import unnamed.ExportState;
import unnamed.PromptView;

/**
 * The export of a contact's conversation, from the contact's screen: the export service's scan
 * lists what it holds, a row is chosen or not; the export itself is kept for subscribers, and
 * without a purchase its button offers the subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void listsTheContentOfTheContactsConversation() throws Exception {
        Contact contact = accounts.makeContacts();
        accounts.twinme.core.conversationService.pushMessage(1, accounts.twinme.core.conversationService.getConversation(contact), null, "Hello Bob", true, 0);
        accounts.twinme.core.conversationService.pushMessage(2, accounts.twinme.core.conversationService.getConversation(contact), null, "Hi, Alice!", true, 0);
        Intent intent = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShowContactActivity screen = Robolectric.buildActivity(ShowContactActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> screen.mContact != null));
        screen.findViewById(R.id.show_contact_activity_export_view).performClick();

        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Intent scan = shadowOf(activity).getNextStartedService();
        assertEquals(ExportService.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildService(ExportService.class, scan).create().startCommand(0, 1);
        assertTrue(TwoAccounts.await(() -> activity.exportState == ExportState.EXPORT_WAIT));
        RecyclerView list = activity.findViewById(R.id.export_activity_list_view);
        assertEquals(5, list.getChildCount());
        assertEquals("Messages - 19 B", title(list.getChildAt(0)));
        assertEquals("Images - 0 B", title(list.getChildAt(1)));

        // The messages are chosen and can be left out; the empty images can't be chosen.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals("0 B", ((TextView) activity.findViewById(R.id.export_activity_status_view)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.export_activity_content_item_selected_image).getVisibility());
        list.getChildAt(0).performClick();
        assertEquals("19 B", ((TextView) activity.findViewById(R.id.export_activity_status_view)).getText().toString());

        activity.findViewById(R.id.export_activity_action_item_action_view).performClick();
        ViewGroup layout = activity.findViewById(R.id.export_activity_layout);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof PromptView);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.export_activity_content_item_title)).getText().toString();
    }
}
