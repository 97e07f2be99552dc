/*
 * Implements MenuItem with no state. Every getter returns null, zero, '\0' or false, and every
 * setter ignores its argument and returns null instead of this item. Chained calls such as
 * setTitle(...).setIcon(...) therefore throw NullPointerException on the second call, so check
 * each setter's result before using it.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class NullMenuItem implements MenuItem {
    @Override
    public final MenuItem setTitle(CharSequence charSequence) {
        // Returns null, not this, so a chain of setters stops here.
        return null;
    }

    @Override
    public final MenuItem setTitle(int i) {
        return null;
    }

    @Override
    public final MenuItem setIcon(Drawable icon) {
        return null;
    }

    @Override
    public final MenuItem setIcon(int i) {
        return null;
    }

    @Override
    public final Drawable getIcon() {
        return null;
    }

    @Override
    public final Intent getIntent() {
        return null;
    }

    @Override
    public final MenuItem setIntent(Intent intent) {
        return null;
    }

    @Override
    public final char getAlphabeticShortcut() {
        // '\0' is what MenuItem reports when no shortcut key is assigned.
        return '\0';
    }

    @Override
    public final MenuItem setAlphabeticShortcut(char c) {
        return null;
    }

    @Override
    public final int getGroupId() {
        // Group, item id and order are all 0, so these values can't tell this item apart from
        // others.
        return 0;
    }

    @Override
    public final int getItemId() {
        return 0;
    }

    @Override
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public final char getNumericShortcut() {
        return '\0';
    }

    @Override
    public final MenuItem setNumericShortcut(char c) {
        return null;
    }

    @Override
    public final int getOrder() {
        return 0;
    }

    @Override
    public final SubMenu getSubMenu() {
        return null;
    }

    @Override
    public final CharSequence getTitle() {
        return null;
    }

    @Override
    public final CharSequence getTitleCondensed() {
        return null;
    }

    @Override
    public final MenuItem setTitleCondensed(CharSequence charSequence) {
        return null;
    }

    /**
     * This setter returns void, so it just does nothing.
     */
    @Override
    public final void setShowAsAction(int i) {

    }

    @Override
    public final View getActionView() {
        return null;
    }

    @Override
    public final MenuItem setActionView(int i) {
        return null;
    }

    @Override
    public final MenuItem setActionView(View view) {
        return null;
    }

    @Override
    public final MenuItem setShortcut(char c, char c1) {
        return null;
    }

    @Override
    public final MenuItem setShowAsActionFlags(int i) {
        return null;
    }

    @Override
    public final boolean collapseActionView() {
        // Both collapse and expand report false, meaning no change took place, which fits the item
        // having no action view.
        return false;
    }

    @Override
    public final boolean expandActionView() {
        return false;
    }

    @Override
    public final ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public final boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return null;
    }

    @Override
    public final MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
        return null;
    }

    @Override
    public final boolean hasSubMenu() {
        return false;
    }

    @Override
    public final boolean isCheckable() {
        return false;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        // The item reports itself as disabled and invisible, so code that filters on isEnabled or
        // isVisible will skip it.
        return false;
    }

    @Override
    public final boolean isVisible() {
        // Along with isEnabled, this is the answer callers most often check before showing or
        // acting on the item.
        return false;
    }

    @Override
    public final MenuItem setCheckable(boolean flag) {
        return null;
    }

    @Override
    public final MenuItem setChecked(boolean flag) {
        return null;
    }

    @Override
    public final MenuItem setEnabled(boolean flag) {
        return null;
    }

    @Override
    public final MenuItem setVisible(boolean flag) {
        return null;
    }

    @Override
    public final MenuItem setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        // Any listener passed in is dropped, so clicks on this item never reach it.
        return null;
    }
}
