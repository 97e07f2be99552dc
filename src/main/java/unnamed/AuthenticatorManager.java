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
    public void loadImage(Object imageId, RequestResultCallback listener) {
        ImageServiceImpl imageService = this.twinmeContext.services.imageService;
        if (imageService == null) {
            listener.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        imageService.getImage(imageId, listener);
    }

    /**
     * Sends the code typed to the authenticator's peer, as its answer to a pairing request
     * ("auth::bind") or to an authentication ("auth::authenticate"); the screen is told the
     * request ended (onCancel) or the error.
     */
    public void confirmCode(String code, boolean bindRequest) {
        ServiceCallback callback = (ServiceCallback) this.observer;
        this.twinmeContext.findObject(this.authenticatorId, (errorCode, object) -> {
            if (!(object instanceof Authenticator) || ((Authenticator) object).peerTwincodeOutbound == null) {
                runOnUiThread(() -> callback.onError(errorCode == ErrorCode.SUCCESS ? ErrorCode.ITEM_NOT_FOUND : errorCode));
                return;
            }
            java.util.ArrayList attributes = new java.util.ArrayList();
            attributes.add(new AttributeNameStringValue("code", code));
            if (bindRequest) {
                // The service learns the twincode that its authentications go to.
                attributes.add(new AttributeNameStringValue("twincodeOutboundId", ((Authenticator) object).getTwincodeOutbound().twincodeId.toString()));
            }
            this.twinmeContext.evroren.twincodeOutboundService.invokeTwincode(((Authenticator) object).peerTwincodeOutbound, 2,
                    bindRequest ? "auth::bind" : "auth::authenticate", attributes, (invokeError, result) -> runOnUiThread(() -> {
                        if (invokeError == ErrorCode.SUCCESS) {
                            callback.onCancel();
                        } else {
                            callback.onError(invokeError);
                        }
                    }));
        });
    }
}
