package unnamed;

/**
 * Calls one method on target chosen by type: 0 is primary, 1 is secondary, and any other value is
 * the other action. argument is passed unchanged.
 */
public final class DeferredAction implements Task2 {
    public final byte type;
    public final ActionTarget target;
    public final String argument;

    public DeferredAction(ActionTarget target, String link, byte type) {
        this.type = type;
        this.target = target;
        this.argument = link;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: target.onPrimaryAction(argument);
                break;
            case 1: target.onSecondaryAction(argument);
                break;

            default: target.onOtherAction(argument);
                break;
        }
    }
}
