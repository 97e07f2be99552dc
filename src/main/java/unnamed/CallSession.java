package unnamed;

import java.util.ArrayList;

/**
 * Creates a space with the settings given: the settings are stored as a repository object of their
 * own, then the space that names them, which becomes the current space. Step bits: 4 the settings
 * asked for, 8 stored; 16 the space asked for, 32 stored (CallStateCallback sets the done bits).
 */
public final class CallSession {
    /** The context: its checks report on the space made, its observers hear of the result. */
    public final TwinmeContext events;
    public final long requestId;
    public int stateFlags;
    /** The settings given, until the stored ones replace them. */
    public ServerConnection serverConnection;
    /** The space made, as its initializer saw it. */
    public Space space;

    public CallSession(TwinmeContext twinmeContext, long requestId, ServerConnection settings) {
        this.events = twinmeContext;
        this.requestId = requestId;
        this.serverConnection = settings;
    }

    /**
     * Runs the next step not yet asked for; once both are stored, the space becomes the current one
     * and the observers hear of it under the request.
     */
    public void updateState() {
        RepositoryService repository = events.evroren.repositoryService;
        if ((stateFlags & 4) == 0) {
            stateFlags |= 4;
            CallStateCallback settingsStep = new CallStateCallback(this, (byte) 1);
            repository.createRepository(ServerConnectionFactory.DESCRIPTOR, settingsStep, settingsStep);
            return;
        }
        if ((stateFlags & 8) == 0) {
            return;
        }
        if ((stateFlags & 16) == 0) {
            stateFlags |= 16;
            repository.createRepository(SpaceSettingsFactory.INSTANCE, entry -> {
                space = (Space) entry;
                space.update(serverConnection.name, null, new ArrayList<>(), System.currentTimeMillis());
                space.setSettings(serverConnection);
            }, new CallStateCallback(this, (byte) 2));
            return;
        }
        if ((stateFlags & 32) == 0) {
            return;
        }
        events.setCurrentSpace(requestId, space);
        for (Object observer : events.observers) {
            if (observer instanceof BaseHandler) {
                events.executor.execute(() -> ((BaseHandler) observer).onSpaceCreated(requestId, space));
            }
        }
    }

    /**
     * The step failed (4 the settings, 16 the space): the observers hear of the error under the
     * request, and the session goes no further.
     */
    public void fail(int step, ErrorCode errorCode, String errorParameter) {
        events.fireOnError(requestId, errorCode, errorParameter);
    }
}
