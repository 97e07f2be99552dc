package services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import models.ContactListener;
import models.ProfileError;

import org.evroren.evroren.Twincode;

import unnamed.BaseService;
import unnamed.ErrorCode;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;

/**
 * Presenter of the profile creation screen: creates the profile in a space and tells the screen
 * of the new profile's twincode or of the error.
 */
public class ProfileService extends BaseService {

    /**
     * What the profile creation screen is told.
     */
    public interface ProfileObserver {

        void onProfileCreated(@NonNull ContactListener contactListener);

        void onProfileError(@NonNull ProfileError profileError);
    }

    private static final int CREATE_PROFILE = 1;

    @Nullable
    private ProfileObserver profileObserver;

    public ProfileService(@NonNull TwinmeActivity activity, @NonNull TwinmeContext twinmeContext, @NonNull ProfileObserver observer) {

        super("ProfileService", activity, twinmeContext, observer);

        this.profileObserver = observer;
    }

    /**
     * Creates the profile with its avatar in the space of that name; the result comes on the
     * main thread.
     */
    public void createProfile(@NonNull String spaceName, @NonNull String name, @NonNull String description, @NonNull Bitmap avatar,
                              @Nullable File avatarFile) {

        long requestId = newRequestId(CREATE_PROFILE);
        this.twinmeContext.createProfile(requestId, spaceName, name, description, avatar, avatarFile, value -> {
            finishOperation(requestId);
            runOnUiThread(() -> {
                ProfileObserver observer = this.profileObserver;
                if (observer == null) {
                    return;
                }
                if (value instanceof Twincode) {
                    observer.onProfileCreated(new ContactListener(name, (Twincode) value));
                } else {
                    observer.onProfileError(new ProfileError(ErrorCode.ITEM_NOT_FOUND, name));
                }
            });
        });
    }

    @Override
    public void onError(int operationId, ErrorCode errorCode, String errorParameter) {

        ProfileObserver observer = this.profileObserver;
        if (operationId == CREATE_PROFILE && observer != null) {
            runOnUiThread(() -> observer.onProfileError(new ProfileError(errorCode, errorParameter)));
            return;
        }
        super.onError(operationId, errorCode, errorParameter);
    }

    @Override
    public void dispose() {

        this.profileObserver = null;
        super.dispose();
    }
}
