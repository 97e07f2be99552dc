package unnamed;

/**
 * The kind of a subject that calls and conversations are with; screens switch on the ordinal.
 */
public enum SubjectType {
    CONTACT,
    CALL_RECEIVER,
    GROUP,
    GROUP_MEMBER
}
