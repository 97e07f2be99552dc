package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.DataChannel;

import unnamed.Contact;
import unnamed.ConversationEvent;
import unnamed.ConversationItem2;
import unnamed.DescriptorId;
import unnamed.ErrorIq;
import unnamed.ExtendedTypeSerializer;
import unnamed.IQBase;
import unnamed.InviteGroupIQ;
import unnamed.ObjectDescriptor;
import unnamed.OnGroupIQ;
import unnamed.OnUpdateDescriptorTimestampIQ;
import unnamed.PushObjectIQ;
import unnamed.UpdateDescriptorTimestampIQ;

/**
 * The conversation's packets other than messages, between the application (Alice) and her
 * contact Bob: each reaches her conversation's handlers on the data channel, which answer it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationProtocolTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Bob's end of the data channel that Alice's conversation opens to him. */
    private DataChannel channel;

    /** Alice sends Bob a message: her conversation opens a data channel to him, which he accepts. */
    private PushObjectIQ aliceSendsAMessage(ConversationEvent conversation) throws Exception {
        accounts.twinme.core.conversationService.pushMessage(1, conversation, null, "Hello Bob", true, 0);
        channel = accounts.bobAcceptsNextSession();
        return (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
    }

    @Test
    public void aContactReadsAMessage() throws Exception {
        Contact contact = accounts.makeContacts();
        ConversationEvent conversation = accounts.twinme.core.conversationService.getConversation(contact);
        PushObjectIQ message = aliceSendsAMessage(conversation);
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;

        // Bob read it: her message keeps the time, and he hears that she took it.
        long readDate = System.currentTimeMillis();
        TwoAccounts.bobSend(channel, UpdateDescriptorTimestampIQ.SERIALIZER, new UpdateDescriptorTimestampIQ(bobTwincodeId.toString(),
                message.from, 8, 2, 22, 1, new DescriptorId(0, message.objectDescriptor.id.twincodeId, message.objectDescriptor.id.sequenceId), readDate));
        OnUpdateDescriptorTimestampIQ answer = (OnUpdateDescriptorTimestampIQ) OnUpdateDescriptorTimestampIQ.SERIALIZER.wrap(null, accounts.bobNextPacket());
        assertEquals("on-update-descriptor-timestamp", answer.action);
        assertEquals(8, answer.requestId);
        assertEquals(readDate, accounts.twinme.core.conversationService.store.findById(message.objectDescriptor.id).readTime);
    }

    @Test
    public void aContactInvitesToAGroup() throws Exception {
        Contact contact = accounts.makeContacts();
        ConversationEvent conversation = accounts.twinme.core.conversationService.getConversation(contact);
        aliceSendsAMessage(conversation);
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;

        // Bob's invitation to his group reaches her conversation, which keeps it and answers.
        DescriptorId invitationId = new DescriptorId(0, bobTwincodeId, 3);
        ObjectDescriptor common = new ObjectDescriptor(invitationId, 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        ConversationItem2 invitation = new ConversationItem2(common, UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(), "Friends", 0);
        TwoAccounts.bobSend(channel, InviteGroupIQ.SERIALIZER, new InviteGroupIQ(bobTwincodeId.toString(),
                contact.getTwincodeOutboundId().toString(), 9, 2, 22, invitation));
        OnGroupIQ answer = (OnGroupIQ) OnGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket());
        assertEquals("on-invite-group", answer.action);
        assertEquals(9, answer.targetId);
        assertNotNull(accounts.twinme.core.conversationService.store.findById(invitationId));
    }

    @Test
    public void aRequestNotKnownIsRefused() throws Exception {
        Contact contact = accounts.makeContacts();
        ConversationEvent conversation = accounts.twinme.core.conversationService.getConversation(contact);
        aliceSendsAMessage(conversation);
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;

        // A request of an action that the conversation doesn't know gets a bad-request error.
        TwoAccounts.bobSend(channel, new ExtendedTypeSerializer(null, 0, IQBase.class, (byte) 1), new IQBase(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 10, "push-nothing", 2, 22));
        ErrorIq error = (ErrorIq) ErrorIq.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals("bad-request", error.error);
        assertEquals(10, error.receivedTimestamp);
        assertEquals("push-nothing", error.action);
    }
}
