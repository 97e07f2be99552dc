package unnamed;

import java.util.UUID;

/**
 * The presenter of a call screen: follows the contact of the call session (EventRouter kind 11)
 * and the avatar it shows.
 */
public final class CallStateService extends BaseService {

    /** The contact of the call session; updates of other contacts are ignored. */
    public final UUID sessionId;
    /** The avatar last shown, so that an unchanged one is not reloaded. */
    public ImageSource avatar;

    public CallStateService(Object activity, TwinmeContext twinmeContext, Object observer, UUID sessionId) {
        super("CallStateService", activity, twinmeContext, observer);
        this.sessionId = sessionId;
        this.twinmeContextObserver = new EventRouter(this, (byte) 11);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }
}
