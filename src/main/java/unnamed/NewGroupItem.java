package unnamed;

/**
 * The row of a list that creates a new group: a click opens the group creation from its screen.
 */
public final class NewGroupItem {
    public final BaseCallActivity activity;

    public NewGroupItem(BaseCallActivity activity) {
        this.activity = activity;
    }
}
