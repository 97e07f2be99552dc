package unnamed;

/** A row of a profile list: a profile, or a row without one (a title or an add row). */
public final class ProfileEntry {
    public final Profile profile;
    public final String title;

    public ProfileEntry(Profile profile, String title) {
        this.profile = profile;
        this.title = title;
    }
}
