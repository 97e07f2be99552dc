package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.DataChannel;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.DescriptorId;
import unnamed.ObjectDescriptor;
import unnamed.PushObjectIQ;

/**
 * The conversation screen with a contact, as the user works it: the application (Alice) and her
 * contact Bob on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    private Contact contact;
    private ConversationActivity activity;
    /** Bob's end of the data channel that Alice's first message opens. */
    private DataChannel channel;

    /** Alice and Bob are contacts; she opens their conversation from the contact's screen. */
    private void openConversation() throws Exception {
        contact = accounts.makeContacts();
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.conversationService.conversation != null));
    }

    /** Alice types a message and sends it; it shows on her screen and reaches Bob. */
    private PushObjectIQ aliceSends(String text) throws Exception {
        int shown = activity.items.size();
        ((EditText) activity.findViewById(R.id.conversation_activity_edit_text)).setText(text);
        activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view).performClick();
        if (channel == null) {
            channel = accounts.bobAcceptsNextSession();
        }
        assertTrue(TwoAccounts.await(() -> activity.items.size() > shown));
        return (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
    }

    /** Bob sends a message with that sequence on the channel. */
    private void bobSends(long sequence, String text) throws Exception {
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, sequence), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = text;
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 20 + sequence, 2, 22, message));
    }

    /** The texts that the conversation's item rows show, in their order, once laid out (below its header). */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        layOut(activity.listView, rows);
        return rows.subList(1, rows.size());
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The texts of a list's rows once laid out, in their order, with the rows. */
    private static List<View> layOut(androidx.recyclerview.widget.RecyclerView list, List<String> texts) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            texts.add(text.toString().trim());
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Alice presses the row long, then taps the action of its menu with that title. */
    private void menuAction(int row, int title) {
        rows();
        activity.listView.getChildAt(row + 1).performLongClick();
        assertEquals(View.VISIBLE, activity.actionMenuView.getVisibility());
        androidx.recyclerview.widget.RecyclerView menu = activity.actionMenuView.findViewById(R.id.menu_item_list_view);
        List<String> texts = new ArrayList<>();
        List<View> actions = layOut(menu, texts);
        int index = texts.indexOf(activity.getString(title));
        assertTrue(texts.toString(), index >= 0 && actions.get(index).getHeight() > 0);
        actions.get(index).performClick();
    }

    @Test
    public void messagesShowOnTheirRows() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Hi"));
        assertTrue(rows.get(1), rows.get(1).contains("Hello Alice"));
    }

    @Test
    public void aMessageIsEditedFromItsMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        menuAction(0, R.string.application_edit);
        EditText editText = activity.findViewById(R.id.conversation_activity_edit_text);
        assertEquals("Hi", editText.getText().toString());
        editText.setText("Hi there");
        activity.editMessageView.performClick();
        assertTrue(TwoAccounts.await(() -> rows().get(0).contains("Hi there")));
        assertEquals("Hi there", ((ObjectDescriptor) accounts.twinme.core.conversationService.store.findById(sent.objectDescriptor.id)).description);
    }

    @Test
    public void aMessageIsRepliedToFromItsMenu() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        menuAction(1, R.string.conversation_view_menu_item_view_reply_title);
        assertEquals(View.VISIBLE, activity.replyView.getVisibility());
        StringBuilder reply = new StringBuilder();
        collect(activity.replyView, reply);
        assertTrue(reply.toString(), reply.toString().contains("Hello Alice"));
        assertEquals(View.GONE, activity.actionMenuView.getVisibility());
    }

    @Test
    public void aReactionIsGivenFromTheMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        rows();
        activity.listView.getChildAt(1).performLongClick();
        androidx.recyclerview.widget.RecyclerView strip = activity.menuReactionView.findViewById(R.id.menu_reaction_list_view);
        List<View> reactions = layOut(strip, new ArrayList<>());
        assertTrue(reactions.size() > 1);
        reactions.get(0).performClick();
        assertTrue(TwoAccounts.await(() -> !accounts.twinme.core.conversationService.listAnnotations(sent.objectDescriptor.id).isEmpty()));
    }

    @Test
    public void aMessageIsDeletedFromItsMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        menuAction(0, R.string.conversation_view_menu_item_view_delete_title);
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(sent.objectDescriptor.id) == null));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 1));
        assertTrue(rows().get(0).contains("Hello Alice"));
    }
}
