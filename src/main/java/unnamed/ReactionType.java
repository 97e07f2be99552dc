package unnamed;

/**
 * Kinds of annotation on a descriptor, then the reactions in the order of their icons, then the
 * delivery states. The first five keep their order: the annotation codec writes ordinals 0 to 4
 * as wire codes 1 to 5.
 */
public enum ReactionType {
    FORWARD,
    FORWARDED,
    SAVE,
    LIKE,
    POLL,
    UNLIKE,
    LOVE,
    CRY,
    HUNGER,
    SURPRISED,
    SCREAMING,
    FIRE,
    THANKS,
    ANGRY,
    CELEBRATION,
    APPLAUSE,
    RECEIVED,
    READ,
    ERROR;

    /**
     * All the values by ordinal; a reaction id is an index into it.
     */
    public static final ReactionType[] VALUES = values();
}
