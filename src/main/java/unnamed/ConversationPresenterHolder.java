package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.UUID;

import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

/**
 * The appearance screen's service: loads the space and its background images for the activity, with the work and state bits of its pending steps.
 */
public class ConversationPresenterHolder extends BaseService {

    public Activity activity;
    public final AppContext services;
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

    public ConversationPresenterHolder(String name, Activity activity, AppContext services, Object observer) {
        super(name, activity, null, observer);
        this.activity = activity;
        this.services = services;
    }

    /**
     * Reads the background image in the background and gives it to the screen.
     */
    public void loadImage(UUID imageId) {
        new Thread(() -> {
            Bitmap bitmap = this.services.core.imageService.getImage(new ImageId(imageId), 2);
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
     * A step answered: when no asked step is left waiting, the progress is hidden.
     */
    public void onOperation() {
        if (this.started && !this.stopped && (this.work & ~this.state) != 0) {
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
}
