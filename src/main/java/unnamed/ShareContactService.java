package unnamed;

import android.graphics.Bitmap;

/**
 * The presenter of the share contact screen: it loads the avatars of the contacts listed.
 */
public final class ShareContactService extends BaseService {

    public ShareContactService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("ShareContactService", activity, twinmeContext, observer);
    }

    /**
     * Loads the subject's avatar on the executor; the consumer gets it, or null, on the screen's
     * thread.
     */
    public void getAvatar(Argument subject, ValueConsumer consumer) {
        twinmeContext.execute(() -> {
            Bitmap avatar = getImage(subject.getAvatarId(), 1);
            runOnUiThread(() -> consumer.accept(avatar));
        });
    }
}
