/*
 * Adapts a space-list or profile result for the TwinmeContext and then passes it to the wrapped
 * callback. Mode 0 ignores errorCode: it makes the first space of a non-empty list the current
 * space and reports SUCCESS, or reports ITEM_NOT_FOUND for a null or empty list. Any other mode
 * stores a successful profile on the service and passes the original code and profile on
 * unchanged.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public final class ProfileResultCallback implements SubscriptionMarker {
    public final byte mode;

    public final TwinmeContext service;
    public final SubscriptionMarker callback;

    public ProfileResultCallback(TwinmeContext service, SubscriptionMarker callback, byte mode) {

        this.mode = mode;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object value) {

        UUID profileId = null;
        switch (mode) {
            case 0: {
                List list = (List) value;
                if (list != null && !list.isEmpty()) {
                    Space space = (Space) list.get(0);
                    service.setCurrentSpace(0L, space);
                    callback.onResult(ErrorCode.SUCCESS, space);
                } else {
                    callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                }
                break;
            }

            default: {
                Profile profile = (Profile) value;
                if (errorCode == ErrorCode.SUCCESS && profile != null) {
                    // defaultProfileId is tested and set under the service lock, so only the first
                    // profile stored becomes the default. profileId stays null in every other
                    // case, which skips the preferences write.
                    synchronized (service) {
                        service.profile = profile;
                        if (service.defaultProfileId == null) {
                            profileId = profile.id;
                            service.defaultProfileId = profileId;
                        }
                    }
                    // Remember the first profile as the default one.
                    if (profileId != null) {
                        // The id is written outside the lock, under PROFILE_ID's store and key
                        // names in the secure preferences.
                        PreferencesFile config = service.securePreferences.openPreferences(TwinmeContext.PROFILE_ID.storeName);
                        TypedKey key = TwinmeContext.PROFILE_ID;
                        String value1 = profileId.toString();
                        config.getEditor().putString(key.keyName, value1);
                        config.apply();
                    }
                }
                callback.onResult(errorCode, profile);
                break;
            }
        }
    }
}
