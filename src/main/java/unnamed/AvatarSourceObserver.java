package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.EditExternalCallActivity;

/**
 * The observer of the camera/gallery menu of the external call screens: the menu goes away and
 * the screen's avatar picker opens on the chosen source; a cancel only removes the menu.
 */
public final class AvatarSourceObserver implements AvatarPresenter {

    public final BaseCallActivity activity;
    public final AvatarSourceMenu menu;
    public final ViewGroup layout;
    public final byte kind;

    public AvatarSourceObserver(BaseCallActivity activity, AvatarSourceMenu menu, ViewGroup layout, byte kind) {
        this.activity = activity;
        this.menu = menu;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onTakePhotoClick() {
        layout.removeView(menu);
        ActivityHelper helper = getHelper();
        if (helper != null) {
            helper.openPicker(true, false);
        }
    }

    @Override
    public void onSelectPhotoClick() {
        layout.removeView(menu);
        ActivityHelper helper = getHelper();
        if (helper != null) {
            helper.openPicker(false, true);
        }
    }

    @Override
    public void onCancelClick() {
        layout.removeView(menu);
    }

    private ActivityHelper getHelper() {
        if (activity instanceof EditExternalCallActivity) {
            return ((EditExternalCallActivity) activity).activityHelper;
        }
        if (activity instanceof CreateExternalCallActivity) {
            return ((CreateExternalCallActivity) activity).activityHelper;
        }
        return null;
    }

    /** The menu closed by its overlay: it leaves the screen as on cancel. */
    @Override
    public void onMenuClosed() {
        layout.removeView(menu);
    }
}
