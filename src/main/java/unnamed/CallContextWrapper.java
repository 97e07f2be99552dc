/*
 * Keeps the TwinmeContext it is created for and adds no behaviour of its own.
 */
package unnamed;

public final class CallContextWrapper extends ListenerBase implements EventListener2 {
    public final TwinmeContext owner;

    public CallContextWrapper(TwinmeContext owner) {
        this.owner = owner;
    }

}
