package unnamed;

/**
 * The prefixes of the tags that notifications are posted with; a tag is the prefix, "_" and the
 * subject's id.
 */
public enum NotificationTag {
    CONTACT,
    GROUP
}
