package unnamed;

/** A screen that shows a group: it is told when the group is loaded. */
public interface GroupView {

    void onGroupLoaded(Group group);
}
