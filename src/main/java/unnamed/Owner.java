package unnamed;

import java.util.UUID;

import org.evroren.twinme.ui.SplashScreenActivity;

/** The presenter of the splash screen: it reads the current space and the profiles, and tells the screen whether there is a profile. */
public final class Owner extends BaseService {

    private static final int GET_CURRENT_SPACE = 1;
    private static final int GET_CURRENT_SPACE_DONE = 2;
    private static final int GET_PROFILES = 16;
    private static final int GET_PROFILES_DONE = 32;

    /** The steps started and answered: a request bit and its _DONE bit per step. */
    public int state;
    /** Told when the profiles are known; null when the screen does not follow the spaces. */
    public SpaceListener observer;
    public final TwinmeContext owner;
    /** The contact whose avatar is followed for a call, and the call screen told of it. */
    public UUID contact;
    public ContentCallback callback;
    public ContentCallback callObserver;

    public Owner(SplashScreenActivity activity, TwinmeContext twinmeContext) {

        super("SplashScreenService", activity, twinmeContext, activity);

        this.owner = twinmeContext;
        this.observer = activity instanceof SpaceListener ? (SpaceListener) activity : null;
        twinmeContextObserver = new EventRouter(this, (byte) 29);
        this.twinmeContext.setObserver(twinmeContextObserver);
    }

    /**
     * Each call starts at most one request and returns; a started step waits for its _DONE bit.
     */
    @Override
    public void onOperation() {

        if (!ready) {
            return;
        }

        if ((state & GET_CURRENT_SPACE) == 0) {
            state |= GET_CURRENT_SPACE;
            twinmeContext.getCurrentSpace(new ProfileListConsumer(this, (byte) 0));
            return;
        }
        if ((state & GET_CURRENT_SPACE_DONE) == 0) {
            return;
        }

        if ((state & GET_PROFILES) == 0) {
            state |= GET_PROFILES;
            twinmeContext.findProfiles(new ProfileListConsumer(this, (byte) 0));
            return;
        }
        if ((state & GET_PROFILES_DONE) == 0) {
            return;
        }

        finishOperations();
    }
}
