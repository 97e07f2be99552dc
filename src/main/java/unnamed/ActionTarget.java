package unnamed;

/**
 * What a deferred action or an animation's content acts on: the actions that a link or a posted
 * task picks, and the drawable that redraws when its content changes.
 */
public interface ActionTarget {

    void onPrimaryAction(String argument);

    void onSecondaryAction(String argument);

    void onOtherAction(String argument);

    void performAction();

    void performDefaultAction();

    /** The content changed: the target draws itself again. */
    void invalidateSelf();
}
