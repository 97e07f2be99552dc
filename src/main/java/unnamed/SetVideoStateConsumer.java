/*
 * Consumer that sets one fixed telecom video state on each CallConnection it receives.
 */
package unnamed;

import android.telecom.Connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

public final class SetVideoStateConsumer implements Consumer {
    public final int videoState;

    public SetVideoStateConsumer(int videoState) {

        this.videoState = videoState;
    }

    @Override
    public final void accept(@Nullable Object obj) {
        // An argument that is not a CallConnection throws ClassCastException, and null throws
        // NullPointerException on the next line.
        Connection value = (CallConnection) obj;
        value.setVideoState(videoState);
    }

    @NonNull
    @Override
    public Consumer andThen(@NonNull Consumer after) {
        return Consumer.super.andThen(after);
    }

}
