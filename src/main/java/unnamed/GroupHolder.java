package unnamed;

/**
 * Holds the screen that shows a group, told when the group is loaded; null once the screen is gone.
 */
public class GroupHolder {

    public GroupView view;

    public GroupHolder(GroupView view) {
        this.view = view;
    }
}
