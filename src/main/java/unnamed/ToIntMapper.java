/*
 * Maps an object to an int by index. Index 0 ranks an InfoItem's reaction type as ERROR 0, LIKE 1,
 * READ 2, RECEIVED 3, and anything else, null included, 4. Any other index returns a ChoiceItem's
 * order.
 */
package unnamed;

import java.util.function.ToIntFunction;

public final class ToIntMapper implements ToIntFunction {
    public final byte index;

    public ToIntMapper(byte index) {
        this.index = index;
    }

    @Override
    public final int applyAsInt(Object obj) {
        byte b = index;
        switch (b) {
            case 0:
                InfoItem item = (InfoItem) obj;
                final ReactionType type = item.type;
                if (type == ReactionType.ERROR) {
                    return 0;
                }
                return type == ReactionType.LIKE ? 1
                        : (type == ReactionType.READ ? 2 : (type == ReactionType.RECEIVED ? 3 : 4));
            default:
                ChoiceItem choiceItem = (ChoiceItem) obj;
                return choiceItem.order;
        }
    }
}
