package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A poll as it is sent and received: its question, its choices and whether it allows several choices or hides the voters.
 */
public class PollData extends Descriptor {

    public final UUID ownerId;
    public final long sendTo;
    public final long createdTimestamp;
    public final boolean anonymous;
    public final boolean multipleChoices;
    public final String title;
    public final String question;
    public final ArrayList<Choice> choices;

    /**
     * The fields in the order of the record: id and version, creation time, owner, recipient and
     * expiry.
     */
    public PollData(UUID uuid, long version, long createdTimestamp, UUID ownerId, long sendTo, long expireTimeout,
                    boolean anonymous, String title, ArrayList<Choice> choices, boolean multipleChoices) {
        super(new DescriptorId(0L, uuid, version), createdTimestamp, expireTimeout, ownerId, null);

        this.ownerId = ownerId;
        this.sendTo = sendTo;
        this.createdTimestamp = createdTimestamp;
        this.anonymous = anonymous;
        this.multipleChoices = multipleChoices;
        this.title = title;
        this.question = title;
        this.choices = choices;
    }

    @Override
    public ExportFile getType() {
        return ExportFile.POLL_DESCRIPTOR;
    }
}
