package unnamed;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Gives a space its new name and description and, when an avatar is given, stores the avatar as an
 * image first and makes it the space's avatar; the context then keeps the space and tells the observers.
 */
public final class SpaceContentTask extends DelayedTask {
    public final String name;
    public final Bitmap avatar;
    public final File avatarFile;
    public final String description;
    public final Space space;

    public SpaceContentTask(TwinmeContext twinmeContext, long requestId, String description, Bitmap avatar, File avatarFile,
                            String name, Space space) {
        super(requestId, twinmeContext, "SpaceContentTask");
        this.name = name;
        this.avatar = avatar;
        this.avatarFile = avatarFile;
        this.description = description;
        this.space = space;
    }

    @Override
    public final void execute() {
        if (this.avatar == null) {
            finish(null);
        } else if (this.avatarFile != null) {
            this.dispatcher.evroren.imageService.createImage(this.avatarFile, this.avatar, (errorCode, image) -> finish(image));
        } else {
            this.dispatcher.createImage(this.avatar, (errorCode, image) -> finish(image));
        }
    }

    /**
     * The image is null when there was no avatar or it could not be stored: the space keeps its avatar then.
     */
    private void finish(Object image) {
        Space space = this.space;
        if (this.name != null) {
            space.name = this.name;
            space.getSettings().setName(this.name);
        }
        if (this.description != null) {
            space.description = this.description;
        }
        if (image instanceof ConversationItemRef) {
            space.avatar = new ImageSource(((ConversationItemRef) image).certificate.id);
        }
        this.dispatcher.updateSpace(this.requestId, space);
        this.dispatcher.executeNextOperation();
    }
}
