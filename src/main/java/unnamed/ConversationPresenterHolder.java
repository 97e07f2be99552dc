package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;

import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

/**
 * The appearance screen's service: loads the space and its background images for the activity, with the work and state bits of its pending steps.
 */
public class ConversationPresenterHolder extends BaseService {

    public Activity activity;
    public final TwinmeContext services;
    public Object serviceObserver;
    public int state;
    public int work;
    public boolean stopped;
    public boolean finished;
    public Space space;
    public ServerConnection settings;
    public Bitmap customImage;
    public boolean lightMode = true;
    public boolean imagePending;
    public boolean restoreLight;
    public boolean restoreDark;

    public ConversationPresenterHolder(String name, Activity activity, TwinmeContext services, Object observer) {
        super(name, activity, null, observer);
        this.activity = activity;
        this.services = services;
    }

    /**
     * Reads the background image in the background and gives it to the screen.
     */
    public void loadImage(UUID imageId) {
        new Thread(() -> {
            Bitmap bitmap = this.services.evroren.imageService.getImage(new ImageId(imageId), 2);
            Activity activity = this.activity;
            if (activity != null && this.observer instanceof ConversationAppearanceActivity) {
                activity.runOnUiThread(() -> ((ConversationAppearanceActivity) this.observer).setBackgroundBitmap(new ConversationItemRef(null, imageId), bitmap));
            }
        }).start();
    }

    public void showProgress() {
        if (this.activity instanceof TwinmeActivity) {
            ((TwinmeActivity) this.activity).showProgressIndicator();
        }
    }

    /**
     * The space was read: the screen takes it over.
     */
    public void onGetSpace(Activity activity, Space space, Bitmap avatar) {
        if (activity instanceof ConversationAppearanceActivity && space != null) {
            activity.runOnUiThread(() -> ((ConversationAppearanceActivity) activity).onImageReady(space, avatar));
        }
    }

    /**
     * Starts the asked steps not started yet (16 stores the custom image, 4 the space's settings, 256 the default settings; each
     * answers in ConversationBackgroundListener); when none is left waiting, the progress is hidden.
     */
    public void onOperation() {
        if (this.stopped) {
            return;
        }
        if ((this.work & 16) != 0 && (this.state & 16) == 0 && this.customImage != null) {
            this.state |= 16;
            this.services.createImage(this.customImage, new ConversationBackgroundListener(this, (byte) 1));
            return;
        }
        if ((this.work & 4) != 0 && (this.state & 4) == 0 && this.space != null) {
            this.state |= 4;
            this.services.updateSpace(this.space, this.settings, new ConversationBackgroundListener(this, (byte) 3));
            return;
        }
        if ((this.work & 256) != 0 && (this.state & 256) == 0) {
            this.state |= 256;
            this.services.updateDefaultSpaceSettings(this.settings, new ConversationBackgroundListener(this, (byte) 3));
            return;
        }
        if ((this.work & 16) != 0 && (this.state & 32) == 0 || (this.work & (4 | 256)) != 0 && (this.state & 512) == 0) {
            return;
        }
        this.finished = true;
        Activity activity = this.activity;
        if (activity instanceof TwinmeActivity) {
            activity.runOnUiThread(((TwinmeActivity) activity)::hideProgressIndicator);
        }
    }

    @Override
    public void dispose() {
        this.stopped = true;
        if (this.serviceObserver != null) {
            this.services.removeObserver(this.serviceObserver);
        }
        this.serviceObserver = null;
        this.observer = null;
        this.activity = null;
    }

    /** The light and dark backgrounds picked on the screen with their files, and which were removed. */
    public Bitmap conversationBackground;
    public File conversationBackgroundFile;
    public Bitmap darkConversationBackground;
    public File darkConversationBackgroundFile;
    public boolean conversationBackgroundCleared;
    public boolean darkConversationBackgroundCleared;
    public boolean imageChanged;

    /**
     * Shows the progress while the saving steps run.
     */
    public void beginUpdate() {
        showProgress();
    }

    /**
     * Runs the asked steps; a new background, the light one first, is the image that step 16
     * stores.
     */
    public void executeOperations() {
        if (this.customImage == null) {
            this.customImage = this.conversationBackground != null ? this.conversationBackground : this.darkConversationBackground;
        }
        this.finished = false;
        onOperation();
    }
}
