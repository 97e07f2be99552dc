package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import models.Card;

import org.evroren.evroren.TwincodeService;

/**
 * The app side's context: screens, presenters and services reach the engine through it. It holds
 * the engine, the executor that runs the app's work, the observers, the queue of operations that
 * wait for the connection (each with a deadline), and the state shared between screens.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TwinmeContext {
    private static final String LOG_TAG = "TwinmeContext";

    public final Context context;
    public final AbstractEvrorenImpl evroren;
    public final ExecutorService executor;
    // Itself, as the screens' tasks reach the application's context through it.
    public final TwinmeContext evrorenContext = this;
    public final ContextObservers observers = new ContextObservers();

    /** Operations waiting to run, the first deadline first, and the job that times the first one out. */
    public final TreeSet<TimeoutTask> timeoutTasks = new TreeSet<>();
    public TimeoutTask firstTimeoutTask;
    public Job timeoutJob;
    public final JobService jobService = new JobService();

    /** Where the engine-side operations (unbinding a twincode…) are queued; set with the engine's service context. */
    public OperationQueue operations;
    public final HashMap<Long, Object> pendingRequests = new HashMap<>();
    public final HashMap<UUID, Object> callRequests = new HashMap<>();
    public final HashMap<UUID, Object> spaces = new HashMap<>();
    public final HashMap<UUID, Object> descriptors = new HashMap<>();
    public final HashMap<UUID, Object> groupMemberCache = new HashMap<>();
    public final AtomicReference<UUID> activeConversation = new AtomicReference<>();
    public final AtomicReference<UUID> currentTwincode = new AtomicReference<>();
    public HashMap<String, String> features;
    public UUID defaultProfileId;
    public UUID defaultSpaceId;
    public volatile boolean connected;
    /** The settings of spaces that keep the defaults, and the server connection's settings. */
    public ServerConnection defaultSpaceSettings = new ServerConnection(null);
    public ServerConnection serverConnection;
    /** The tasks that are executing, kept until they are done. */
    public final java.util.HashSet<DelayedTask> activeTasks = new java.util.HashSet<>();
    /** The engine's services by name: the engine holds their handles. */
    public final AbstractEvrorenImpl services;
    /** The space shown, its settings, the default profile and the last conversation status. */
    public Space currentSpace;
    public Object currentSpaceInfo;
    public Profile profile;
    public volatile ErrorCode currentConversation;
    /** The two secrets read from the secure preferences. */
    public byte[] primaryValue;
    public byte[] secondaryValue;
    /** Posts the user's notifications; the application sets it up with its context. */
    public NotificationCenter notificationCenter;
    /** Contacts, groups and members loaded or changed through this context, by id. */
    public final HashMap<UUID, Object> objects = new HashMap<>();
    public final java.util.ArrayList<Runnable> readyTasks = new java.util.ArrayList<>();
    /** The statistics last read from the engine, by twincode id. */
    public HashMap statistics = new HashMap();

    public TwinmeContext(Context context, AbstractEvrorenImpl evroren) {
        this.context = context;
        this.evroren = evroren;
        this.executor = evroren != null ? evroren.executor : Executors.newSingleThreadExecutor();
        this.services = evroren;
        this.core = evroren;
        this.securePreferences = evroren instanceof AndroidCore ? ((AndroidCore) evroren).preferencesManager : null;
        this.serviceProvider = evroren;
        this.groups = new GroupService(null, this, null);
        // The groups that the engine joins come to the context.
        if (evroren != null && evroren.conversationService != null) {
            evroren.conversationService.addListener(new RosterRequestHandler(this, this.executor));
        }
    }

    /**
     * A new request id, from the engine's counter so that the app's and the engine's ids never meet.
     */
    public long newRequestId() {
        return evroren.requestCounter.incrementAndGet();
    }

    public long nextRequestId() {
        return newRequestId();
    }

    public boolean hasEvroren() {
        return evroren != null;
    }

    public boolean isConnected() {
        return evroren != null && evroren.isConnected();
    }

    public void connect() {
        if (evroren != null) {
            evroren.connect();
        }
    }

    /**
     * Back in the foreground: connects when needed and starts the waiting operations.
     */
    public void onForeground() {
        if (!isConnected()) {
            connect();
        }
        executeNextOperation();
    }

    /**
     * A platform job has started while in the background: connects when needed and runs the
     * waiting operations.
     */
    public void startJob() {
        if (!isConnected()) {
            connect();
        }
        executeNextOperation();
    }

    /**
     * Tells the observers that listen for errors, the services' handlers among them, that the request failed.
     */
    public void fireOnError(long requestId, ErrorCode errorCode, String errorParameter) {
        for (Object observer : observers) {
            if (observer instanceof EventListener2) {
                ((EventListener2) observer).onError(requestId, errorCode, errorParameter);
            } else if (observer instanceof BaseHandler) {
                ((BaseHandler) observer).onError(requestId, errorCode, errorParameter);
            }
        }
    }

    public void addObserver(Object observer) {
        observers.add(observer);
        // An observer added once the engine is up hears of its start, and of its connection, next.
        if (isReady() && observer instanceof BaseHandler) {
            executor.execute(() -> {
                if (observers.contains(observer)) {
                    ((BaseHandler) observer).onStart();
                }
            });
        }
        fireLateConnection(observer);
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    public void setObserver(Object observer) {
        observers.add(observer);
        // An observer set once the engine is up hears of its start at once, and of its connection next.
        if (isReady() && observer instanceof BaseHandler) {
            ((BaseHandler) observer).onStart();
        }
        fireLateConnection(observer);
    }

    private void fireLateConnection(Object observer) {
        if (isConnected()) {
            executor.execute(() -> {
                if (observers.contains(observer)) {
                    fireConnection(observer, true);
                }
            });
        }
    }

    /**
     * The engine signed in, or lost its connection: the observers hear of it on the executor.
     */
    public void onConnectionChanged(boolean online) {
        for (Object observer : observers) {
            executor.execute(() -> fireConnection(observer, online));
        }
    }

    private static void fireConnection(Object observer, boolean online) {
        if (observer instanceof BaseHandler) {
            ((BaseHandler) observer).onToggle(online);
        } else if (observer instanceof DefaultObserver && online) {
            ((DefaultObserver) observer).onEvrorenOnline();
        } else if (observer instanceof DefaultObserver) {
            ((DefaultObserver) observer).onEvrorenOffline();
        }
    }

    /**
     * The engine's services have started: the waiting tasks run and the observers hear of it.
     */
    public void onEvrorenStarted() {
        runReadyTasks();
        for (Object observer : observers) {
            if (observer instanceof BaseHandler) {
                ((BaseHandler) observer).onStart();
            }
        }
    }

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runTask(Runnable runnable) {
        executor.execute(runnable);
    }

    public ServerConnection getDefaultSettings() {
        return defaultSpaceSettings;
    }

    public void registerTask(DelayedTask task) {
        synchronized (activeTasks) {
            activeTasks.add(task);
        }
    }

    public void unregisterTask(DelayedTask task) {
        synchronized (activeTasks) {
            activeTasks.remove(task);
        }
    }

    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs an error when an object that must be there is missing; returns whether it is there.
     */
    public boolean assertNotNull(String tag, Object object) {
        if (object == null) {
            Log.e(tag, "assertion failed: unexpected null object");
            return false;
        }
        return true;
    }

    public void onOperationAdded(TimeoutTask task) {
        executeNextOperation();
    }

    public void onOperationRemoved(TimeoutTask task) {
        executeNextOperation();
    }

    /**
     * Starts, once connected, the first waiting operation that is not running yet.
     */
    public void executeNextOperation() {
        runReadyTasks();
        if (!isConnected()) {
            return;
        }
        TimeoutTask next = null;
        synchronized (this) {
            for (TimeoutTask task : timeoutTasks) {
                if (!task.running) {
                    task.running = true;
                    next = task;
                    break;
                }
            }
        }
        if (next != null) {
            final TimeoutTask task = next;
            executor.execute(task::execute);
        }
    }

    /**
     * Times out the operations whose deadline has passed; the timeout job runs this.
     */
    public void expireOperations() {
        long now = System.currentTimeMillis();
        java.util.List<TimeoutTask> expired = new java.util.ArrayList<>();
        synchronized (this) {
            for (TimeoutTask task : timeoutTasks) {
                if (task.deadline > now) {
                    break;
                }
                expired.add(task);
            }
        }
        for (TimeoutTask task : expired) {
            Log.w(LOG_TAG, "operation timed out");
            task.onTimeout();
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * A job's check that an object is there: a missing one is reported under the check's point and line.
     */
    public void assertion(CodedError point, Object value, int line) {
        if (value == null) {
            ValueEncoder2 values = new ValueEncoder2((byte) 1);
            values.items.add(line);
            reportAssertion(point, values);
        }
    }

    public void assertion(ErrorCode errorCode, Object value, int line) {
        if (value == null && evroren != null) {
            evroren.reportErrorCode(errorCode, "assertion failed at " + line);
        }
    }

    public boolean assertNotNull(CodedError point, Object value, int line) {
        assertion(point, value, line);
        return value != null;
    }

    public void assertValue(CodedError point, String value, int line) {
        assertion(point, value, line);
    }

    /**
     * A check that failed: reported with the description of what was wrong.
     */
    public void assertCondition(CodedError point, Object description) {
        ValueEncoder2 values = new ValueEncoder2((byte) 1);
        values.items.add(description);
        reportAssertion(point, values);
    }

    /**
     * Reports when an object is not in the space it was asked for.
     */
    public void assertSubject(CodedError point, UUID objectId, UUID spaceId) {
        ValueEncoder2 values = new ValueEncoder2((byte) 1);
        values.items.add(objectId);
        values.items.add(spaceId);
        reportAssertion(point, values);
    }

    /**
     * Reports the point when the two ids differ.
     */
    public void assertEqual(CodedError point, UUID actual, UUID expected) {
        if (!java.util.Objects.equals(actual, expected)) {
            assertSubject(point, actual, expected);
        }
    }

    /**
     * Reports the point when a received twincode is not the current one it replaces.
     */
    public void assertTwincode(CodedError point, ContactRef received, ContactRef current) {
        if (current != null && !java.util.Objects.equals(received.twincodeId, current.twincodeId)) {
            assertSubject(point, received.twincodeId, current.twincodeId);
        }
    }

    public void reportAssertion(CodedError point, ValueEncoder2 values) {
        if (evroren != null) {
            evroren.dispatchEvent(point, values);
        }
    }

    public void reportError(long requestId, ErrorCode errorCode, String errorParameter) {
        if (evroren != null && evroren.eventListener != null) {
            evroren.eventListener.reportErrorCode(requestId, errorCode, errorParameter);
        }
    }

    /**
     * A corrupted database is always reported, and the observers learn of it.
     */
    public void reportDatabaseCorruption(ErrorCode errorCode) {
        reportError(0L, errorCode, null);
        fireOnError(0L, errorCode, null);
    }

    /**
     * Whether another invitation of the same connection is waiting or running.
     */
    public boolean isPendingInvite(UUID connectionId) {
        int count = 0;
        synchronized (this) {
            for (TimeoutTask task : timeoutTasks) {
                if (task instanceof PairInviteTask2) {
                    Object subject = ((PairInviteTask2) task).subject;
                    if (subject instanceof Connection2 && connectionId.equals(((Connection2) subject).id)) {
                        count++;
                    }
                }
            }
        }
        return count > 1;
    }

    /**
     * Copies the peer twincode's description and capabilities into the attributes of a new twincode.
     */
    public void copyTwincodeAttributes(Connection2 peer, java.util.List attributes) {
        if (peer.description != null) {
            attributes.add(new StringAttribute("description", peer.description));
        }
        if (peer.serializedCapabilities != null) {
            attributes.add(new StringAttribute("capabilities", peer.serializedCapabilities));
        }
    }

    public void collectAttributes(Connection2 twincode, java.util.List attributes) {
        copyTwincodeAttributes(twincode, attributes);
    }

    /**
     * Adds the ids of the invitation's target twincode to the invitation's attributes.
     */
    public void appendAttributes(Connection2 target, java.util.ArrayList attributes) {
        attributes.add(new StringAttribute("twincodeOutboundId", target.twincodeId.toString()));
        if (target.peerTwincodeId != null) {
            attributes.add(new StringAttribute("peerTwincodeId", target.peerTwincodeId.toString()));
        }
    }

    /**
     * Makes the space the current one and tells the observers.
     */
    public void setCurrentSpace(long requestId, Space space) {
        synchronized (spaces) {
            spaces.put(space.id, space);
            currentSpace = space;
            TwinmeApplicationImpl.getInstance(context).currentSpaceId = space.id;
        }
        notifySpacesChanged();
    }

    /**
     * Tells the observers, on the executor, that the spaces or the current space changed.
     */
    public void notifySpacesChanged() {
        final Space space = currentSpace;
        for (Object observer : observers) {
            if (observer instanceof DefaultObserver) {
                executor.execute(() -> ((DefaultObserver) observer).onSetCurrentSpace(space));
            }
        }
    }

    /**
     * Gives the current space to the callback once the context has it (the start state of a screen).
     */
    public void loadInitialState(RequestResultCallback callback) {
        executor.execute(() -> {
            Space space;
            synchronized (spaces) {
                space = currentSpace;
                if (space == null && defaultSpaceId != null) {
                    space = (Space) spaces.get(defaultSpaceId);
                }
            }
            if (space == null) {
                space = loadSpaces();
            }
            callback.onResult(space != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, space);
        });
    }

    public void fetchState(RequestResultCallback callback) {
        loadInitialState(callback);
    }

    /**
     * Loads an object of the given schema: from the objects already seen, else from the repository.
     */
    public void loadObject(UUID id, UUID schemaId, RequestResultCallback callback) {
        Object object;
        synchronized (objects) {
            object = objects.get(id);
        }
        if (object != null) {
            callback.onResult(ErrorCode.SUCCESS, object);
            return;
        }
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        SchemaDescriptor schema = null;
        if (repository != null) {
            for (SchemaDescriptor descriptor : repository.services) {
                if (schemaId.equals(((Envelope) descriptor).uuid)) {
                    schema = descriptor;
                }
            }
        }
        if (schema == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        repository.getRepositoryById(id, schema, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS && result != null) {
                synchronized (objects) {
                    objects.put(id, result);
                }
            }
            callback.onResult(errorCode, result);
        });
    }

    public void getContact(UUID contactId, RequestResultCallback callback) {
        loadObject(contactId, Contact.SCHEMA_ID, callback);
    }

    public void getSpace(UUID spaceId, RequestResultCallback callback) {
        loadObject(spaceId, Space.SCHEMA_ID, callback);
    }

    /**
     * Makes the space with this id the current one; the consumer gets the space, or null when it is not found.
     */
    public void setSpace(UUID spaceId, ValueConsumer consumer) {
        getSpace(spaceId, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS && result instanceof Space) {
                setCurrentSpace(newRequestId(), (Space) result);
                consumer.accept(result);
            } else {
                consumer.accept(null);
            }
        });
    }

    /**
     * Runs the task once the engine's services have started: now when they have, else with the next operations.
     */
    public void whenReady(Runnable runnable) {
        if (isReady()) {
            executor.execute(runnable);
        } else {
            synchronized (readyTasks) {
                readyTasks.add(runnable);
            }
        }
    }

    public void runReadyTasks() {
        java.util.ArrayList<Runnable> tasks;
        synchronized (readyTasks) {
            if (!isReady() || readyTasks.isEmpty()) {
                return;
            }
            tasks = new java.util.ArrayList<>(readyTasks);
            readyTasks.clear();
        }
        for (Runnable task : tasks) {
            executor.execute(task);
        }
    }

    /**
     * Loads an outbound twincode through the engine's twincode service.
     */
    public void loadTwincode(UUID twincodeId, RequestResultCallback callback) {
        TwincodeOutboundService twincodes = evroren != null ? evroren.twincodeOutboundService : null;
        if (twincodes == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        twincodes.getTwincode(twincodeId, 0L, callback);
    }

    public void addEventListener(Object listener) {
        addObserver(listener);
    }

    /**
     * Reloads a call receiver from the repository; without a callback, a failure goes to the observers.
     */
    public void loadCall(long requestId, CallReceiver callReceiver, RequestResultCallback callback) {
        loadObject(callReceiver.id, CallReceiver.SCHEMA_ID, (errorCode, result) -> {
            if (callback != null) {
                callback.onResult(errorCode, result);
            } else if (errorCode != ErrorCode.SUCCESS) {
                fireOnError(requestId, errorCode, callReceiver.id.toString());
            }
        });
    }

    /**
     * The member conversations of the group as the engine has it loaded; empty when it has none.
     */
    public java.util.List getGroupMembers(Object group) {
        Connection2 twincode = group instanceof Group ? ((Group) group).getTwincode() : ((ContactInfo) group).getGroupTwincode();
        GroupDescriptor loaded = twincode == null || evroren == null || evroren.conversationService == null ? null
                : evroren.conversationService.groupContext.store.loadGroup(twincode.twincodeId);
        return loaded != null ? new java.util.ArrayList(loaded.getConversations().values()) : new java.util.ArrayList();
    }

    /**
     * Takes a member out of the loaded group; the callback gets the member's twincode id.
     */
    public void removeGroupMember(UUID groupTwincodeId, UUID memberTwincodeId, RequestResultCallback callback) {
        if (evroren == null || evroren.conversationService == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        evroren.conversationService.groupContext.removeMember(groupTwincodeId, memberTwincodeId);
        callback.onResult(ErrorCode.SUCCESS, memberTwincodeId);
    }

    public void getGroup(UUID groupId, RequestResultCallback callback) {
        loadObject(groupId, Group.SCHEMA_ID, callback);
    }

    /**
     * A member of the group, by the member's twincode id: the one kept, else made of its twincode
     * by a GetGroupMemberExecutor.
     */
    public void getGroupMember(ContactChange group, UUID memberTwincodeId, RequestResultCallback callback) {
        Object member;
        synchronized (groupMemberCache) {
            member = groupMemberCache.get(memberTwincodeId);
        }
        if (member != null) {
            callback.onResult(ErrorCode.SUCCESS, member);
            return;
        }
        GetGroupMemberExecutor task = new GetGroupMemberExecutor(this, group, memberTwincodeId, callback::onResult);
        executor.execute(task::execute);
    }

    /**
     * Lists the members of the group (a ListMembersExecutor); the callback gets them.
     */
    public void loadContactPeer(ContactInfo contact, SubscriptionMarker callback) {
        executor.execute(new DispatchRunnable3(new ListMembersExecutor(this, contact, 0, null, callback), (byte) 26));
    }

    /**
     * A contact was created: kept, and the observers are told on the executor.
     */
    public void onCreateContact(long requestId, Contact contact) {
        synchronized (objects) {
            objects.put(contact.id, contact);
        }
        for (Object observer : observers) {
            if (observer instanceof DefaultObserver) {
                executor.execute(() -> ((DefaultObserver) observer).onCreateContact(requestId, contact));
            } else if (observer instanceof BaseHandler) {
                // The services' handlers hear of a new contact as onImageChanged.
                executor.execute(() -> ((BaseHandler) observer).onImageChanged(requestId, contact));
            }
        }
    }

    /**
     * Takes a changed group in, then tells the observers, on the executor.
     */
    public void onUpdateGroup(long requestId, Group group) {
        synchronized (objects) {
            objects.put(group.getId(), group);
        }
        for (Object observer : observers) {
            if (observer instanceof DefaultObserver) {
                executor.execute(() -> ((DefaultObserver) observer).onUpdateGroup(requestId, group));
            }
        }
    }

    public void onUpdateContact(long requestId, Profile contact) {
        synchronized (objects) {
            objects.put(contact.id, contact);
        }
        for (Object observer : observers) {
            if (observer instanceof DefaultObserver) {
                executor.execute(() -> ((DefaultObserver) observer).onUpdateContact(requestId, contact));
            } else if (observer instanceof BaseHandler && contact instanceof Contact) {
                // The services' handlers hear of a changed contact as onImageLoaded, of a group as onMessage.
                executor.execute(() -> ((BaseHandler) observer).onImageLoaded(requestId, (Contact) contact));
            } else if (observer instanceof BaseHandler && contact instanceof ContactInfo) {
                executor.execute(() -> ((BaseHandler) observer).onMessage(requestId, (ContactInfo) contact));
            }
        }
    }

    /**
     * Takes a changed contact in, then tells the observers, on the executor.
     */
    public void requestContactUpdate(long requestId, Contact contact) {
        executor.execute(() -> updateContact(requestId, contact));
    }

    /**
     * Forgets a contact and tells the observers that it is gone.
     */
    public void removeContact(long requestId, Profile contact) {
        synchronized (objects) {
            objects.remove(contact.id);
        }
        for (Object observer : observers) {
            if (observer instanceof DefaultObserver) {
                executor.execute(() -> ((DefaultObserver) observer).onDeleteContact(requestId, contact.id));
            } else if (observer instanceof BaseHandler) {
                // The services' handlers hear of a deleted contact as onDeleted.
                executor.execute(() -> ((BaseHandler) observer).onDeleted(requestId, contact.id));
            }
        }
    }

    /**
     * Deletes the contact: the peer hears that we unbind (pair::unbind), our twincodes for it go from
     * the server and its row from the repository; then it is forgotten.
     */
    public void deleteContact(long requestId, Contact contact) {
        Connection2 peer = contact.getPeerTwincodeOutbound();
        if (peer != null && evroren != null && evroren.twincodeOutboundService != null) {
            evroren.twincodeOutboundService.invokeTwincode(peer, 1, "pair::unbind", null, (errorCode, invocationId) -> { });
        }
        deleteObject(contact, (errorCode, result) -> removeContact(requestId, contact));
    }

    /**
     * Deletes the object's twincodes on the server (its factory's) and its row; the callback gets the
     * outcome of the row's deletion.
     */
    public void deleteObject(ContactEntry object, RequestResultCallback callback) {
        TwincodeInbound inbound = object.getTwincodeInbound();
        if (evroren == null || evroren.repositoryService == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        if (inbound != null && inbound.factoryId != null && evroren.twincodeFactoryService != null) {
            evroren.twincodeFactoryService.deleteFactory(inbound.factoryId, (errorCode, factoryId) -> { });
        }
        evroren.repositoryService.deleteRepository(object, callback);
    }

    /**
     * Deletes a call receiver, from the repository too; the callback, when given, learns the outcome.
     */
    public void deleteCallReceiver(long requestId, CallReceiver callReceiver, RequestResultCallback callback) {
        synchronized (objects) {
            objects.remove(callReceiver.id);
        }
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            fireOnError(requestId, ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        repository.deleteObject(callReceiver, (errorCode, object) -> {
            if (callback != null) {
                callback.onResult(errorCode, callReceiver);
            }
        });
    }

    /**
     * Ends a request that waited under an id: its callback, if any, gets the outcome.
     */
    public void completeRequest(UUID requestId, ErrorCode errorCode) {
        Object request;
        synchronized (callRequests) {
            request = callRequests.remove(requestId);
        }
        if (request instanceof RequestResultCallback) {
            ((RequestResultCallback) request).onResult(errorCode, requestId);
        } else if (request instanceof ValueConsumer) {
            ((ValueConsumer) request).accept(errorCode);
        }
    }

    /**
     * Before the account goes: its objects are deleted (a contact's peer hears that we unbind),
     * waiting operations stop, what the context holds is dropped; a deletion step (a
     * RequestResultCallback) hears it as its result.
     */
    public void prepareDeletion(ValueConsumer callback) {
        executor.execute(() -> {
            RepositoryService repository = evroren != null ? evroren.repositoryService : null;
            for (Participant schema : repository != null && repository.serviceOn ? repository.store.defaultFlags : new Participant[0]) {
                for (Object object : repository.store.listObjects(schema, null)) {
                    if (object instanceof Contact) {
                        deleteContact(0L, (Contact) object);
                    } else {
                        deleteObject((ContactEntry) object, (errorCode, result) -> { });
                    }
                }
            }
            synchronized (this) {
                timeoutTasks.clear();
                firstTimeoutTask = null;
                if (timeoutJob != null) {
                    timeoutJob.cancel();
                    timeoutJob = null;
                }
            }
            synchronized (objects) {
                objects.clear();
            }
            synchronized (spaces) {
                spaces.clear();
                currentSpace = null;
                TwinmeApplicationImpl.getInstance(context).currentSpaceId = null;
                currentSpaceInfo = null;
            }
            if (callback instanceof RequestResultCallback) {
                ((RequestResultCallback) callback).onResult(ErrorCode.SUCCESS, null);
            } else {
                callback.accept(ErrorCode.SUCCESS);
            }
        });
    }

    public synchronized void updateStatistics(HashMap stats) {
        statistics = stats;
    }

    public void assertion(CodedError point, Object description) {
        assertCondition(point, description);
    }

    public boolean checkNotNull(CodedError point, Object value, int line) {
        return assertNotNull(point, value, line);
    }

    /**
     * A contact changed after another form of it: the observers hear of the new one.
     */
    public void onUpdateContact(long requestId, Object previous, Profile contact) {
        onUpdateContact(requestId, contact);
    }

    public void updateGroup(long requestId, ContactInfo group) {
        updateContact(requestId, group);
    }

    /**
     * A contact is shown to the user unless it lives in a secret space other than the current one.
     */
    public boolean isVisible(Contact contact) {
        Space space = contact.space;
        if (space == null || !space.isSecret()) {
            return true;
        }
        Space current = currentSpace;
        return current != null && space.id.equals(current.id);
    }

    /**
     * The user hears of a change of a subject unless its conversation is the one on screen.
     */
    public boolean isNotificationNeeded(ContactChange subject) {
        UUID id = subject.getId();
        ConversationEvent conversation = id != null ? services.conversationService.findConversation(subject) : null;
        return id != null && (conversation == null || !conversation.getId().equals(activeConversation.get()))
                && (!(subject instanceof Contact) || isVisible((Contact) subject));
    }

    public void finishRequest(UUID requestId, ErrorCode errorCode) {
        completeRequest(requestId, errorCode);
    }

    public void completePairRefresh(UUID pairId, ErrorCode errorCode) {
        completeRequest(pairId, errorCode);
    }

    /**
     * The peer's twincode of a pair refresh is gone: the refresh ends as not found.
     */
    public void handlePairRefresh(long requestId, UUID pairId, Contact contact) {
        completeRequest(pairId, ErrorCode.ITEM_NOT_FOUND);
        fireOnError(requestId, ErrorCode.ITEM_NOT_FOUND, contact.id.toString());
    }

    /**
     * The invitation to bind a contact has expired: the request ends so, and the observers hear of it.
     */
    public void onBindContactExpired(long requestId, UUID invocationId, Contact contact) {
        if (invocationId != null) {
            completeRequest(invocationId, ErrorCode.EXPIRED);
        }
        fireOnError(requestId, ErrorCode.EXPIRED, contact.id.toString());
    }

    /**
     * Saves a changed contact (or group) in the repository; the observers hear of it once it is saved.
     */
    public void updateContact(long requestId, Profile contact) {
        Object object = contact;
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null || !(object instanceof ContactEntry)) {
            onUpdateContact(requestId, contact);
            return;
        }
        repository.touchRepository((ContactEntry) object, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                onUpdateContact(requestId, contact);
            } else {
                fireOnError(requestId, errorCode, contact.id.toString());
            }
        });
    }

    /**
     * Lists the repository's objects of a schema that the filter accepts.
     */
    public void findObjects(UUID schemaId, ProtocolHelper filter, RequestResultCallback callback) {
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository != null) {
            for (SchemaDescriptor descriptor : repository.services) {
                if (schemaId.equals(((Envelope) descriptor).uuid)) {
                    repository.listRepositories(descriptor, filter, callback);
                    return;
                }
            }
        }
        callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
    }

    /**
     * Lists the objects of every schema that the filter accepts; a callback that takes a list gets
     * it in accept.
     */
    public void findObjects(ProtocolHelper filter, RequestResultCallback callback) {
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        java.util.ArrayList found = new java.util.ArrayList();
        ErrorCode[] failure = new ErrorCode[1];
        for (SchemaDescriptor descriptor : repository.services) {
            repository.listRepositories(descriptor, filter, (errorCode, result) -> {
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    for (Object object : (java.util.List) result) {
                        if (filter.accepts(object)) {
                            found.add(object);
                        }
                    }
                } else if (errorCode != ErrorCode.SUCCESS) {
                    failure[0] = errorCode;
                }
            });
        }
        if (callback instanceof ValueConsumer) {
            ((ValueConsumer) callback).accept(found);
        } else if (failure[0] != null && found.isEmpty()) {
            callback.onResult(failure[0], null);
        } else {
            callback.onResult(ErrorCode.SUCCESS, found);
        }
    }

    /** The contacts that the filter accepts; a callback that takes a list gets it in accept, none on a failure. */
    public void findContacts(ProtocolHelper filter, RequestResultCallback callback) {
        findObjects(Contact.SCHEMA_ID, filter, !(callback instanceof ValueConsumer) ? callback
                : (errorCode, list) -> ((ValueConsumer) callback).accept(list != null ? list : new java.util.ArrayList()));
    }

    public void findGroups(ProtocolHelper filter, RequestResultCallback callback) {
        findObjects(Group.SCHEMA_ID, filter, callback);
    }

    public void findSpaces(ProtocolHelper filter, RequestResultCallback callback) {
        findObjects(Space.SCHEMA_ID, filter, callback);
    }

    /**
     * Lists every space.
     */
    public void fetchSpaces(RequestResultCallback callback) {
        findSpaces(new ProtocolHelper((byte) 0, false), callback);
    }

    public void getCurrentSpace(RequestResultCallback callback) {
        loadInitialState(callback);
    }

    public ServerConnection getDefaultSpaceSettings() {
        return getDefaultSettings();
    }

    /**
     * Whether the engine's services have started, so that the context's lookups can run.
     */
    public boolean isReady() {
        return evroren != null && evroren.started;
    }

    public void schedule(Runnable runnable) {
        executor.execute(runnable);
    }

    public void loadMember(ContactChange group, UUID memberTwincodeId, RequestResultCallback callback) {
        getGroupMember(group, memberTwincodeId, callback);
    }

    /**
     * Loads an object whatever its schema: from the objects already seen, else from the first
     * schema of the repository that holds it.
     */
    public void fetchObject(UUID id, RequestResultCallback callback) {
        Object object;
        synchronized (objects) {
            object = objects.get(id);
        }
        if (object != null) {
            callback.onResult(ErrorCode.SUCCESS, object);
            return;
        }
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        Object[] found = new Object[1];
        for (SchemaDescriptor descriptor : repository.services) {
            if (found[0] == null) {
                repository.getRepositoryById(id, descriptor, (errorCode, result) -> found[0] = result);
            }
        }
        if (found[0] != null) {
            synchronized (objects) {
                objects.put(id, found[0]);
            }
        }
        callback.onResult(found[0] != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, found[0]);
    }

    /**
     * A scheduled job that can be cancelled.
     */
    public static final class Job {
        private final ScheduledFuture<?> future;

        Job(ScheduledFuture<?> future) {
            this.future = future;
        }

        public void cancel() {
            future.cancel(false);
        }
    }

    /**
     * Runs jobs at a given time (milliseconds since the epoch), on one thread.
     */
    public static final class JobService {
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        public Job scheduleJob(String name, Runnable runnable, long deadline, int priority) {
            long delay = Math.max(0L, deadline - System.currentTimeMillis());
            return new Job(scheduler.schedule(() -> {
                try {
                    runnable.run();
                } catch (RuntimeException exception) {
                    Log.e(LOG_TAG, "job " + name + " failed", exception);
                }
            }, delay, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * An observer of the context that hears only what it overrides.
     */
    public static class DefaultObserver implements EventListener2 {

        public void onEvrorenOnline() {
        }

        public void onEvrorenOffline() {
        }

        public void onSetCurrentSpace(Space space) {
        }

        public void onUpdateProfile(long requestId, Profile profile) {
        }

        public void onCreateContact(long requestId, Contact contact) {
        }

        public void onUpdateContact(long requestId, Profile contact) {
        }

        public void onDeleteContact(long requestId, UUID contactId) {
        }

        public void onUpdateGroup(long requestId, Group group) {
        }

        @Override
        public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
        }

        public void onUpdateCard(long requestId, Card card) {
        }
    }

    /**
     * Forgets a group whose twincode is gone.
     */
    public void deleteRecord(long requestId, Group group) {
        synchronized (objects) {
            objects.remove(group.getId());
        }
    }

    /**
     * Records that the coach mark of a feature has been seen, so that it is not shown again.
     */
    public void markFeatureSeen(int feature) {
        AppSettings.Choice seen = AppSettings.featuresSeen;
        seen.setValue(seen.getValue() | (1 << feature));
    }

    /** The settings that the running app follows, such as the connection mode of calls. */
    public final AppSettingsState settingsState = new AppSettingsState();

    /**
     * Keeps the space as the context's copy of it, the current space too when it is the same one,
     * and tells the observers.
     */
    public void updateSpace(long requestId, Space space) {
        synchronized (spaces) {
            spaces.put(space.id, space);
            if (currentSpace != null && currentSpace.id.equals(space.id)) {
                currentSpace = space;
            }
        }
        notifySpacesChanged();
        for (Object observer : observers) {
            if (observer instanceof BaseHandler) {
                executor.execute(() -> ((BaseHandler) observer).onSpaceUpdated(requestId, space));
            }
        }
        // The space and its settings are written to the repository; settings kept in memory alone
        // are stored the first time, and the space names them.
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            return;
        }
        ServerConnection settings = space.getSettings();
        if (settings.id != null) {
            repository.updateObject(settings, (errorCode, result) -> { });
            repository.updateObject(space, (errorCode, result) -> { });
            return;
        }
        repository.createRepository(ServerConnectionFactory.DESCRIPTOR, entry -> ((ServerConnection) entry).bindServerConnection(settings), (errorCode, stored) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                space.setSettings((ServerConnection) stored);
                repository.updateObject(space, (error, result) -> { });
            }
        });
    }

    /**
     * Makes sure the engine is connecting before an operation that needs the server is queued.
     */
    public void prepare() {
        if (!isConnected()) {
            connect();
        }
    }

    /** The engine, as the screens name it. */
    public final AbstractEvrorenImpl core;

    /** The avatar of a contact or profile without a picture. */
    public Bitmap getDefaultAvatar() {
        return TwinmeApplicationImpl.getInstance(context).getDefaultAvatar();
    }

    /** Whether the space is the one that the user works in now. */
    public boolean isCurrentSpace(Space space) {
        Space current = currentSpace;
        return current != null && current.id.equals(space.id);
    }

    /**
     * Stores the bitmap as a new image of the image service, through a file of the cache; the
     * callback gets the image's ref.
     */
    public void createImage(android.graphics.Bitmap bitmap, RequestResultCallback callback) {
        executor.execute(() -> {
            java.io.File file = new java.io.File(context.getCacheDir(), UUID.randomUUID() + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException exception) {
                callback.onResult(ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            evroren.imageService.createImage(file, bitmap, (errorCode, image) -> {
                file.delete();
                callback.onResult(errorCode, image);
            });
        });
    }

    /**
     * Gives the space the edited properties and keeps it; the callback gets the space's settings.
     */
    public void updateSpace(Space space, ServerConnection settings, RequestResultCallback callback) {
        ServerConnection spaceSettings = space.getSettings();
        if (spaceSettings != settings) {
            spaceSettings.content.putAll(settings.content);
            spaceSettings.style = settings.style;
        }
        updateSpace(newRequestId(), space);
        executor.execute(() -> callback.onResult(ErrorCode.SUCCESS, spaceSettings));
    }

    /**
     * The settings that spaces keeping the defaults follow become these; the callback gets them.
     */
    public void updateDefaultSpaceSettings(ServerConnection settings, RequestResultCallback callback) {
        defaultSpaceSettings = settings;
        notifySpacesChanged();
        // They are kept as a space's settings are: stored the first time, then written to their row,
        // which the preference names for a new start to read back.
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        executor.execute(() -> {
            if (repository == null || settings.databaseId != null) {
                if (repository != null) {
                    repository.updateObject(settings, (errorCode, result) -> { });
                }
                callback.onResult(ErrorCode.SUCCESS, settings);
                return;
            }
            repository.createRepository(ServerConnectionFactory.DESCRIPTOR, entry -> ((ServerConnection) entry).bindServerConnection(settings), (errorCode, stored) -> {
                if (errorCode == ErrorCode.SUCCESS) {
                    defaultSpaceSettings = (ServerConnection) stored;
                    AppSettings.defaultSettingsId.setValue(defaultSpaceSettings.id.toString());
                }
                callback.onResult(errorCode, defaultSpaceSettings);
            });
        });
    }

    /**
     * Loads who sent a descriptor in the conversation with a peer: a member of the group, by its twincode.
     */
    public void loadTwincode(ContactChange peer, UUID twincodeId, RequestResultCallback callback) {
        getGroupMember(peer, twincodeId, callback);
    }

    /**
     * Whether a change of the subject is shown to the user at once; otherwise it is only posted to
     * the notification list.
     */
    public boolean isActive(ContactChange subject) {
        return isNotificationNeeded(subject);
    }

    /**
     * The space that the start state falls back to when no space is current.
     */
    public void setDefaultSpace(Space space) {
        Space previous = defaultSpaceId != null ? (Space) spaces.get(defaultSpaceId) : null;
        if (previous != null) {
            previous.defaultSpace = false;
        }
        space.defaultSpace = true;
        defaultSpaceId = space.id;
    }

    /**
     * Lists the spaces that the filter accepts.
     */
    public void findSpaces(PipelineMode filter, RequestResultCallback callback) {
        fetchSpaces((errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS || result == null) {
                callback.onResult(errorCode, result);
                return;
            }
            java.util.ArrayList accepted = new java.util.ArrayList();
            for (Object space : (java.util.List) result) {
                if (filter.accept((Space) space)) {
                    accepted.add(space);
                }
            }
            callback.onResult(errorCode, accepted);
        });
    }

    /**
     * The settings of a space to create; the caller names it.
     */
    public ServerConnection createSpaceEditor() {
        return new ServerConnection(null);
    }

    /**
     * Creates a space in the repository with the settings, stored with it, and makes it the current one.
     */
    public void createSpace(long requestId, ServerConnection settings) {
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            return;
        }
        new CallSession(this, requestId, settings).updateState();
    }

    /**
     * Gives the space the edited settings and keeps it under the caller's request id.
     */
    public void updateSpace(long requestId, Space space, ServerConnection settings) {
        ServerConnection spaceSettings = space.getSettings();
        if (spaceSettings != settings) {
            spaceSettings.content.putAll(settings.content);
            spaceSettings.style = settings.style;
        }
        updateSpace(requestId, space);
    }

    /** Sends the room's update. */
    public void submit(long requestId, RoomUpdate update) {
        updateContact(requestId, update.room);
    }

    /** Reports the point with its attributes. */
    public void report(CodedError point, MetadataList attributes) {
        ValueEncoder2 values = new ValueEncoder2((byte) 1);
        values.items.addAll(attributes.items);
        reportAssertion(point, values);
    }

    /** An invocation received from a peer is answered with the code of its handling. */
    public void acknowledgeInvocation(UUID invocationId, ErrorCode errorCode) {
        completeRequest(invocationId, errorCode);
    }

    public void reportEvent(CodedError point, ValueEncoder2 values) {
        reportAssertion(point, values);
    }

    /** Forgets a group that the user deletes and tells the observers that it is gone. */
    public void deleteGroup(long requestId, Group group) {
        deleteObject(group, (errorCode, result) -> { });
        deleteRecord(requestId, group);
        for (Object observer : observers) {
            if (observer instanceof GroupObserver) {
                executor.execute(() -> ((GroupObserver) observer).onDeleteGroup(group.getId()));
            } else if (observer instanceof BaseHandler) {
                // The services' handlers hear of a deleted group as onDeleted.
                executor.execute(() -> ((BaseHandler) observer).onDeleted(requestId, group.getId()));
            }
        }
    }

    /** The profile with this id: among the objects already loaded, else read from the repository. */
    public void getProfile(UUID profileId, RequestResultCallback callback) {
        loadObject(profileId, ProfileFactory.DESCRIPTOR.uuid, (errorCode, object) ->
                callback.onResult(object instanceof Profile ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, object instanceof Profile ? object : null));
    }

    public void getDefaultProfile(RequestResultCallback callback) {
        // After a new start, the default profile's id is read where the first profile made kept it.
        if (defaultProfileId == null && securePreferences != null) {
            defaultProfileId = org.evroren.evroren.util.UuidUtils.parse(securePreferences.openPreferences(PROFILE_ID.storeName).readValueAsString(PROFILE_ID, null));
        }
        if (profile != null) {
            callback.onResult(ErrorCode.SUCCESS, profile);
        } else if (defaultProfileId != null) {
            getProfile(defaultProfileId, new ProfileResultCallback(this, callback::onResult, (byte) 1));
        } else {
            callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
        }
    }

    /**
     * Loads a member of the group, by the member's twincode id.
     */
    public void getGroupMember(Group group, UUID memberTwincodeId, RequestResultCallback callback) {
        loadObject(memberTwincodeId, GroupMemberProxy.MEMBER_SCHEMA_ID, callback);
    }

    /**
     * Hands the list of every profile to the consumer (an empty list when none could be read).
     */
    public void findProfiles(ValueConsumer consumer) {
        findObjects(ProfileFactory.DESCRIPTOR.uuid, new ProtocolHelper((byte) 0, false),
                (errorCode, result) -> consumer.accept(result != null ? result : new java.util.ArrayList()));
    }

    /**
     * A step that cannot go on: reported under its point, with the values given (none when null).
     */
    public void notifyError(CodedError point, ValueEncoder2 values) {
        reportAssertion(point, values);
    }

    /**
     * Reports the point with the two ids it failed on.
     */
    public void reportError(CodedError point, UUID subjectId, UUID objectId) {
        assertSubject(point, subjectId, objectId);
    }

    public void addListener(Object listener) {
        addObserver(listener);
    }

    public void getCallReceiver(UUID callReceiverId, RequestResultCallback callback) {
        loadObject(callReceiverId, CallReceiver.SCHEMA_ID, callback);
    }

    /**
     * Loads who a call is with: the contact with this id, else the external call link that a peer
     * called through.
     */
    public void getCallee(UUID calleeId, RequestResultCallback callback) {
        getContact(calleeId, (errorCode, object) -> {
            if (object instanceof Contact) {
                callback.onResult(errorCode, object);
            } else {
                getCallReceiver(calleeId, callback);
            }
        });
    }

    public boolean hasServices() {
        return hasEvroren();
    }

    /** Runs the work on the app's executor. */
    public void executeOperation(Runnable operation) {
        execute(operation);
    }

    /**
     * The settings that the appearance screen edits: the current space's, else the default ones.
     */
    public ServerConnection getSpaceEditor() {
        Space space = currentSpace;
        return space != null ? space.getSpaceSettings() : getDefaultSpaceSettings();
    }

    /**
     * Loads a group member by its twincode id, whatever its group.
     */
    public void findMember(UUID memberTwincodeId, RequestResultCallback callback) {
        loadObject(memberTwincodeId, GroupMemberProxy.MEMBER_SCHEMA_ID, callback);
    }

    /**
     * Loads a room: a contact of the room type.
     */
    public void loadRoom(UUID roomId, RequestResultCallback callback) {
        getContact(roomId, callback);
    }

    public void findObject(UUID id, RequestResultCallback callback) {
        fetchObject(id, callback);
    }

    /** The engine's secured preferences. */
    public final SecurePreferencesManager securePreferences;

    /** Where the two secrets are kept in the secure preferences. */
    public static final TypedKey PRIMARY_PREFERENCE = new TypedKey(UUID.nameUUIDFromBytes("TwinmeContext.primary".getBytes()), "TwinmeContext", "primary", String.class);
    public static final TypedKey SECONDARY_PREFERENCE = new TypedKey(UUID.nameUUIDFromBytes("TwinmeContext.secondary".getBytes()), "TwinmeContext", "secondary", String.class);
    /** Where the default profile's id is kept. */
    public static final TypedKey PROFILE_ID = new TypedKey(UUID.nameUUIDFromBytes("ProfileSettings.profileId".getBytes()), "ProfileSettings", "profileId", String.class);

    /** Makes the space the user picked the current one. */
    public void activateSpace(Space space) {
        setCurrentSpace(newRequestId(), space);
    }

    /**
     * Deletes the space with what it holds, in the repository too; the job then forgets it, and the
     * current space when it was that one, and tells the observers.
     */
    public void deleteSpace(long requestId, Space space) {
        executor.execute(new ItemTask(new PairInviteTask2(this, requestId, space), (byte) 23));
    }

    /**
     * Removes the room as a contact is removed (deleteContact); the request then hears that the
     * room is gone.
     */
    public void loadContact(long requestId, Contact contact) {
        deleteContact(requestId, contact);
        fireOnError(requestId, ErrorCode.ITEM_NOT_FOUND, null);
    }

    /** Whether the contact is among the objects loaded. */
    public boolean isCached(Contact contact) {
        synchronized (objects) {
            return objects.containsKey(contact.id);
        }
    }

    /** Drops the loaded copy of the contact, so that the next read gets it from the repository. */
    public void removeFromCache(Contact contact) {
        synchronized (objects) {
            objects.remove(contact.id);
        }
    }

    /** The default profile is read again after its twincode changed. */
    public void refresh() {
        UUID profileId = defaultProfileId;
        if (profileId != null) {
            getProfile(profileId, (errorCode, object) -> {
                if (errorCode == ErrorCode.SUCCESS) {
                    profile = (Profile) object;
                }
            });
        }
    }

    /**
     * Deletes the invitation code from the repository; the observers hear that it is gone.
     */
    public void deleteInvitationCode(long requestId, PeerInfo invitationCode) {
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            fireOnError(requestId, ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        repository.deleteObject(invitationCode, (errorCode, object) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                removeContact(requestId, invitationCode);
            } else {
                fireOnError(requestId, errorCode, null);
            }
        });
    }

    /** A group member subscribed: kept as the member of its group, and the observers are told. */
    public void onSubscribeMember(long requestId, ContactInfo member) {
        synchronized (groupMemberCache) {
            groupMemberCache.put(member.id, member);
        }
        updateGroup(requestId, member);
    }

    /** Loads the room of a call made to a group: a contact of the room type. */
    public void loadCallRoom(ContactInfo group, UUID callRoomId, RequestResultCallback callback) {
        loadRoom(callRoomId, callback);
    }

    /**
     * A group that a peer invited us to is joined: it is kept, and the screens that follow groups
     * hear of it.
     */
    public void joinGroup(long requestId, Group group, GroupDescriptor descriptor, GroupEvent event) {
        onUpdateGroup(requestId, group);
    }

    /**
     * Creates a group: its avatar is stored first when there is one, then a twincode factory makes
     * the group's twincodes and the group object; the group screens hear of the new group. The
     * members are invited afterwards, one by one.
     */
    public void createGroup(long requestId, String name, String description, Bitmap avatar, java.io.File avatarFile,
                            BitMask groupPermissions, BitMask memberPermissions, java.util.ArrayList members) {
        TwincodeFactoryService factoryService = evroren != null ? evroren.twincodeFactoryService : null;
        if (factoryService == null) {
            fireOnError(requestId, ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        if (avatar != null) {
            createImage(avatar, (errorCode, image) -> {
                if (errorCode != ErrorCode.SUCCESS || !(image instanceof ConversationItemRef)) {
                    fireOnError(requestId, errorCode, null);
                    return;
                }
                createGroupFactory(factoryService, requestId, name, description, (ConversationItemRef) image, groupPermissions, memberPermissions);
            });
        } else {
            createGroupFactory(factoryService, requestId, name, description, null, groupPermissions, memberPermissions);
        }
    }

    private void createGroupFactory(TwincodeFactoryService factoryService, long requestId, String name, String description, ConversationItemRef avatarId,
                                    BitMask groupPermissions, BitMask memberPermissions) {
        java.util.ArrayList attributes = new java.util.ArrayList();
        MiscUtils.writeName(name, attributes);
        if (description != null) {
            MiscUtils.writeDescription(description, attributes);
        }
        if (avatarId != null) {
            MiscUtils.addAvatarId(attributes, avatarId);
        }
        // The members may do what the screen chose (GroupService keeps a change under the same name).
        java.util.ArrayList kept = new java.util.ArrayList();
        kept.add(new StringAttribute("memberPermissions", Long.toString(groupPermissions.bits)));
        attributes.add(new StringAttribute("adminPermissions", Long.toString(memberPermissions.bits)));
        attributes.addAll(kept);
        // Our name in the group, kept with it: the name of the profile that makes it.
        ImageData profile = currentSpace != null ? currentSpace.getProfile() : null;
        if (profile != null && profile.getName() != null) {
            kept.add(new StringAttribute("identityName", profile.getName()));
        }
        factoryService.createFactory(attributes, null, new java.util.ArrayList(), GroupFactory.DESCRIPTOR, (errorCode, group) -> {
            if (errorCode == ErrorCode.SUCCESS && group instanceof ContactInfo) {
                ((ContactInfo) group).addProperties(new ListAttribute("properties", kept));
                ((ContactInfo) group).setSpace(currentSpace);
                // The group's conversation is made with the group.
                evroren.conversationService.getConversation((ContactInfo) group);
                updateGroup(requestId, (ContactInfo) group);
                // The services' handlers hear of the new group as onMessage.
                for (Object observer : observers) {
                    if (observer instanceof BaseHandler) {
                        executor.execute(() -> ((BaseHandler) observer).onMessage(requestId, (ContactInfo) group));
                    }
                }
            } else {
                fireOnError(requestId, errorCode, null);
            }
        });
    }

    /** The contacts that the request's filter selects go to the consumer; none on a failure. */
    public void registerPrimary(ProtocolHelper request, ValueConsumer consumer) {
        findContacts(request, (errorCode, list) -> consumer.accept(list != null ? list : new java.util.ArrayList()));
    }

    /** The groups that the request's filter selects go to the consumer; none on a failure. */
    public void registerSecondary(ProtocolHelper request, ValueConsumer consumer) {
        findGroups(request, (errorCode, list) -> consumer.accept(list != null ? list : new java.util.ArrayList()));
    }

    /**
     * The peer revoked the pair: the contact keeps no peer twincode, is saved so, and the revoke
     * is acknowledged.
     */
    public void unbind(long requestId, UUID revokeId, Contact contact) {
        synchronized (contact) {
            contact.peerTwincodeId = null;
            contact.setPeerTwincodeOutbound(null);
        }
        updateContact(requestId, contact);
        acknowledgeInvocation(revokeId, ErrorCode.SUCCESS);
    }

    /**
     * A notification for a contact whose conversation is not shown: the engine's notification
     * service records it, with the descriptor, the peer and the annotation it is about, and the
     * services' handlers hear of it as onInviteResult. A group member's message is his group's
     * notification, whose descriptor names him.
     */
    public void postNotification(NotificationType type, int notificationId, ContactChange subject, DescriptorId descriptorId,
                                 Connection2 peer, AnnotationEntry annotation) {
        if (subject instanceof GroupMemberProxy) {
            subject = ((GroupMemberProxy) subject).peerTwincode;
        }
        NotificationCenter center = notificationCenter;
        if (center != null && center.notificationService != null) {
            long creationDate = center.notificationService.postNotification(type, notificationId, subject, descriptorId, peer, annotation).creationDate;
            DatabaseObject notification = new DatabaseObject(null, notificationId, subject, null, descriptorId, type.ordinal(), 0, 0);
            notification.creationDate = creationDate;
            for (Object observer : observers) {
                if (observer instanceof BaseHandler) {
                    executor.execute(() -> ((BaseHandler) observer).onInviteResult(notification));
                }
            }
        }
    }

    /**
     * An incoming call whose callee was looked up: refused with the lookup's error when it failed
     * or no call service runs, else the call service gets the new incoming call for the callee.
     */
    public void acceptIncomingCall(ErrorCode errorCode, ContactEntry callee, UUID callRoomId, UUID peerConnectionId, SessionInfo sessionInfo) {
        org.evroren.twinme.calls.CallService callService = org.evroren.twinme.calls.CallService.instance;
        if (errorCode != ErrorCode.SUCCESS || !(callee instanceof ContactChange) || callService == null) {
            services.notifier.sendErrorCode(peerConnectionId, callService == null && errorCode == ErrorCode.SUCCESS
                    ? ResultCode.BUSY : ResultCode.fromErrorCode(errorCode));
            return;
        }
        CallDataHolder call = new CallDataHolder(callService.connectionService, callService.peerConnectionService, callService.callSession,
                peerConnectionId, sessionInfo.video ? CallState.INCOMING_VIDEO_CALL : CallState.INCOMING_CALL, null);
        call.offer = sessionInfo.offer;
        call.inCallRoom = callRoomId != null;
        callService.setupCall(call, (ContactChange) callee);
        callService.addCall(call);
        callService.handleCall(call);
    }

    /** The camera of the video call, whose zoom the call screen sets. */
    public final CameraController cameraManager = new CameraController();

    public CameraController getCameraManager() {
        return cameraManager;
    }

    /** The group presenter that joins the groups we are invited to. */
    public final GroupService groups;

    /**
     * Invites the contact to the group: the invitation to the group's twincode goes out in the
     * contact's conversation.
     */
    public void inviteGroupMember(long requestId, ContactInfo group, Contact member) {
        ConversationServiceImpl conversationService = evroren.conversationService;
        ConversationEvent conversation = conversationService.getConversation(member);
        if (conversation == null) {
            fireOnError(requestId, ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }
        conversationService.inviteGroup(requestId, conversation, group.getTargetInfo().twincodeId, group.getTwincodeOutboundId(), group.getName());
    }

    /**
     * Asks the room (its twincode) for its members: the callback gets them as a RoomSnapshot, and
     * the conversation service's listeners as the payload of a descriptor of the room's
     * conversation, or the error.
     */
    public void getRoomMembers(long requestId, Contact room, RequestResultCallback callback) {
        ContactRef twincode = room.getPeerTwincodeOutbound();
        if (twincode == null) {
            callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }
        services.connectionManager.getRoomMembers(twincode.getId(), (errorCode, result) -> {
            ConnectionManager.RoomMemberList list = (ConnectionManager.RoomMemberList) result;
            RoomSnapshot snapshot = list == null ? null : new RoomSnapshot(requestId, list.members, list.admins);
            callback.onResult(errorCode, snapshot);
            ContentDescriptor descriptor = new ContentDescriptor(new DescriptorId(0L, twincode.getId(), 0L), System.currentTimeMillis(), null, null);
            descriptor.payload = snapshot;
            ConversationEvent conversation = services.conversationService.getConversation(room);
            for (EventListenerAdapter listener : services.conversationService.listeners) {
                if (snapshot != null) {
                    listener.onPause(requestId, conversation, descriptor);
                } else {
                    listener.onError(requestId, errorCode, null);
                }
            }
        });
    }

    /**
     * Gives the room's member the permission bits (none takes him out of the room).
     */
    public void setRoomMemberPermission(Contact room, UUID memberId, long permission, RequestResultCallback callback) {
        services.connectionManager.setPermission(room.getPeerTwincodeOutbound().getId(), memberId, permission, callback);
    }

    /**
     * Sends the command (RoomCommandService's) to the room on the server; its answer reaches the
     * conversation listeners under the request id.
     */
    public void sendRoomCommand(long requestId, Contact room, int command, String value) {
        executor.execute(() -> services.roomCommandService.send(new RoomCommandService.Command(requestId, room.getPeerTwincodeOutbound().twincodeId,
                command, value, services.conversationService.getConversation(room))));
    }

    /**
     * Starts the call that the request asks for: the call screen opens for its contact.
     */
    public void startCall(long requestId, CallRequest request) {
        android.content.Intent intent = new android.content.Intent(context, org.evroren.twinme.ui.CallActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", request.contact.getId().toString());
        intent.putExtra("org.evroren.device.android.twinme.CallMode", request.isIncoming() ? CallState.INCOMING_CALL : CallState.OUTGOING_CALL);
        context.startActivity(intent);
    }

    /**
     * The member of the group who sent a message that a notification is about, by his twincode in
     * the group: the callback gets him, or the error.
     */
    public void acceptInvitation(ContactInfo group, UUID memberTwincodeId, RequestResultCallback callback) {
        loadMember(group, memberTwincodeId, callback);
    }

    /**
     * The newest descriptor of the kind (any kind when null) in the conversation of the subject id,
     * read by the executor; not found when there is no such conversation or descriptor.
     */
    public void loadDescriptor(UUID subjectId, ExportFile type, RequestResultCallback callback) {
        executor.execute(() -> {
            ConversationStore store = evroren.conversationService.store;
            ConversationEvent conversation = store.findConversation(subjectId);
            java.util.ArrayList list = conversation == null ? null : type == null
                    ? store.listDescriptors(conversation, null, 3, Long.MAX_VALUE, 1)
                    : store.listFiles(conversation, new ExportFile[]{type}, 3, Long.MAX_VALUE, 1);
            if (list == null || list.isEmpty()) {
                callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, list.get(0));
            }
        });
    }

    /** The engine, as the provider of the stores that some reads go to directly. */
    public final AbstractEvrorenImpl serviceProvider;

    /**
     * A peer's twincode URI is verified: the contact whose peer twincode it names gets its
     * twincodes bound, trusted by the method; not found when no contact has that twincode.
     */
    public void verifyUri(BarcodeResult uri, TwincodeTrustMethod trustMethod, RequestResultCallback callback) {
        Contact contact = null;
        synchronized (objects) {
            for (Object object : objects.values()) {
                if (object instanceof Contact && uri.twincodeId != null && uri.twincodeId.equals(((Contact) object).peerTwincodeId)) {
                    contact = (Contact) object;
                    break;
                }
            }
        }
        if (contact == null) {
            callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }
        new PairInviteTask(this, new EventValue(6, null, null, contact, uri.uri), trustMethod, callback::onResult).enqueue();
    }

    /**
     * Changes the group's name, avatar, capabilities and member permissions (those given) on its
     * twincode; the group is then saved and its screens told, or the error reported.
     */
    public void updateGroup(long requestId, ContactInfo group, String name, Bitmap avatar, Capabilities capabilities, BitMask permissions) {
        if (avatar == null) {
            updateGroupTwincode(requestId, group, name, null, capabilities, permissions);
            return;
        }
        createImage(avatar, (errorCode, image) -> {
            if (errorCode != ErrorCode.SUCCESS || !(image instanceof ConversationItemRef)) {
                fireOnError(requestId, errorCode, null);
                return;
            }
            updateGroupTwincode(requestId, group, name, (ConversationItemRef) image, capabilities, permissions);
        });
    }

    private void updateGroupTwincode(long requestId, ContactInfo group, String name, ConversationItemRef avatarId, Capabilities capabilities,
                                     BitMask permissions) {
        java.util.ArrayList attributes = new java.util.ArrayList();
        if (name != null) {
            MiscUtils.writeName(name, attributes);
        }
        if (avatarId != null) {
            MiscUtils.addAvatarId(attributes, avatarId);
        }
        if (capabilities != null) {
            capabilities.serialize();
            MiscUtils.writeCapabilities(capabilities.serialized, attributes);
        }
        if (permissions != null) {
            attributes.add(new StringAttribute("memberPermissions", Long.toString(permissions.bits)));
        }
        evroren.twincodeOutboundService.updateTwincode(group.getTwincodeOutbound(), attributes, null, (errorCode, twincode) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                synchronized (group) {
                    group.name = name != null ? name : group.name;
                    group.avatarId = avatarId != null ? avatarId : group.avatarId;
                    group.capabilities = capabilities != null ? capabilities : group.capabilities;
                }
                updateGroup(requestId, group);
            } else {
                fireOnError(requestId, errorCode, null);
            }
        });
    }

    /** The members that the group keeps; none while it has none. */
    public java.util.List getGroupMembers(ContactInfo group) {
        java.util.List members = group.getMembers();
        return members != null ? new java.util.ArrayList(members) : new java.util.ArrayList();
    }

    /** The running app's settings, as the screens name them. */
    public final AppSettingsState settings = settingsState;

    /**
     * Creates a profile: its avatar is stored first, then a twincode factory makes the profile's
     * twincodes and the profile, which the space of that name (else the current one) shows. The
     * consumer gets the profile's twincode, or null on a failure.
     */
    public void createProfile(long requestId, String spaceName, String name, String description, Bitmap avatar, java.io.File avatarFile,
                              ValueConsumer consumer) {
        TwincodeFactoryService factoryService = evroren != null ? evroren.twincodeFactoryService : null;
        if (factoryService == null) {
            consumer.accept(null);
            return;
        }
        createImage(avatar, (errorCode, image) -> {
            if (errorCode != ErrorCode.SUCCESS || !(image instanceof ConversationItemRef)) {
                consumer.accept(null);
                return;
            }
            java.util.ArrayList attributes = new java.util.ArrayList();
            MiscUtils.writeName(name, attributes);
            if (description != null) {
                MiscUtils.writeDescription(description, attributes);
            }
            MiscUtils.addAvatarId(attributes, (ConversationItemRef) image);
            // The profile made is the current one, and the first one the default one, kept.
            factoryService.createFactory(attributes, null, new java.util.ArrayList(), ProfileFactory.DESCRIPTOR, new ProfileResultCallback(this, (status, result) -> {
                if (status != ErrorCode.SUCCESS || !(result instanceof ImageData)) {
                    consumer.accept(null);
                    return;
                }
                ImageData profile = (ImageData) result;
                Space space = currentSpace;
                synchronized (spaces) {
                    for (Object value : spaces.values()) {
                        if (spaceName.equals(((Space) value).getSettings().name)) {
                            space = (Space) value;
                        }
                    }
                }
                if (space != null) {
                    space.setProfile(profile);
                    updateSpace(requestId, space);
                } else {
                    createSpace(requestId, spaceName, profile);
                }
                consumer.accept(profile.getTwincodeOutbound());
            }, (byte) 1));
        });
    }

    private org.evroren.evroren.PeerConnectionService peerConnectionService;

    /** The engine's service of the one-to-one calls' peer connections, made on first use. */
    public synchronized org.evroren.evroren.PeerConnectionService getPeerConnectionService() {
        if (peerConnectionService == null) {
            peerConnectionService = new org.evroren.evroren.PeerConnectionService(executor);
        }
        return peerConnectionService;
    }

    /** The engine's image service, where images are stored and read. */
    public ImageServiceImpl getImageService() {
        return evroren != null ? evroren.imageService : null;
    }

    /**
     * Reads the card of that id: the twincode that it publishes; the observers hear of the card,
     * or of the error.
     */
    public void getCard(long requestId, UUID cardId) {
        loadTwincode(cardId, (errorCode, twincode) -> {
            if (errorCode != ErrorCode.SUCCESS || twincode == null) {
                fireOnError(requestId, errorCode, cardId.toString());
                return;
            }
            Card card = new Card(cardId, twincode);
            for (Object observer : observers) {
                if (observer instanceof DefaultObserver) {
                    executor.execute(() -> ((DefaultObserver) observer).onUpdateCard(requestId, card));
                }
            }
        });
    }

    /**
     * Binds our twincode and the peer's: the peer's is trusted from now on.
     */
    public void bindTwincodes(long requestId, ContactRef twincode, ContactRef peerTwincode) {
        TwincodeService twincodes = evroren != null ? evroren.twincodeService : null;
        if (twincodes == null) {
            fireOnError(requestId, ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        twincodes.bindTwincodes(peerTwincode, twincode, null);
        // The profile whose twincode is bound is told as updated.
        Profile bound = profile;
        for (Object observer : observers) {
            if (observer instanceof DefaultObserver) {
                executor.execute(() -> ((DefaultObserver) observer).onUpdateProfile(requestId, bound));
            }
        }
    }

    /**
     * Creates the contact of the peer's twincode, with the name and avatar given, in the space
     * given (else the current one); the observers hear of it, or of the error.
     */
    public void createContact(long requestId, ContactRef peerTwincode, Space space, String name, ImageId avatar) {
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null) {
            fireOnError(requestId, ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        Space contactSpace = space != null ? space : currentSpace;
        ImageRowId avatarId = avatar != null && evroren.imageService != null ? evroren.imageService.findImageId(avatar.id) : null;
        for (SchemaDescriptor descriptor : repository.services) {
            if (Contact.SCHEMA_ID.equals(((Envelope) descriptor).uuid)) {
                repository.createRepository(descriptor, entry -> {
                    Contact contact = (Contact) (Object) entry;
                    contact.name = name;
                    contact.space = contactSpace;
                    contact.peerConnection = peerTwincode;
                    contact.peerTwincodeId = peerTwincode != null ? peerTwincode.id : null;
                    contact.avatarId = avatarId;
                }, (errorCode, contact) -> {
                    if (errorCode == ErrorCode.SUCCESS) {
                        onCreateContact(requestId, (Contact) contact);
                    } else {
                        fireOnError(requestId, errorCode, null);
                    }
                });
                return;
            }
        }
        fireOnError(requestId, ErrorCode.BAD_REQUEST, null);
    }

    /**
     * Gives the profile the new name and description, and the new avatar when one is given (its
     * image is stored first), on its twincode, on the server and here, then on the twincode of each
     * contact of its space (PairUpdateTask, which asks the peer to refresh); the callback gets the
     * error code and the profile.
     */
    public void updateProfile(ImageData profile, String name, String description, Bitmap avatar, java.io.File avatarFile, RequestResultCallback callback) {
        if (evroren == null || evroren.twincodeOutboundService == null) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        if (avatar == null) {
            updateProfileTwincode(profile, name, description, null, null, null, callback);
            return;
        }
        createImage(avatar, (errorCode, image) -> {
            if (errorCode != ErrorCode.SUCCESS || !(image instanceof ConversationItemRef)) {
                callback.onResult(errorCode, profile);
                return;
            }
            updateProfileTwincode(profile, name, description, (ConversationItemRef) image, avatar, avatarFile, callback);
        });
    }

    private void updateProfileTwincode(ImageData profile, String name, String description, ConversationItemRef avatarId, Bitmap avatar, java.io.File avatarFile, RequestResultCallback callback) {
        java.util.ArrayList attributes = new java.util.ArrayList();
        MiscUtils.writeName(name, attributes);
        if (description != null) {
            MiscUtils.writeDescription(description, attributes);
        }
        if (avatarId != null) {
            MiscUtils.addAvatarId(attributes, avatarId);
        }
        evroren.twincodeOutboundService.updateTwincode(profile.getTwincodeOutbound(), attributes, null, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                synchronized (profile) {
                    profile.name = name;
                    profile.description = description;
                    profile.avatarId = avatarId != null ? avatarId : profile.avatarId;
                }
                for (Object object : evroren.repositoryService.listObjects(ContactFactory.DESCRIPTOR.uuid)) {
                    Space space = object instanceof Contact ? ((Contact) object).space : null;
                    if (space != null && space.getProfile() != null && profile.id.equals(space.getProfile().id)) {
                        executor.execute(new DispatchRunnable3(new PairUpdateTask(this, newRequestId(), (Contact) object, name, avatar, avatarFile, description, null, ((Contact) object).privateCapabilities), (byte) 27));
                    }
                }
                // Its row too, so that a new start reads it back.
                evroren.repositoryService.touchRepository(profile, callback);
                return;
            }
            callback.onResult(errorCode, profile);
        });
    }

    /**
     * The first profile: the space of that name is made to show it, kept, and becomes the default
     * and the current space.
     */
    private void createSpace(long requestId, String name, ImageData profile) {
        evroren.repositoryService.createRepository(SpaceSettingsFactory.INSTANCE, entry -> {
            ((Space) (Object) entry).update(name, null, new java.util.ArrayList<>(), System.currentTimeMillis());
            ((Space) (Object) entry).setProfile(profile);
        }, (errorCode, space) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                setDefaultSpace((Space) space);
                setCurrentSpace(requestId, (Space) space);
            }
        });
    }

    /**
     * A new start, nothing loaded yet: the spaces kept in the repository, each with the profile
     * and the settings that it names, and the default settings kept, come into the context; the
     * first space becomes the default space; gives the default space, or null when there is none.
     */
    private Space loadSpaces() {
        RepositoryService repository = evroren != null ? evroren.repositoryService : null;
        if (repository == null || !repository.serviceOn) {
            return null;
        }
        Participant profiles = repository.store.findSchema(ProfileFactory.DESCRIPTOR.uuid);
        for (Object object : repository.store.listObjects(repository.store.findSchema(Space.SCHEMA_ID), null)) {
            Space space = (Space) object;
            ContactEntry profile = space.profileId == null ? null : repository.store.loadObject(0L, space.profileId, profiles);
            if (profile instanceof ImageData) {
                space.setProfile((ImageData) profile);
            }
            ContactEntry settings = space.settingsId == null ? null : repository.store.loadObject(0L, space.settingsId, repository.store.findSchema(ServerConnectionFactory.SCHEMA_ID));
            if (settings instanceof ServerConnection) {
                space.setSettings((ServerConnection) settings);
            }
            synchronized (spaces) {
                spaces.put(space.id, space);
                if (defaultSpaceId == null) {
                    setDefaultSpace(space);
                }
            }
        }
        // The default settings kept, unless stored ones are in place already.
        String defaultSettingsId = AppSettings.defaultSettingsId.getValue();
        if (defaultSettingsId != null && defaultSpaceSettings.databaseId == null) {
            ContactEntry settings = repository.store.loadObject(0L, UUID.fromString(defaultSettingsId), repository.store.findSchema(ServerConnectionFactory.SCHEMA_ID));
            if (settings instanceof ServerConnection) {
                defaultSpaceSettings = (ServerConnection) settings;
            }
        }
        synchronized (spaces) {
            return defaultSpaceId == null ? null : (Space) spaces.get(defaultSpaceId);
        }
    }

    /**
     * A created space's check: the point is reported with both ids when the space does not hold the
     * settings that it was made with.
     */
    public void reportError(CodedError point, ContactEntry subject, ServerConnection settings) {
        if (!(subject instanceof Space) || ((Space) subject).getSettings() != settings) {
            assertSubject(point, subject.getId(), settings.getId());
        }
    }

    /**
     * A peer invoked one of our twincodes: the object whose outbound twincode it is receives the
     * invocation through the request handler (pair::invite makes a contact…); an invocation of a
     * twincode that no object here has is dropped.
     */
    public void onInvocation(UUID invocationId, UUID twincodeId, String action, java.util.Map<String, String> attributes) {
        if (org.evroren.evroren.PeerConnectionService.isSessionAction(action)) {
            // A call's session message goes to the calls' peer connections.
            getPeerConnectionService().onInvoke(invocationId, twincodeId, action, attributes);
            return;
        }
        RepositoryService repository = evroren.repositoryService;
        for (Participant schema : repository.store.defaultFlags) {
            for (Object object : repository.store.listObjects(schema, null)) {
                Connection2 twincode = object instanceof Profile ? ((Profile) object).getTwincodeOutbound() : null;
                if (twincode != null && twincodeId.equals(twincode.twincodeId)) {
                    if (object instanceof ImageData && ((ImageData) object).space == null) {
                        // A profile invoked belongs to the space that names it.
                        synchronized (spaces) {
                            for (Object space : spaces.values()) {
                                if (((ImageData) object).id.equals(((Space) space).profileId)) {
                                    ((ImageData) object).space = (Space) space;
                                }
                            }
                        }
                    }
                    java.util.ArrayList<AttributeNameValue> members = new java.util.ArrayList<>();
                    for (java.util.Map.Entry<String, String> attribute : attributes.entrySet()) {
                        members.add(new AttributeNameStringValue(attribute.getKey(), attribute.getValue()));
                    }
                    if (action.startsWith("auth::")) {
                        // A service's request for the user's code goes to the authenticators.
                        new AuthenticatorService().onRequest(this, (ContactEntry) object, action, members);
                        return;
                    }
                    new ExecutorTask(this, executor).onRequest(new DescriptorInfo(invocationId, (ContactEntry) object, action, members,
                            twincodeId, 0, null, null, null));
                    return;
                }
            }
        }
        Log.w(LOG_TAG, "No object has the invoked twincode " + twincodeId);
    }

    /**
     * A peer calls one of our contacts' or external call links' twincodes: the call service rings
     * for that contact or link; a call to none of ours is refused.
     */
    public void onIncomingCall(UUID peerConnectionId, UUID twincodeId, boolean video, boolean videoBell) {
        for (Object object : evroren.repositoryService.listObjects(java.util.Arrays.asList(ContactFactory.DESCRIPTOR.uuid, CallReceiver.SCHEMA_ID))) {
            if (object instanceof ContactChange && twincodeId.equals(((ContactChange) object).getTwincodeOutboundId())) {
                org.evroren.twinme.services.CallService.startIncomingCall(context, (ContactChange) object, peerConnectionId, video, videoBell);
                return;
            }
        }
        getPeerConnectionService().terminate(peerConnectionId, TerminateReason.NOT_AUTHORIZED);
    }
}
