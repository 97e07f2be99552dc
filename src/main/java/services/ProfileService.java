package services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import mobi.skred.app.R;
import models.ContactListener;
import models.ProfileError;

import org.evroren.evroren.Twincode;

import unnamed.BaseService;
import unnamed.ErrorCode;
import unnamed.ImageData;
import unnamed.Space;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;

/**
 * Presenter of the profile creation and edition screens: creates the profile in a space, or
 * updates it, and tells the screen of the new profile's twincode, the update or the error.
 */
public class ProfileService extends BaseService {

    /**
     * What the profile creation screen is told.
     */
    public interface ProfileObserver {

        void onProfileCreated(@NonNull ContactListener contactListener);

        void onProfileError(@NonNull ProfileError profileError);

        /** The profile edited took its new name and description. */
        default void onProfileUpdated(@NonNull ImageData profile) {
        }
    }

    private static final int CREATE_PROFILE = 1;
    private static final int UPDATE_PROFILE = 2;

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

    /**
     * Creates the profile with its avatar in the current space (the default one while there is none).
     */
    public void createProfile(@NonNull String name, @NonNull Bitmap avatar) {

        Space space = this.twinmeContext.currentSpace;
        createProfile(space != null ? space.getSettings().name : this.twinmeContext.context.getString(R.string.application_default), name, "", avatar, null);
    }

    /**
     * Creates the space's profile, in the space of its name.
     */
    public void createProfile(@NonNull Space space, @NonNull String name, @NonNull String description, @NonNull Bitmap avatar,
                              @Nullable File avatarFile) {

        createProfile(space.getSettings().name, name, description, avatar, avatarFile);
    }

    /**
     * Gives the profile its new name and description, and the avatar when a new one was picked (it
     * comes with its file; else the profile keeps its image); the screen hears it on the main thread.
     */
    public void updateProfile(@NonNull ImageData profile, @NonNull String name, @NonNull String description, @Nullable Bitmap avatar,
                              @Nullable File avatarFile) {

        long requestId = newRequestId(UPDATE_PROFILE);
        this.twinmeContext.updateProfile(profile, name, description, avatarFile != null ? avatar : null, avatarFile, (errorCode, result) -> {
            finishOperation(requestId);
            runOnUiThread(() -> {
                ProfileObserver observer = this.profileObserver;
                if (observer == null) {
                    return;
                }
                if (errorCode == ErrorCode.SUCCESS) {
                    observer.onProfileUpdated(profile);
                } else {
                    observer.onProfileError(new ProfileError(errorCode, name));
                }
            });
        });
    }

    @Override
    public void onError(int operationId, ErrorCode errorCode, String errorParameter) {

        ProfileObserver observer = this.profileObserver;
        if ((operationId == CREATE_PROFILE || operationId == UPDATE_PROFILE) && observer != null) {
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
