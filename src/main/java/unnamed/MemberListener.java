package unnamed;

/**
 * Hears that a member of a room was changed in the list, so its menu can be offered.
 */
public interface MemberListener {

    void onMemberUpdated(ImageRequest member);
}
