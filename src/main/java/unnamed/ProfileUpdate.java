package unnamed;

import java.util.ArrayList;

/**
 * The twincode of a profile is gone from the server: a new one is made with the profile's
 * attributes and the profile is saved with it; the listener hears how it ended.
 */
public final class ProfileUpdate implements Runnable {

    public final TwinmeContext context;
    public final ImageData profile;
    public final ProfileListener listener;

    public ProfileUpdate(TwinmeContext context, ImageData profile, ProfileListener listener) {
        this.context = context;
        this.profile = profile;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.context.evroren.twincodeService.createTwincode(this.profile.toAttributes(true), null, new ArrayList<AttributeNameValue>(), ProfileFactory.DESCRIPTOR.uuid, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS && result instanceof Connection2) {
                this.profile.setTwincodeOutbound((Connection2) result);
                this.context.evroren.repositoryService.updateObject(this.profile, this.listener);
            } else {
                this.listener.onResult(errorCode, null);
            }
        });
    }
}
