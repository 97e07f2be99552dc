/*
 * Flattens a MenuBuilder into one list: top-level items in place, each submenu header followed by
 * its children, and NullMenuItem separators around submenu groups. It also counts items and
 * visible items. The constructor builds the list, and collectItems clears and rebuilds it, so
 * calling it again picks up menu changes.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public final class MenuItemCollector {
    public final ArrayList items;
    public final MenuBuilder menu;
    public int totalCount = 0;
    public int visibleCount = 0;
    public int enabledCount = 0;

    public MenuItemCollector(MenuBuilder menu) {
        this.menu = menu;
        items = new ArrayList();
        collectItems();
    }

    public final MenuItem getItemAt(int index) {
        return (MenuItem) items.get(index);
    }

    public final void collectItems() {
        ArrayList items = this.items;
        items.clear();
        totalCount = 0;
        enabledCount = 0;
        visibleCount = 0;

        int i = 0;
        while (true) {
            MenuBuilder menu = this.menu;
            if (i >= menu.size())
                break;

            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                // A separator goes before a submenu only if the list is not empty, its last entry
                // is not already a separator and the submenu is visible.
                if (!items.isEmpty() && !(CommonUtils.getFromEnd(1, items) instanceof NullMenuItem) && item.isVisible()) {
                    items.add(new NullMenuItem());
                }

                items.add(item);

                Menu submenu = item.getSubMenu();

                for (int subIndex = 0; subIndex < submenu.size(); subIndex++) {
                    // 获取每个子菜单项
                    MenuItem subItem = submenu.getItem(subIndex);

                    // 如果SubMenu不可见，则其子项不可见
                    if (!item.isVisible()) {
                        // Hiding a submenu also sets each child invisible on the menu itself, not
                        // just in this list.
                        subItem.setVisible(false);
                    }

                    // 将子项添加到菜单项列表中
                    items.add(subItem);

                    // The submenu header is not counted, only its children, and enabledCount is
                    // never raised for them.
                    totalCount++;

                    if (subItem.isVisible()) {
                        visibleCount++;
                    }
                }
                // A separator always follows a submenu's children.
                items.add(new NullMenuItem());
            } else {
                items.add(item);
                totalCount++;
                if (item.isVisible()) {
                    visibleCount++;
                    // For top-level items, enabledCount and visibleCount rise together on visible
                    // items.
                    enabledCount++;
                }
            }

            i++;
        }

        if (!items.isEmpty()) {
            // A trailing separator is dropped. For example, [A, Sub{B, C}] ends as [A, sep, Sub,
            // B, C] with totalCount 3.
            if (CommonUtils.getFromEnd(1, items) instanceof NullMenuItem) {
                items.remove(items.size() - 1);
            }
        }
    }
}
