/*
 * Loads the spaces list and then one space for a space screen, step by step, with bit flags in
 * loadState. updateState starts the first step whose bit is clear and waits while its DONE bit is
 * unset, so it must be called again as results arrive. The order is contents, then the space by id
 * or the current space, then its image, after which progress stops. Results reach the screen on
 * the UI thread, and dispose clears the screen so later notices are dropped.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

public final class ShowSpaceController extends BaseService {

    /**
     * Each step has a start bit and a DONE bit; clearing both makes updateState run that step
     * again.
     */
    private static int LOADED_SPACE = 0x01;
    private static int LOADED_SPACE_DONE = 0x02;
    private static int LOADING_SPACE_IMAGE = 0x04;
    private static int LOADING_SPACE_IMAGE_DONE = 0x08;
    private static int LOADING_CONTENTS = 0x40;
    private static int LOADING_CONTENTS_DONE = 0x80;

    public Space space;
    public UUID spaceId;
    public ShowSpaceActivity activity;
    public int loadState = 0;
    /**
     * Holds Space objects; countItems casts every element to Space.
     */
    public final ArrayList items = new ArrayList<>();
    public Bitmap spaceImage;
    public ConversationItemRef spaceImageSource;

    public ShowSpaceController(ShowSpaceActivity activity, TwinmeContext twinmeContext, ShowSpaceActivity observer, UUID spaceId) {

        super("ShowSpaceService", activity, twinmeContext, observer);

        this.activity = observer;
        this.spaceId = spaceId;

        this.loadState = loadState & ~(LOADING_CONTENTS | LOADING_CONTENTS_DONE);
        // A null spaceId makes updateState ask for the current space instead of a given one.
        if (spaceId == null) {
            this.loadState = loadState & ~(LOADING_CONTENTS | LOADING_CONTENTS_DONE | LOADED_SPACE | LOADED_SPACE_DONE);
        }

        // The kind-26 router is kept in twinmeContextObserver and registered so context events
        // reach this controller.
        EventRouter router = (EventRouter) (twinmeContextObserver = new EventRouter(this, (byte) 26));
        this.twinmeContext.setObserver(router);
    }

    /**
     * With inactive true every item counts; otherwise secret spaces are left out, e.g. 3 spaces
     * with one secret give 2.
     */
    public final int countItems(boolean inactive) {

        if (inactive) {
            return items.size();
        } else {
            int count = 0;
            int size = items.size();
            int index = 0;

            while (index < size) {
                Space item = (Space) items.get(index);
                index++;
                if (!item.getSpaceSettings().isSecret) {
                    ++count;
                }
            }

            return count;
        }
    }

    /**
     * A found space is stored and shown at once with any image loadSpaceImage found;
     * ITEM_NOT_FOUND closes the screen; other errors go to onError as operation 1. updateState
     * then resumes the chain.
     */
    public final void onSpaceLoaded(ErrorCode errorCode, Space space) {

        loadState |= LOADED_SPACE_DONE;

        if (space != null) {
            spaceId = space.id;
            this.space = space;
            loadSpaceImage();
            notifyGetSpace(activity, space, spaceImage);

            // With an image source, both image bits are cleared so updateState fetches the image
            // again.
            if (spaceImageSource != null) {
                loadState &= ~(LOADING_SPACE_IMAGE | LOADING_SPACE_IMAGE_DONE);
            }

        } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
            notifyGetSpace(activity, null, null);
        } else {
            onError(1, errorCode, null);
        }

        this.updateState();
    }

    /**
     * Needs space set. getImage with 1 gives a first image to show now, which the getImage call
     * with 2 in updateState later replaces. Without an avatar, image and source are cleared, so
     * the image step is skipped.
     */
    public final void loadSpaceImage() {

        UUID avatarId = space.avatar == null ? null : twinmeContext.evroren.imageService.database.findUuid(space.avatar.id);
        if (avatarId != null) {
            spaceImageSource = twinmeContext.evroren.imageService.findImageId(avatarId);
            if (spaceImageSource != null) {
                spaceImage = getImage(space, 1);
                loadState &= ~(LOADING_SPACE_IMAGE | LOADING_SPACE_IMAGE_DONE);
            }
        } else {
            spaceImage = null;
            spaceImageSource = null;
        }
    }

    @Override
    public final void dispose() {

        activity = null;
        super.dispose();
    }

    /**
     * Offline errors only mark the service for restart. For operation 1, progress stops, and a
     * missing item closes the screen instead of reaching the base handler.
     */
    @Override
    public final void onError(int operation, ErrorCode errorCode, String errorMessage) {

        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            needsRestart = true;
        } else {
            if (operation == 1) {
                this.stopProgress();
                if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    notifyGetSpace(activity, null, null);
                    return;
                }
            }
            super.onError(operation, errorCode, errorMessage);
        }
    }

    /**
     * Does nothing until connected; each call starts at most one step and returns while that step
     * is pending.
     */
    @Override
    public final void updateState() {

        if (connected) {

            if ((loadState & LOADING_CONTENTS) == 0) {
                loadState = loadState | LOADING_CONTENTS;
                twinmeContext.findSpaces(new PipelineMode((byte) 2), new ListUpdateListener(this, (byte) 0));

            } else if ((loadState & LOADING_CONTENTS_DONE) != 0) {

                if ((loadState & LOADED_SPACE) == 0) {
                    loadState = loadState | LOADED_SPACE;
                    TwinmeContext context = twinmeContext;
                    UUID id = spaceId;
                    if (id != null) {
                        context.getSpace(id, new ListUpdateListener(this, (byte) 1));

                    }
                    else {
                        context.getCurrentSpace(new ListUpdateListener(this, (byte) 1));
                    }

                }
                else if ((loadState & LOADED_SPACE_DONE) != 0) {

                    if (spaceImageSource != null) {

                        if ((loadState & LOADING_SPACE_IMAGE) == 0) {
                            loadState = loadState | LOADING_SPACE_IMAGE;
                            // The image is fetched synchronously, so its DONE bit is set at once
                            // and the recursive call reaches stopProgress.
                            Bitmap bitmap = twinmeContext.evroren.imageService.getImage(spaceImageSource, 2);

                            loadState |= LOADING_SPACE_IMAGE_DONE;
                            spaceImage = bitmap;
                            if (spaceImage != null) {
                                // The activity field is read inside the runnable, so a screen
                                // disposed before it runs gets nothing.
                                this.runOnUiThread(() -> {
                                    ShowSpaceActivity current = this.activity;
                                    if (current != null) {
                                        current.onImageReady(this.space, bitmap);
                                    }
                                });
                            }
                            this.updateState();
                            return;
                        }
                        if ((loadState & LOADING_SPACE_IMAGE_DONE) == 0) {
                            return;
                        }
                    }
                    this.stopProgress();
                }
            }
        }
    }

    /**
     * Tells the screen, on its thread, of the space and its image; a space that is not there
     * closes it.
     */
    public final void notifyGetSpace(ShowSpaceActivity activity, Space space, Bitmap image) {
        if (activity == null) {
            return;
        }
        if (space == null) {
            runOnUiThread(activity::finish);
        } else {
            runOnUiThread(() -> activity.updateSpace(space, image));
        }
    }

    /**
     * Loads the avatar of the space's profile on the executor; the consumer gets it, or null, on
     * the main thread.
     */
    public final void getProfileImage(ImageData profile, ValueConsumer consumer) {
        execute(() -> {
            Bitmap avatar = profile == null ? null : getImage(profile, 1);
            runOnUiThread(() -> consumer.accept(avatar));
        });
    }
}
