package unnamed;

/**
 * A row of a list of profiles: the profile it shows.
 */
public final class ProfileRow {
    public final ProfileItem item;

    public ProfileRow(ProfileItem item) {
        this.item = item;
    }
}
