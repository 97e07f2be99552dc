package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.rooms.AdminRoomActivity;

/**
 * The observer of a screen's photo menu: first is the screen, second the menu and third the layout that holds it.
 */
public final class MenuCloseObserver implements AvatarPresenter {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte mode;

    public MenuCloseObserver(Object first, Object second, Object third, byte mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    public void onTakePhotoClick() {
        ((SlidingActionPanel) second).dismiss();
        openPicker(true, false);
    }

    @Override
    public void onSelectPhotoClick() {
        ((SlidingActionPanel) second).dismiss();
        openPicker(false, true);
    }

    @Override
    public void onCancelClick() {
        ((SlidingActionPanel) second).dismiss();
    }

    @Override
    public void onMenuClosed() {
        ((ViewGroup) third).removeView((View) second);
        ((HostActivity) first).hideOverlay();
    }

    private void openPicker(boolean camera, boolean gallery) {
        // Mode 13: the room admin screen's avatar picker.
        ((AdminRoomActivity) first).photoPicker.openPicker(camera, gallery);
    }
}
