package unnamed;

/**
 * Keeps an action that has to wait, such as one asked for during a phone call; the action runs
 * once, when the wait is over.
 */
public class PhoneController {
    public Task2 deferredAction;
}
