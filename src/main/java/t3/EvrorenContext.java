package t3;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.evroren.evroren.PeerCallService;
import org.evroren.evroren.PeerConnectionService;
import org.evroren.evroren.WebrtcUtils;

import unnamed.BaseHandler;
import unnamed.CallReceiver;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.ContactRef;
import unnamed.ConversationEvent;
import unnamed.ConversationImpl;
import unnamed.ErrorCode;
import unnamed.EventListener2;
import unnamed.GroupDescriptor;
import unnamed.GroupMemberProxy;
import unnamed.ImageServiceImpl;
import unnamed.RequestResultCallback;
import unnamed.TwinmeContext;
import x3.CallDetails;
import y3.CallNotifier;

/**
 * The application's context as the call service sees it: the engine's call services, the call
 * details of the contacts, the notifications, the jobs and the connection; its observers hear when
 * the engine is ready, connected or not, and of the errors of their requests.
 */
public class EvrorenContext {

    /**
     * Told about the context.
     */
    public abstract static class Observer {

        public abstract void onEvrorenReady();

        public abstract void onContactCallDetails(long requestId, @NonNull CallDetails callDetails);

        public abstract void onError(long requestId, @NonNull ErrorCode errorCode, String errorParameter);

        public abstract void onConnected();

        public abstract void onDisconnected();
    }

    /**
     * The names this side shows in its calls, by the call id (this side's twincode), from the call
     * details found.
     */
    public static final class ContactService {
        private final Map<UUID, String> names = new HashMap<>();

        @Nullable
        public synchronized String getName(@Nullable UUID callId) {
            return names.get(callId);
        }

        synchronized void add(@NonNull CallDetails callDetails) {
            if (callDetails.getCallId() != null) {
                names.put(callDetails.getCallId(), callDetails.getIdentityName());
            }
        }
    }

    /**
     * Runs the jobs that a push asks for.
     */
    public static final class JobService {
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        /**
         * Runs the job the delay after the push was sent (after now when the time it was sent is
         * not known); the priorities are the push's own and the one it was sent with.
         */
        @NonNull
        public WebrtcUtils.PendingJob scheduleJob(int priority, int originalPriority, long sentTime, @NonNull Runnable job, long delay) {

            long wait = sentTime > 0 ? sentTime + delay - System.currentTimeMillis() : delay;
            return new WebrtcUtils.PendingJob(scheduler.schedule(job, Math.max(0, wait), TimeUnit.MILLISECONDS));
        }
    }

    private final TwinmeContext twinmeContext;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final PeerCallService peerCallService;
    private final ContactService contactService = new ContactService();
    private final JobService jobService = new JobService();
    private final CallNotifier notificationService;

    public EvrorenContext(@NonNull TwinmeContext twinmeContext) {

        this.twinmeContext = twinmeContext;
        this.peerCallService = new PeerCallService(twinmeContext.executor, twinmeContext.getPeerConnectionService(),
                () -> twinmeContext.evroren == null || twinmeContext.evroren.conversationService == null ? null : twinmeContext.evroren.conversationService);
        this.notificationService = new CallNotifier(twinmeContext.context);
        twinmeContext.setObserver(new ContextHandler());
    }

    public void addObserver(@NonNull Observer observer) {

        observers.add(observer);
        // An observer added once the engine is up hears of it at once.
        if (twinmeContext.isReady()) {
            observer.onEvrorenReady();
        }
    }

    public void removeObserver(@Nullable Observer observer) {

        observers.remove(observer);
    }

    /**
     * The engine's services have started.
     */
    public boolean isActive() {

        return twinmeContext.isReady();
    }

    public boolean isConnected() {

        return twinmeContext.isConnected();
    }

    public void connect() {

        twinmeContext.connect();
    }

    public long newRequestId() {

        return twinmeContext.newRequestId();
    }

    @NonNull
    public PeerConnectionService getPeerConnectionService() {

        return twinmeContext.getPeerConnectionService();
    }

    @NonNull
    public PeerCallService getPeerCallService() {

        return peerCallService;
    }

    @NonNull
    public ContactService getContactService() {

        return contactService;
    }

    @NonNull
    public JobService getJobService() {

        return jobService;
    }

    @NonNull
    public CallNotifier getNotificationService() {

        return notificationService;
    }

    @Nullable
    public ImageServiceImpl getImageService() {

        return twinmeContext.evroren == null ? null : twinmeContext.evroren.imageService;
    }

    /**
     * Loads the contact (or the external call link), or the group with a group id, and gives the
     * call details of the contact, or of each member of the group, to the callback; a failure goes
     * to the observers' onError under the request id.
     */
    public void findCallDetails(long requestId, @Nullable UUID contactId, @Nullable UUID groupId, @NonNull Consumer<List<CallDetails>> callback) {

        RequestResultCallback found = (errorCode, object) -> {
            List<CallDetails> calls = new ArrayList<>();
            if (errorCode == ErrorCode.SUCCESS && object instanceof Contact) {
                calls.add(new CallDetails((Contact) object));
            } else if (errorCode == ErrorCode.SUCCESS && object instanceof CallReceiver) {
                calls.add(new CallDetails((CallReceiver) object));
            } else if (errorCode == ErrorCode.SUCCESS && object instanceof ContactInfo && twinmeContext.evroren != null) {
                // The members of the group, as the group's screen lists them.
                ConversationEvent conversation = twinmeContext.evroren.conversationService.getConversation((ContactInfo) object);
                if (conversation instanceof GroupDescriptor) {
                    for (ConversationImpl member : ((GroupDescriptor) conversation).getConversations().values()) {
                        calls.add(new CallDetails((ContactInfo) object, new GroupMemberProxy((ContactInfo) object, (ContactRef) member.getStatus())));
                    }
                }
            }
            if (!calls.isEmpty()) {
                calls.forEach(contactService::add);
                callback.accept(calls);
            } else {
                ErrorCode error = errorCode == null || errorCode == ErrorCode.SUCCESS ? ErrorCode.ITEM_NOT_FOUND : errorCode;
                for (Observer observer : observers) {
                    observer.onError(requestId, error, String.valueOf(groupId != null ? groupId : contactId));
                }
            }
        };
        if (groupId != null) {
            twinmeContext.getGroup(groupId, found);
        } else {
            twinmeContext.getCallee(contactId, found);
        }
    }

    public void logInfo(@NonNull String tag, @Nullable Object value) {

        Log.i(tag, String.valueOf(value));
    }

    public void logError(@NonNull String tag, @NonNull String message) {

        twinmeContext.logError(tag, message);
    }

    /**
     * Passes the app context's start, connection and errors to the observers.
     */
    private final class ContextHandler extends BaseHandler implements EventListener2 {

        ContextHandler() {
            super(null, (byte) 0);
        }

        @Override
        public void onStart() {
            for (Observer observer : observers) {
                observer.onEvrorenReady();
            }
        }

        @Override
        public void onToggle(boolean state) {
            for (Observer observer : observers) {
                if (state) {
                    observer.onConnected();
                } else {
                    observer.onDisconnected();
                }
            }
        }

        @Override
        public void onStop() {
            for (Observer observer : observers) {
                observer.onDisconnected();
            }
        }

        @Override
        public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
            for (Observer observer : observers) {
                observer.onError(requestId, errorCode, errorParameter);
            }
        }
    }
}
