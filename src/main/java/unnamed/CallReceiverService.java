/*
 * Runs a call receiver's operations as a step sequence. For each requested step in a fixed order,
 * advance() starts the step and returns, and it passes that step only once the step's done bit is
 * set. The steps create the receiver, fetch one by callId, request a connection, then load, update
 * and refresh the peer. Last come the image and thumbnail reads, after which complete() runs.
 * Results return through ResultListener2 instances and the EventRouter registered in the
 * constructor. The avatar field is shared by the image steps, loadAvatar and the create and update
 * jobs.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class CallReceiverService extends BaseService {

    public UUID callId;
    public Bitmap avatar;
    public Bitmap identityAvatar;
    public String name;
    public String description;
    public File avatarFile;
    public CallReceiverObserver observer;
    public int requestId;
    public Capabilities avatarSource;
    public Connection2 resource;
    /**
     * Bit pairs: a step sets its own bit when it starts, and the next higher bit marks it done
     * (1/2, 4/8, 0x40/0x80, 0x400/0x800, 0x1000/0x2000, 0x4000/0x8000, 0x40000/0x80000,
     * 0x100000/0x200000, plus 0x100/0x200 for the readiness wait).
     */
    public int pendingFlags = 0;
    /**
     * Selects which optional steps advance() runs; a step whose bit is clear here is skipped.
     */
    public int requestedFlags = 0;
    public Space media;
    public ImageRowId image;
    public ImageRowId thumbnail;
    public CallReceiver peer;
    public EventRouter router;
    // The app's executor, on which the screens load the receiver's images.
    public final ExecutorService executor;

    public CallReceiverService (BaseCallActivity activity,  TwinmeContext twinmeContext, CallReceiverObserver callReceiverObserver){


        super("CallReceiverService", activity, twinmeContext, callReceiverObserver);

        this.observer = callReceiverObserver;
        this.executor = twinmeContext.executor;
        EventRouter eventRouter = new EventRouter(this, (byte) 3);
        this.router = eventRouter;
        // The router is both the base class's context observer and a listener added on the
        // context.
        twinmeContextObserver = eventRouter;
        context.addEventListener(eventRouter);
    }

    public final void updateCallId(UUID uuid) {
        this.callId = uuid;
        // Requests the fetch-by-id step and clears its started and done bits (-13 is ~12, i.e.
        // bits 4 and 8), so the step runs again for the new id even if it ran before.
        this.requestedFlags |= 4;
        this.pendingFlags &= -13;
        startOperation();
    }

    /**
     * Reads the receiver's avatar on the executor; the callback gets it on the UI thread.
     */
    public final void loadAvatar(CallReceiver callReceiver, CallAvatarCallback callback) {
        executor.execute(() -> {
            ImageSource avatarId = callReceiver.getAvatar();
            Bitmap image = avatarId != null ? context.evroren.imageService.getImage(avatarId, 2) : null;
            // A link with no picture of its own shows the default avatar, as the contacts do.
            Bitmap bitmap = image != null ? image : context.getDefaultAvatar();
            // Shared with advance(): the image steps can overwrite this value, and the create and
            // update jobs read it.
            avatar = bitmap;
            runOnUiThread(() -> callback.accept(bitmap));
        });
    }

    @Override
    public final void release() {
        // With the observer cleared, UI-thread callbacks still queued, such as the one in
        // deleteCallReceiver, find null and do nothing.
        this.observer = null;
        super.release();
    }

    /**
     * Runs the next pending step; each step sets its "started" flag and the matching "done" flag
     * must be set before the following step can run.
     */
    @Override
    public final void advance() {

        if (!running) return;

        int state = pendingFlags;
        // No step runs until the context is ready. The first call sets 0x100 and waits, and every
        // later call stops below until 0x200 is set.
        if ((state & 0x100) == 0) {
            pendingFlags = state | 0x100;
            context.whenReady(new ResultListener2(this, (byte) 0));
            return;
        }
        if ((state & 0x200) == 0) return;
        // Creation needs media as well as request bit 1.
        if (media != null && (requestedFlags & 1) != 0) {
            if ((state & 1) == 0) {
                pendingFlags = state | 1;
                long l = newRequestId(1);
                TwinmeContext twinmeContext = context;
                ConversationTask job = new ConversationTask(twinmeContext, l, media, name, description, avatar, avatarFile, avatarSource, new ResultListener2(this, (byte) 1));
                twinmeContext.executor.execute(new ItemTask(job, (byte) 6));
                return;
            }
            if ((state & 2) == 0) return;
        }
        UUID uuid = callId;
        if (uuid != null && (requestedFlags & 4) != 0) {
            if ((state & 4) == 0) {
                pendingFlags = state | 4;
                context.getCallReceiver(uuid, new ResultListener2(this, (byte) 2));
                return;
            }
            if ((state & 8) == 0) return;
        }
        // A zero requestId counts as no request, so the connection step is skipped.
        if (resource != null && 0 != requestId && (requestedFlags & 0x40000) != 0) {
            if ((state & 0x40000) == 0) {
                pendingFlags = state | 0x40000;
                context.evroren.connectionService.requestConnection(this.requestId, this.resource, new ResultListener2(this, (byte) 3));
                return;
            }
            if ((state & 0x80000) == 0) return;
        }
        // Read once here; with no peer, the load, update and refresh steps are all skipped.
        CallReceiver callReceiver = peer;
        if (callReceiver != null && (requestedFlags & 0x40) != 0) {
            if ((state & 0x40) == 0) {
                pendingFlags = state | 0x40;
                long l = newRequestId(64);
                context.loadCall(l, peer, null);
                return;
            }
            if ((state & 0x80) == 0) return;
        }
            // The update also needs a name, so a null name skips it even when requested.
            if (callReceiver != null && (requestedFlags & 0x400) != 0 && name != null) {
                if ((state & 0x400) == 0) {
                    pendingFlags = state | 0x400;
                    long l = newRequestId(1024);
                    TwinmeContext twinmeContext = context;
                    CallReceiver callReceiver2 = peer;
                    String string = name;
                    String string2 = description;
                    Bitmap bitmap = avatar;
                    File file = avatarFile;
                    UpdateCallReceiverJob job = new UpdateCallReceiverJob(twinmeContext, l, callReceiver2, string, string2, bitmap, file, avatarSource);
                    twinmeContext.executor.execute(new ItemTask(job, (byte) 22));
                    return;
                }
                if ((state & 0x800) == 0) return;
            }
        if (callReceiver != null && (requestedFlags & 0x1000) != 0) {
            if ((state & 0x1000) == 0) {
                pendingFlags = state | 0x1000;
                long l = newRequestId(4096);
                TwinmeContext twinmeContext = context;
                ConversationUpdateJob job = new ConversationUpdateJob(twinmeContext, l, peer, null);
                twinmeContext.executor.execute(new ItemTask(job, (byte) 13));
                return;
            }
            if ((state & 0x2000) == 0) return;
        }
        if (image != null && (requestedFlags & 0x4000) != 0) {
            if ((state & 0x4000) == 0) {
                pendingFlags = state | 0x4000;
                // This step is synchronous. It reads the bitmap, marks itself done at once, posts
                // the bitmap to BitmapReadyTask only when it is non-null, and calls advance()
                // again to reach the next step.
                Bitmap bitmap = context.evroren.imageService.getImage(image, 2);
                pendingFlags |= 0x8000;
                avatar = bitmap;
                if (bitmap != null) {
                    postTask(new BitmapReadyTask(this, bitmap, (byte) 0));
                }
                advance();
                return;
            }
            if ((state & 0x8000) == 0) return;
        }
        if (thumbnail != null && (requestedFlags & 0x100000) != 0) {
            if ((state & 0x100000) == 0) {
                pendingFlags = state | 0x100000;
                Bitmap bitmap = context.evroren.imageService.getImage(thumbnail, 3);
                pendingFlags |= 0x200000;
                // Replaces the avatar from the image step, possibly with null.
                avatar = bitmap;
                if (bitmap != null) {
                    postTask(new BitmapReadyTask(this, bitmap, (byte) 1));
                }
                advance();
                return;
            }
            if ((state & 0x200000) == 0) return;
        }
        // Reached only when every requested step is done or does not apply.
        complete();
    }

    /** Deletes the call receiver; the observer hears of it on the UI thread. */
    public void deleteCallReceiver(CallReceiver callReceiver) {
        // The delete gets no result listener, and the observer is told right away without waiting
        // for the outcome.
        context.deleteCallReceiver(context.newRequestId(), callReceiver, null);
        runOnUiThread(() -> {
            CallReceiverObserver callReceiverObserver = observer;
            if (callReceiverObserver != null) {
                callReceiverObserver.onCallReceiverDeleted(callReceiver.id);
            }
        });
    }

    /**
     * Reads the avatar of the profile with this id on the executor and hands it to the consumer
     * on the main thread; null when the profile is not loaded or has none.
     */
    public final void findSpace(UUID profileId, ValueConsumer consumer) {
        // The image is read inside execute(), not in the getProfile callback itself.
        context.getProfile(profileId, (errorCode, profile) -> execute(() -> {
            Bitmap image = errorCode == ErrorCode.SUCCESS && profile != null ? getImage(profile, 1) : null;
            runOnUiThread(() -> consumer.accept(image));
        }));
    }
}
