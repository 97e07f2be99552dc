package unnamed;

/**
 * Hears the profile picked in the list of a tab of spaces, by its row or by itself; the screen
 * that shows the tab takes the profile.
 */
public class ProfileListListener {
    public final ViewHolder fragment;
    public final ValueConsumer consumer;

    public ProfileListListener(ViewHolder fragment, ValueConsumer consumer) {
        this.fragment = fragment;
        this.consumer = consumer;
    }

    /** The row at the index was tapped: its profile is picked. */
    public void onProfileSelected(int index) {
        if (index >= 0 && index < fragment.profileItems.size()) {
            onProfileSelected(fragment.profileItems.get(index).profile);
        }
    }

    public void onProfileSelected(ServerConnection profile) {
        consumer.accept(profile);
    }
}
