package unnamed;

import android.view.Menu;
import android.view.Window;

/** An action bar shown by a toolbar: the toolbar's decor and the window callback told when its menus open and close. */
public final class ActionBarHost {
    public final ToolbarDecor toolbarWrapper;
    public final Window.Callback windowCallback;

    public ActionBarHost(ToolbarDecor toolbarWrapper, Window.Callback windowCallback) {
        this.toolbarWrapper = toolbarWrapper;
        this.windowCallback = windowCallback;
    }

    /** The toolbar's menu, the panel that the window callback fills. */
    public Menu panelMenu() {
        return toolbarWrapper.toolbar.getMenu();
    }
}
