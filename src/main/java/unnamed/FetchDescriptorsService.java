package unnamed;

import java.util.UUID;

/**
 * The ids of the resources that the twincode service fetches for the user.
 */
public final class FetchDescriptorsService {

    /** The user's own resource, that goes with the invitations the user sends. */
    public static final UUID GET_USER_RESOURCE = UUID.nameUUIDFromBytes("UserResource".getBytes());

    private FetchDescriptorsService() {
    }
}
