package unnamed;

/** A choice of an action dialog: the action (0 subscribe, 1 wallet, 2 premium services) and its title. */
public final class ActionChoice {
    public final int action;
    public final String title;

    public ActionChoice(int action, String title) {
        this.action = action;
        this.title = title;
    }
}
