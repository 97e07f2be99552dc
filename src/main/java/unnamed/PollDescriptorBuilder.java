package unnamed;

import java.util.ArrayList;

/**
 * Makes a poll of ours in a conversation, as the store gives it its id and time: its question,
 * its choices and whether several may be chosen.
 */
public final class PollDescriptorBuilder implements DescriptorFactory {

    public final String question;
    public final Conversation conversation;
    public final boolean multipleChoices;
    public final ArrayList choices;

    public PollDescriptorBuilder(String question, Conversation conversation, boolean multipleChoices, ArrayList choices, ArrayList members) {
        this.question = question;
        this.conversation = conversation;
        this.multipleChoices = multipleChoices;
        this.choices = choices;
    }

    @Override
    public Descriptor create(long id, long sequenceId, long creationDate) {
        PollDescriptor poll = new PollDescriptor(new PollData(this.conversation.getTwincodeOutboundId(), sequenceId, creationDate, this.conversation.getTwincodeOutboundId(), 0L, 0L,
                false, this.question, this.choices, this.multipleChoices));
        poll.descriptorId = new DescriptorId(id, this.conversation.getTwincodeOutboundId(), sequenceId);
        poll.id = poll.descriptorId;
        return poll;
    }
}
