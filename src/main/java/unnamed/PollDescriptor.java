package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A poll of the conversation with the votes received so far, by voter.
 */
public final class PollDescriptor extends PollData {

    public final boolean multipleChoice;
    public final ArrayList<Choice> options;

    private final HashMap<UUID, List<Choice>> answers = new HashMap<>();

    public PollDescriptor(PollData poll) {
        super(poll.descriptorId.uuid, poll.descriptorId.version, poll.createdTimestamp, poll.ownerId, poll.sendTo,
                poll.expireTimeout, poll.anonymous, poll.title, poll.choices, poll.multipleChoices);

        this.multipleChoice = poll.multipleChoices;
        this.options = poll.choices;
    }

    /**
     * A voter's new vote replaces the earlier one; an empty vote withdraws it.
     */
    public synchronized void setVote(UUID voter, List<Choice> selected) {
        if (selected.isEmpty()) {
            this.answers.remove(voter);
        } else {
            this.answers.put(voter, new ArrayList<>(selected));
        }
    }

    /**
     * A copy: the caller may keep it while votes come in.
     */
    public synchronized HashMap<UUID, List<Choice>> getAnswers() {
        return new HashMap<>(this.answers);
    }
}
