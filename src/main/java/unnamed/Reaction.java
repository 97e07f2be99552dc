/*
 * Describes one message reaction from a numeric index: the constructor looks the index up in
 * ReactionType.VALUES and, from that entry's ordinal, sets the type and its drawable; count and
 * color are plain mutable fields.
 */
package unnamed;

import mobi.skred.app.R;

public final class Reaction {
    /**
     * Drawable for the icon; reaction_unknown for any index that maps to no listed type.
     */
    public final int iconResId;
    /**
     * Stays null when the index is out of range or its ordinal has no case.
     */
    public ReactionType type;
    /**
     * Starts at 0; set to Theme.UNKNOWN_REACTION_COUNT for unknown reactions.
     */
    public int count = 0;
    /** The reaction's id, the value that its annotation keeps. */
    public final int index;
    
    public Reaction(int index) {
        this.index = index;
        ReactionType[] values = ReactionType.VALUES;
        // A negative or too large index, such as -1 or VALUES.length, ends in the unknown branch.
        if (index >= 0 && index < values.length) {
            // The switch reads the ordinal of the entry, not the index itself, so Reaction(3)
            // gives CRY only when VALUES[3] has ordinal 3.
            switch (values[index].ordinal()) {
                case 0:
                    type = ReactionType.LIKE;
                    iconResId = R.drawable.reaction_like;
                    break;
                case 1:
                    type = ReactionType.UNLIKE;
                    iconResId = R.drawable.reaction_unlike;
                    break;
                case 2:
                    type = ReactionType.LOVE;
                    iconResId = R.drawable.reaction_love;
                    break;
                case 3:
                    type = ReactionType.CRY;
                    iconResId = R.drawable.reaction_cry;
                    break;
                case 4:
                    type = ReactionType.HUNGER;
                    iconResId = R.drawable.reaction_hunger;
                    break;
                case 5:
                    type = ReactionType.SURPRISED;
                    iconResId = R.drawable.reaction_surprised;
                    break;
                case 6:
                    type = ReactionType.SCREAMING;
                    iconResId = R.drawable.reaction_screaming;
                    break;
                case 7:
                    type = ReactionType.FIRE;
                    iconResId = R.drawable.reaction_fire;
                    break;
                case 8:
                    type = ReactionType.THANKS;
                    iconResId = R.drawable.reaction_thanks;
                    break;
                case 9:
                    type = ReactionType.ANGRY;
                    iconResId = R.drawable.reaction_angry;
                    break;
                case 10:
                    type = ReactionType.CELEBRATION;
                    iconResId = R.drawable.reaction_celebration;
                    break;
                case 11:
                    type = ReactionType.APPLAUSE;
                    iconResId = R.drawable.reaction_applause;
                    break;
                // An ordinal of 12 or more gets the unknown icon and count and no type.
                default:
                    iconResId = R.drawable.reaction_unknown;
                    count = Theme.UNKNOWN_REACTION_COUNT;
            }
        } else {
            iconResId = R.drawable.reaction_unknown;
            count = Theme.UNKNOWN_REACTION_COUNT;
        }
    }

    /** The tint of its icon; 0 (none) lets the icon show its own colours. */
    public int color;
}
