package unnamed;

/** A notification subject that is a member of a group: its notifications open the group's screens. */
public interface GroupMemberSubject {
}
