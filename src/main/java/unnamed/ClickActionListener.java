/*
 * Forwards a click to the navigator's openMenuTarget for the drawer item given at construction;
 * every kind value makes the same call.
 */
package unnamed;

import android.view.View;

public final class ClickActionListener implements View.OnClickListener {

    public final DrawerItem item;
    public final MainMenuNavigator target;
    public final byte kind;

    public ClickActionListener(MainMenuNavigator settingsActivity, DrawerItem drawerItem, byte kind) {

        this.kind = kind;
        this.target = settingsActivity;
        this.item = drawerItem;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                target.openMenuTarget(item);
                return;

            default:
                target.openMenuTarget(item);
                return;
        }
    }
}
