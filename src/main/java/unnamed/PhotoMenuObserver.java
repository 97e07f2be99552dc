package unnamed;

import org.evroren.twinme.ui.profiles.MenuPhotoView;

/**
 * The observer of the photo menu under the names that the profile screens give its rows.
 */
public interface PhotoMenuObserver extends MenuPhotoView.Observer {

    void onGalleryClick();

    void onPhotoMenuClosed();

    @Override
    default void onPhotoGalleryClick() {
        onGalleryClick();
    }

    @Override
    default void onCloseClick() {
        onPhotoMenuClosed();
    }
}
