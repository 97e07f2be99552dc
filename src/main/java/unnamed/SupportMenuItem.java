/*
 * Extends MenuItem with an icon of type MenuIcon and redeclares the framework's shortcut-modifier,
 * content-description, tint and tooltip methods, so implementations must supply them. The icon,
 * content-description and tooltip setters return SupportMenuItem, so chained calls stay on this
 * type. The other setters keep MenuItem as their return type.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public interface SupportMenuItem extends MenuItem {
    MenuIcon getSupportIcon();

    @Override  // android.view.MenuItem
    int getAlphabeticModifiers();

    @Override  // android.view.MenuItem
    CharSequence getContentDescription();

    @Override  // android.view.MenuItem
    ColorStateList getIconTintList();

    @Override  // android.view.MenuItem
    PorterDuff.Mode getIconTintMode();

    @Override  // android.view.MenuItem
    int getNumericModifiers();

    @Override  // android.view.MenuItem
    CharSequence getTooltipText();

    SupportMenuItem setSupportIcon(MenuIcon icon);

    @Override  // android.view.MenuItem
    MenuItem setAlphabeticShortcut(char alphaChar, int alphaModifiers);

    SupportMenuItem setContentDescription(CharSequence contentDescription);

    @Override  // android.view.MenuItem
    MenuItem setIconTintList(ColorStateList iconTintList);

    @Override  // android.view.MenuItem
    MenuItem setIconTintMode(PorterDuff.Mode iconTintMode);

    @Override  // android.view.MenuItem
    MenuItem setNumericShortcut(char numericChar, int numericModifiers);

    /**
     * Sets both shortcut characters and their modifier masks in one call.
     */
    @Override  // android.view.MenuItem
    MenuItem setShortcut(char numericChar, char alphaChar, int numericModifiers, int alphaModifiers);

    SupportMenuItem setTooltipText(CharSequence tooltipText);
}
