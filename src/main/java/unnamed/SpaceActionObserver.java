package unnamed;

import org.evroren.twinme.ui.spaces.SpacesActivity;

/**
 * Hears the space loaded for a move of the spaces screen: its avatar goes to the confirmation that
 * the kind names (0 and 2 ask for the space's profile first, 1 moves the contact, 3 the group).
 */
public final class SpaceActionObserver implements RequestResultCallback {
    public final SpacesActivity activity;
    public final Space space;
    public final byte kind;

    public SpaceActionObserver(SpacesActivity activity, Space space, byte kind) {
        this.activity = activity;
        this.space = space;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        Space loaded = errorCode == ErrorCode.SUCCESS && result instanceof Space ? (Space) result : space;
        activity.spaceService.getImage(loaded, new SpacesBitmapConsumer(activity, loaded, kind));
    }
}
