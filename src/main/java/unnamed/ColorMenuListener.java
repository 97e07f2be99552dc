package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

/**
 * The observer of the appearance screen's colour menu (12): the default button removes the colour, a chosen colour is applied, and the closed menu leaves the layout.
 */
public final class ColorMenuListener implements CallActionCallbacks {
    public final ConversationAppearanceActivity activity;
    public final ColorMenuView menuView;
    public final ViewGroup mainView;
    public final byte kind;

    public ColorMenuListener(ConversationAppearanceActivity activity, ColorMenuView menuView, ViewGroup mainView, byte kind) {
        this.activity = activity;
        this.menuView = menuView;
        this.mainView = mainView;
        this.kind = kind;
    }

    @Override
    public void dispatchResume() {
        this.menuView.dismiss();
        this.activity.applyColor(null);
    }

    /**
     * A colour chosen in the menu.
     */
    public void applyName(String value) {
        this.menuView.dismiss();
        this.activity.applyColor(value);
    }

    @Override
    public void dispatchRemoveTemplate() {
        this.mainView.removeView(this.menuView);
        this.activity.resetStatusBar();
    }
}
