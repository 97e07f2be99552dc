package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * The base of the presenters: a named service that works for a screen through the app's context.
 * It numbers its requests and remembers which operation each one belongs to, follows the engine's
 * state (ready, online, offline) and runs the subclass's next steps ({@link #onOperation}) once
 * connected, and posts results to the main thread.
 */
public class BaseService {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public final String name;
    public final TwinmeContext twinmeContext;
    public final TwinmeContext context;
    public final TwinmeContext owner;
    /** The same context, as the screens name it. */
    public final TwinmeContext serviceContext;
    /** The screen that shows what this service loads; the observer unless a subclass sets another. */
    public Object view;
    public Object activity;
    public Object observer;
    /** The observer that this service registered on the app's context; removed on dispose. */
    public Object twinmeContextObserver;
    public Object contextObserver;

    public volatile boolean evrorenReady;
    public volatile boolean ready;
    public volatile boolean connected;
    public volatile boolean offline;
    public volatile boolean wasOffline;
    public volatile boolean restarted;
    public volatile boolean needsRestart;
    public volatile boolean running;
    public volatile boolean started;
    public volatile boolean active = true;
    /** The subclass's step bits: a step's request sent, and its answer received. */
    public int flags;

    /** The operation of each request that waits for its answer. */
    private final HashMap<Long, Integer> requestIds = new HashMap<>();

    /** The avatars loaded already, by the id of their contact. */
    private final HashMap<UUID, Bitmap> avatars = new HashMap<>();

    public BaseService(String name, Object activity, TwinmeContext twinmeContext, Object observer) {
        this.name = name;
        this.activity = activity;
        this.twinmeContext = twinmeContext;
        this.context = twinmeContext;
        this.owner = twinmeContext;
        this.serviceContext = twinmeContext;
        this.observer = observer;
        this.view = observer;
    }

    /**
     * A new request id, remembered as a request of the operation.
     */
    public long newRequestId(int operation) {
        long requestId = twinmeContext.newRequestId();
        synchronized (requestIds) {
            requestIds.put(requestId, operation);
        }
        return requestId;
    }

    public long nextRequestId(int operation) {
        return newRequestId(operation);
    }

    public long newOperation(int operation) {
        return newRequestId(operation);
    }

    public long getLimit(int operation) {
        return newRequestId(operation);
    }

    /**
     * Connects the app's context when it is not connected, before a request is sent.
     */
    public void ensureConnected() {
        if (!twinmeContext.isConnected()) {
            twinmeContext.connect();
        }
    }

    /**
     * Forgets an answered request and gives its operation, or null when it is not one of ours.
     */
    public Integer finishOperation(long requestId) {
        synchronized (requestIds) {
            return requestIds.remove(requestId);
        }
    }

    public Integer findRequest(long requestId) {
        return finishOperation(requestId);
    }

    public void cancel(long requestId) {
        finishOperation(requestId);
    }

    /**
     * A space was removed: a screen that follows the spaces is told, on the main thread.
     */
    public void removeSpace(Space space) {
        Object observer = this.observer;
        if (space != null && observer instanceof SpaceListener) {
            runOnUiThread(() -> ((SpaceListener) observer).onDeleteSpace(space.id));
        }
    }

    public boolean hasPendingRequests() {
        synchronized (requestIds) {
            return !requestIds.isEmpty();
        }
    }

    /**
     * Runs the next steps of the subclass; called whenever the state allows progress. Subclasses
     * name this step in several ways; each name passes on to the next one, so a subclass overrides
     * the one that it knows.
     */
    public void onOperation() {
        advance();
    }

    public void advance() {
        updateState();
    }

    public void updateState() {
        runStateMachine();
    }

    public void runStateMachine() {
        processQueue();
    }

    public void processQueue() {
        process();
    }

    public void process() {
        onUpdate();
    }

    public void onUpdate() {
        loadFiles();
    }

    public void loadFiles() {
        loadDescriptors();
    }

    public void loadDescriptors() {
    }

    public void flush() {
        onOperation();
    }

    public void onServicesReady() {
        onReady();
    }

    public void onReady() {
    }

    /**
     * Online again after an offline time: the subclass sends again the requests left unanswered.
     */
    public void onReconnected() {
        onReset();
    }

    public void onReset() {
        onSuspend();
    }

    public void onSuspend() {
    }

    public void onEvrorenReady() {
        evrorenReady = true;
        ready = true;
        onServicesReady();
        onOperation();
    }

    /**
     * Online again: after an offline time the subclass restarts its unfinished steps first.
     */
    public void onEvrorenOnline() {
        connected = true;
        if (offline) {
            offline = false;
            wasOffline = true;
            restarted = true;
            onReconnected();
        }
        onOperation();
    }

    public void onEvrorenOffline() {
        connected = false;
        offline = true;
    }

    /**
     * The default handling of an error: offline only marks the service offline (it resumes when
     * online), the others are logged and the request is forgotten.
     */
    public void handleError(Integer operationId, ErrorCode errorCode, String errorParameter) {
        onError(operationId, errorCode, errorParameter);
    }

    public void onError(int operationId, ErrorCode errorCode, String errorParameter) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            offline = true;
            return;
        }
        Log.e(name, "operation " + operationId + " failed: " + errorCode + (errorParameter != null ? " " + errorParameter : ""));
        twinmeContext.logError(name, "operation " + operationId + " failed: " + errorCode);
    }

    /**
     * Steps are all done: nothing is waiting any more.
     */
    public void finishOperations() {
        synchronized (requestIds) {
            requestIds.clear();
        }
        running = false;
    }

    public void onOperationsDone() {
        finishOperations();
    }

    /**
     * The screen is created: the service starts its steps.
     */
    public void onCreate() {
        startOperation();
    }

    public void startOperation() {
        running = true;
        started = true;
        onOperation();
    }

    /**
     * The steps are all done: the screen hides its loading.
     */
    public void complete() {
        if (activity instanceof ActivityCallback) {
            runOnUiThread(((ActivityCallback) activity)::hideLoading);
        }
        finishOperations();
    }

    public void reset() {
        finishOperations();
        started = false;
    }

    public void release() {
        dispose();
    }

    public void onStop() {
        active = false;
    }

    public void onDestroy() {
        dispose();
    }

    /**
     * Stops the service: its observers leave the app's context and no result reaches the screen.
     */
    public void dispose() {
        active = false;
        if (twinmeContextObserver != null) {
            twinmeContext.removeObserver(twinmeContextObserver);
            twinmeContextObserver = null;
        }
        if (contextObserver != null) {
            twinmeContext.removeObserver(contextObserver);
            contextObserver = null;
        }
        activity = null;
        observer = null;
        view = null;
        finishOperations();
    }

    /**
     * The image of a contact, space or group (its avatar) or of an image id, in the given size;
     * null when it has none or the image service is not there yet.
     */
    public Bitmap getImage(Object item, int kind) {
        Object imageId = item instanceof Group ? ((Group) item).getAvatarId() : item instanceof ImageData ? ((ImageData) item).getAvatarId() : item instanceof Profile ? ((Profile) item).getAvatar() : item instanceof ContactChange ? ((ContactChange) item).getAvatarId() : item;
        AbstractEvrorenImpl evroren = twinmeContext.evroren;
        if (imageId == null || evroren == null || evroren.imageService == null) {
            return null;
        }
        return evroren.imageService.getImage(imageId, kind);
    }

    /**
     * The contact's avatar when it is loaded already, else null.
     */
    public Bitmap decodeBitmap(Contact contact) {
        synchronized (avatars) {
            return avatars.get(contact.getId());
        }
    }

    /**
     * Loads the contact's avatar on the executor; the screen then shows the contact with it.
     */
    public void loadImage(Contact contact, Bitmap placeholder) {
        twinmeContext.execute(() -> {
            Bitmap image = getImage(contact, 1);
            updateView(view, contact, image != null ? image : placeholder);
        });
    }

    /**
     * Keeps the contact's avatar and shows the contact again on the screen, on the main thread.
     */
    public void updateView(Object view, Contact contact, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (avatars) {
                avatars.put(contact.getId(), bitmap);
            }
        }
        if (view instanceof GroupObserver) {
            runOnUiThread(() -> ((GroupObserver) view).onUpdateContact(contact, bitmap));
        } else if (view instanceof GroupListener) {
            runOnUiThread(() -> ((GroupListener) view).onContactImage(contact, bitmap));
        } else if (this instanceof ConversationActivityService) {
            // The conversation's header shows its contact's new name and avatar.
            ConversationActivityService service = (ConversationActivityService) this;
            service.showContact(service.activity, contact, bitmap != null ? bitmap : service.getAvatar(contact));
        }
    }

    /**
     * A contact or a group is gone: its avatar is forgotten and the screen drops it, on the main thread.
     */
    public void removeView(Object view, UUID contactId) {
        synchronized (avatars) {
            avatars.remove(contactId);
        }
        if (view instanceof GroupObserver) {
            runOnUiThread(() -> ((GroupObserver) view).onDeleteContact(contactId));
        } else if (view instanceof GroupListener) {
            runOnUiThread(() -> ((GroupListener) view).onDeleteContact(contactId));
        } else if (view instanceof BitmapLoadListener) {
            runOnUiThread(() -> ((BitmapLoadListener) view).onRequestCancelled(contactId));
        } else if (view instanceof org.evroren.twinme.ui.groups.AbstractGroupActivity) {
            runOnUiThread(() -> ((org.evroren.twinme.ui.groups.AbstractGroupActivity) view).onGroupRemoved(contactId));
        }
    }

    /**
     * Forgets the avatars loaded, so that the next ones are read again.
     */
    public void clear() {
        synchronized (avatars) {
            avatars.clear();
        }
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public void postTask(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public void postToUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void postOnUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * A name as searched: without accents and in lower case, so that "Élodie" is found by "elo".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
    }

    /**
     * A search text normalized and made literal for a LIKE pattern (backslash as the escape).
     */
    public static String escape(String text) {
        return normalize(text).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * Shows the progress on the screen while the steps run.
     */
    public void showProgressIndicator() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(((TwinmeActivity) activity)::showProgressIndicator);
        }
    }

    /** The step of an answered request, or null when the request is not one of ours. */
    public Integer findIndex(long requestId) {
        return findRequest(requestId);
    }

    /** Runs a step of the service on the app's executor. */
    public void enqueue(Runnable runnable) {
        twinmeContext.execute(runnable);
    }

    /** Runs a step of this service on the context's executor. */
    public void execute(Runnable runnable) {
        twinmeContext.executor.execute(runnable);
    }

    /**
     * The steps are over: the screen hides its progress.
     */
    public void stopProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(((TwinmeActivity) activity)::hideProgressIndicator);
        }
    }

    /**
     * A space changed: a screen that follows the spaces is told, on the main thread.
     */
    public void onSpaceUpdate(Space space) {
        Object observer = this.observer;
        if (space != null && observer instanceof SpaceListener) {
            runOnUiThread(() -> ((SpaceListener) observer).onUpdate(space));
        }
    }

    /**
     * Another name of the next step, as flush.
     */
    public void refreshState() {
        onOperation();
    }

    /**
     * The app's current space changed; services that follow it override this.
     */
    public void onSetCurrentSpace(Space space) {
    }

    /**
     * Loads the image of a contact, space or group, or of an image id, on the executor; the
     * consumer gets it, or null, on the main thread.
     */
    public void loadImageOf(Object item, ValueConsumer consumer) {
        execute(() -> {
            Bitmap image = getImage(item, 1);
            runOnUiThread(() -> consumer.accept(image));
        });
    }

    /**
     * Loads the avatar of the contact; the consumer gets it, or null, on the main thread.
     */
    public void loadAvatar(ContactChange contact, ValueConsumer consumer) {
        loadImageOf(contact.getAvatar(), consumer);
    }

    /**
     * Loads the avatar of a member of a group; the consumer gets it, or null, on the main thread.
     */
    public void loadMemberImage(GroupMemberProxy member, ValueConsumer consumer) {
        loadAvatar(member, consumer);
    }

    /**
     * A new request id of the context, for a request that no operation of this service waits for.
     */
    public long newRequestId() {
        return twinmeContext.newRequestId();
    }

    /**
     * Loads the picture of a group (its avatar) or of a profile; the consumer gets it, or null, on
     * the main thread.
     */
    public void load(Object item, ValueConsumer consumer) {
        loadImageOf(item instanceof Group ? ((Group) item).getAvatarId() : item, consumer);
    }
}
