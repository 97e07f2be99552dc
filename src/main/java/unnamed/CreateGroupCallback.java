/*
 * Carries the arguments for a group creation and acts on them once a prior request reports back.
 * On failure the error code is passed straight to the stored callback with a null result. On
 * success the stored GroupContext creates the group from the saved arguments, and the result goes
 * to the callback with SUCCESS.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public final class CreateGroupCallback implements RequestResultCallback {

    public CreateGroupCallback(@NonNull GroupContext provider, @NonNull ResultCallback callback, @NonNull MemberConversation owner,
                     @NonNull UUID groupId, GroupDescriptor groupConfiguration,
                     @NonNull GroupInvitationDescriptor groupMemberConfiguration, int maxMembers,
                     boolean allowFreeSubscription, @NonNull Connection2 options, @NonNull BinaryOrText options2) {

        // The constructor keeps the parameters under different field names: owner becomes
        // keyFactory, groupId becomes requestId, maxMembers becomes flags and
        // allowFreeSubscription becomes enabled.
        this.provider = provider;
        this.callback = callback;
        this.keyFactory = owner;
        this.requestId = groupId;
        this.request = groupConfiguration;
        this.config = groupMemberConfiguration;
        this.flags = maxMembers;
        this.enabled = allowFreeSubscription;
        this.extra = options;
        this.transform = options2;
    }

    @Override
    public void onResult(@NonNull ErrorCode errorCode, @Nullable Object object) {
        // The incoming object is only cast to Void, and the group is built from the stored fields
        // rather than from it.
        Void object2 = (Void) object;

        final GroupContext providerClone = this.provider;
        final ResultCallback callbackClone = this.callback;


        if (errorCode != ErrorCode.SUCCESS) {
            providerClone.getClass();
            callbackClone.onResult(errorCode, null);
        } else {

            callbackClone.onResult(ErrorCode.SUCCESS, providerClone.createGroup(keyFactory, requestId, request, config, flags, enabled, extra, transform));
        }
    }

    //
    // Fields
    //

    @NonNull
    public final GroupContext provider;

    @NonNull
    public final ResultCallback callback;

    @NonNull
    public final MemberConversation keyFactory;

    @NonNull
    public final UUID requestId;

    public final GroupDescriptor request;

    @NonNull
    public final GroupInvitationDescriptor config;

    public final int flags;

    public final boolean enabled;

    @NonNull
    public final Connection2 extra;

    @NonNull
    public final BinaryOrText transform;
}
