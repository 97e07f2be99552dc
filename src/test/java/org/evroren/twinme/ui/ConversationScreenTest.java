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

    /** Alice types a message and sends it; it reaches Bob. */
    private PushObjectIQ aliceSends(String text) throws Exception {
        ((EditText) activity.findViewById(R.id.conversation_activity_edit_text)).setText(text);
        activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view).performClick();
        if (channel == null) {
            channel = accounts.bobAcceptsNextSession();
        }
        return (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
    }

    /** Bob sends a message with that sequence on the channel. */
    private void bobSends(long sequence, String text) throws Exception {
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, sequence), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = text;
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 20 + sequence, 2, 22, message));
    }

    /** The texts that the conversation's rows show, in their order, once laid out. */
    private List<String> rows() {
        activity.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        activity.listView.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.listView.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(activity.listView.getChildAt(i), text);
            rows.add(text.toString().trim());
        }
        return rows;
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
}
