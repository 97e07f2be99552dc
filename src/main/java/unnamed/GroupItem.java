package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * A row of a list that shows a group: its name and avatar.
 */
public class GroupItem extends ListItem {
    public Group group;
    public String name;
    public Bitmap avatar;

    public GroupItem(TwinmeApplicationImpl application, Group group, Bitmap avatar) {
        this.group = group;
        this.id = group.id;
        this.name = group.name;
        this.avatar = avatar;
    }
}
