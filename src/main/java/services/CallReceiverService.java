package services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import unnamed.BaseService;
import unnamed.CallReceiver;
import unnamed.Descriptor;
import unnamed.ErrorCode;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;

/**
 * Presenter of the external calls list: loads the user's call receivers, deletes one, and reads
 * their avatars; the screen hears of each change on the main thread.
 */
public class CallReceiverService extends BaseService {

    /**
     * What the external calls screens are told.
     */
    public interface Observer {

        void onGetIdentityAvatar(Bitmap bitmap);

        void onSelectCallReceiver(CallReceiver callReceiver);

        void onGetTimelineObject(Descriptor timelineObject);

        void onGetAvatar(Bitmap bitmap);

        void onGetMessage(Descriptor message);

        void onError();

        void onDeleteCallReceiver(@NonNull UUID callReceiverId);

        void onGetCallReceiver(@NonNull CallReceiver callReceiver);

        void onCreateCallReceiver(@NonNull CallReceiver callReceiver);

        void onUpdateCallReceiver(@NonNull CallReceiver callReceiver);
    }

    private static final int LOAD_CALL_RECEIVERS = 1;
    private static final int DELETE_CALL_RECEIVER = 2;

    @Nullable
    private Observer callReceiverObserver;

    public CallReceiverService(@NonNull TwinmeActivity activity, @NonNull TwinmeContext twinmeContext, @NonNull Observer observer) {

        super("CallReceiverService", activity, twinmeContext, observer);

        this.callReceiverObserver = observer;
    }

    /**
     * Lists the call receivers of the repository; each one reaches the screen as an update.
     */
    public void loadCallReceivers() {

        long requestId = newRequestId(LOAD_CALL_RECEIVERS);
        twinmeContext.findObjects(CallReceiver.SCHEMA_ID, null, (errorCode, result) -> {
            finishOperation(requestId);
            runOnUiThread(() -> {
                Observer observer = this.callReceiverObserver;
                if (observer == null) {
                    return;
                }
                if (errorCode != ErrorCode.SUCCESS || !(result instanceof List)) {
                    observer.onError();
                    return;
                }
                for (Object object : (List<?>) result) {
                    if (object instanceof CallReceiver) {
                        observer.onUpdateCallReceiver((CallReceiver) object);
                    }
                }
            });
        });
    }

    /**
     * Forgets the call receiver; the screen hears of it once it is gone.
     */
    public void deleteCallReceiver(@NonNull CallReceiver callReceiver) {

        long requestId = newRequestId(DELETE_CALL_RECEIVER);
        twinmeContext.deleteCallReceiver(requestId, callReceiver, (errorCode, result) -> {
            finishOperation(requestId);
            runOnUiThread(() -> {
                Observer observer = this.callReceiverObserver;
                if (observer == null) {
                    return;
                }
                if (errorCode == ErrorCode.SUCCESS) {
                    observer.onDeleteCallReceiver(callReceiver.getId());
                } else {
                    observer.onError();
                }
            });
        });
    }

    /**
     * Reads the call receiver's avatar on the executor and hands it over on the main thread;
     * null when it has none.
     */
    public void loadAvatar(@NonNull CallReceiver callReceiver, @NonNull Consumer<Bitmap> consumer) {

        execute(() -> {
            Bitmap avatar = getImage(callReceiver, 2);
            runOnUiThread(() -> consumer.accept(avatar));
        });
    }

    @Override
    public void dispose() {

        this.callReceiverObserver = null;
        super.dispose();
    }
}
