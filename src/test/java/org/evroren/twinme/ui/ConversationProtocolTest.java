package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.DataChannel;

import unnamed.CallSchemas;
import unnamed.ConfigurationPacket;
import unnamed.Contact;
import unnamed.ConversationEvent;
import unnamed.GroupInvitationDescriptor;
import unnamed.DescriptorId;
import unnamed.ErrorIq;
import unnamed.ExtendedTypeSerializer;
import unnamed.IdentifierFactory;
import unnamed.IQBase;
import unnamed.InviteGroupIQ;
import unnamed.ObjectDescriptor;
import unnamed.OnGroupIQ;
import unnamed.OnUpdateDescriptorTimestampIQ;
import unnamed.PacketHeader;
import unnamed.ProtocolHelper;
import unnamed.PushObjectIQ;
import unnamed.UpdateDescriptorTimestampIQ;

/**
 * The conversation's packets other than messages, between the application (Alice) and her
 * contact Bob: each reaches her conversation's handlers on the data channel (IqTask for an IQ,
 * the MessageHandler of its kind for a binary packet), which answer it.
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
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(common, UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(), "Friends", 0);
        TwoAccounts.bobSend(channel, InviteGroupIQ.SERIALIZER, new InviteGroupIQ(bobTwincodeId.toString(),
                contact.getTwincodeOutboundId().toString(), 9, 2, 22, invitation));
        OnGroupIQ answer = (OnGroupIQ) OnGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket());
        assertEquals("on-invite-group", answer.action);
        assertEquals(9, answer.targetId);
        assertNotNull(accounts.twinme.core.conversationService.store.findById(invitationId));
    }

    @Test
    public void aContactInvitesToAGroupOnTheBinaryPath() throws Exception {
        Contact contact = accounts.makeContacts();
        ConversationEvent conversation = accounts.twinme.core.conversationService.getConversation(contact);
        aliceSendsAMessage(conversation);
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;

        // Bob's invitation as a binary packet (the binary mark, its schema, the record) is handled
        // by the MessageHandler of its kind, which a DataChannelTask runs: kept, and answered with
        // the time it was received.
        DescriptorId invitationId = new DescriptorId(0, bobTwincodeId, 4);
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(invitationId, UUID.randomUUID(), bobTwincodeId, "Friends", null, System.currentTimeMillis(), 0, 0);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.BINARY);
        ConfigurationPacket.SERIALIZER.encode(null, writer, new ConfigurationPacket(ConfigurationPacket.SERIALIZER, 11, invitation));
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(output.toByteArray()), true));
        ProtocolHelper answer = accounts.bobNextPacket();
        assertEquals(CallSchemas.SCHEMA.schemaId, answer.readUUID());
        answer.readVarInt();
        assertEquals(11, ((IdentifierFactory) CallSchemas.SCHEMA.read(null, answer)).requestId);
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
