package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll vote kept as bits: bit i set means the choice at index i is selected.
 */
public final class PollVotes {

    public static ArrayList getSelectedChoices(long votes, List options) {
        ArrayList selected = new ArrayList();
        for (int i = 0; i < options.size() && i < 64; i++) {
            if ((votes & (1L << i)) != 0L) {
                selected.add(options.get(i));
            }
        }
        return selected;
    }
}
