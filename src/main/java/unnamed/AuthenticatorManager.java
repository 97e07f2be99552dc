package unnamed;

import java.util.UUID;

/**
 * The presenter of the authenticator screens: the authenticator of the request shown, if any, and the pictures the screens load.
 */
public final class AuthenticatorManager extends BaseService {
    public final UUID authenticatorId;

    public AuthenticatorManager(Object activity, TwinmeContext twinmeContext, ServiceCallback observer, UUID authenticatorId) {
        super("AuthenticatorManager", activity, twinmeContext, observer);
        this.authenticatorId = authenticatorId;
    }

    /**
     * Decodes the picture on the engine's executor; the listener gets the bitmap, or ITEM_NOT_FOUND.
     */
    public void loadImage(Object imageId, ResultCallback4 listener) {
        ImageServiceImpl imageService = this.twinmeContext.services.imageService;
        if (imageService == null) {
            listener.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        imageService.getImage(imageId, listener);
    }
}
