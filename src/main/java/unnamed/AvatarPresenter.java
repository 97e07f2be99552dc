package unnamed;

/**
 * The observer of the avatar menu: take a photo, pick one, or cancel.
 */
public interface AvatarPresenter extends ObserverContract {

    void onTakePhotoClick();

    void onSelectPhotoClick();

    void onCancelClick();
}
