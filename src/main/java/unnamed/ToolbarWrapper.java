/*
 * Wraps an androidx.appcompat.widget.b instance as a MenuItemInfo.
 */
package unnamed;

public final class ToolbarWrapper extends MenuItemInfo {

    public final androidx.appcompat.widget.b toolbar;

    public ToolbarWrapper(androidx.appcompat.widget.b toolbar) {

        this.toolbar = toolbar;
    }
}
