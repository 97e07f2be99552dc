package unnamed;

/**
 * What a member may do in a group: add members, change members, change the group.
 */
public enum GroupPermission {
    CAN_ADD_MEMBER,
    CAN_UPDATE_MEMBER,
    CAN_UPDATE_GROUP
}
