/*
 * Kinds of conversation items: header, footer and info rows, plus content kinds. Most content
 * kinds come in pairs, such as MESSAGE and PEER_MESSAGE. Ordinals follow declaration order, so
 * inserting or reordering constants changes every ordinal after that point.
 */
package unnamed;

public enum ItemType {
    HEADER,
    FOOTER,
    INFO_DATE,
    INFO_COPY,
    INFO_FILE,
    TIME,
    SECURITY_INFO,
    TYPING,
    MESSAGE,
    PEER_MESSAGE,
    LINK,
    PEER_LINK,
    IMAGE,
    PEER_IMAGE,
    AUDIO,
    PEER_AUDIO,
    VIDEO,
    PEER_VIDEO,
    FILE,
    PEER_FILE,
    POLL,
    PEER_POLL,
    NAME,
    INVITATION,
    PEER_INVITATION,
    CALL,
    PEER_CALL,
    INVITATION_CONTACT,
    PEER_INVITATION_CONTACT,
    LOCATION,
    PEER_LOCATION,
    SHARE_CONTACT,
    PEER_SHARE_CONTACT,
    CLEAR,
    PEER_CLEAR,
    INFO_SECTION,
    INFO_ANNOTATION,
    INFO_EPHEMERAL,
    INFO_DELETED
}
