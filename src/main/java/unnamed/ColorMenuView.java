package unnamed;

import android.content.Context;
import android.content.Intent;

import org.evroren.twinme.ui.spaces.CustomColorActivity;

import java.util.ArrayList;

import mobi.skred.app.R;

/**
 * The colour menu of the appearance screens: its confirm button opens the custom colour screen,
 * its second button goes back to the default colour through the listener.
 */
public final class ColorMenuView extends SlidingPanel {
    /** The request code under which the appearance screens read the chosen colour. */
    public static final int REQUEST_COLOR = 1;

    public TwinmeActivity appearanceActivity;
    public String backgroundColor;
    public String currentColor;
    public String defaultColor;

    private final ArrayList<MenuListener> menuListeners = new ArrayList<>();

    public ColorMenuView(Context context) {
        super(context);
    }

    /**
     * The menu's listener hears its default button (dispatchResume), a close by the overlay, and
     * once the menu has closed, that it can leave the layout (dispatchRemoveTemplate).
     */
    public void setOnMenuColorListener(CallActionCallbacks listener) {
        setObserver(new CallActionCallbacks() {
            @Override
            public void onSecond() {
                listener.dispatchResume();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onClosed(boolean removable) {
                listener.dispatchRemoveTemplate();
            }
        });
    }

    public void setAppearanceActivity(TwinmeActivity activity) {
        this.appearanceActivity = activity;
    }

    /**
     * Opens the menu under the title, for the current colour and the one that the default restores.
     */
    public void setup(String title, String currentColor, String defaultColor) {
        this.currentColor = currentColor;
        this.defaultColor = defaultColor;
        setTitle(title);
        setConfirmTitle(getContext().getString(R.string.application_color));
        setCancelTitle(getContext().getString(R.string.application_default));
        show();
    }

    public void openMenu(String title, String backgroundColor, String currentColor) {
        this.backgroundColor = backgroundColor;
        setup(title, currentColor, null);
    }

    @Override
    public void onConfirm() {
        if (appearanceActivity != null) {
            appearanceActivity.startActivityForResult(new Intent(appearanceActivity, CustomColorActivity.class), REQUEST_COLOR);
        }
        dismiss();
    }

    public void register(MenuListener listener) {
        menuListeners.add(listener);
    }

    @Override
    public void refresh() {
        super.refresh();
        for (MenuListener listener : menuListeners) {
            listener.onMenuChanged(this);
        }
    }
}
