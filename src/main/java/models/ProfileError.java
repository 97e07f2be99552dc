package models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ErrorCode;

/**
 * Why a profile could not be created: the engine's error code and its parameter.
 */
public final class ProfileError {

    @NonNull
    public final ErrorCode errorCode;
    @Nullable
    public final String errorParameter;

    public ProfileError(@NonNull ErrorCode errorCode, @Nullable String errorParameter) {

        this.errorCode = errorCode;
        this.errorParameter = errorParameter;
    }
}
