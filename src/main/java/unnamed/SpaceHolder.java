package unnamed;

/** The presenter of the appearance screen: the screen hears through it of the saved appearance settings. */
public final class SpaceHolder extends BaseService {

    public SpaceHolder(ChangeListener activity, TwinmeContext twinmeContext, ChangeListener observer) {
        super("SpaceHolder", activity, twinmeContext, observer);
    }
}
