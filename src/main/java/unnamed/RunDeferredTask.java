/*
 * Adapts an ActionHandler to Runnable: running it calls owner.runDeferred, and a kind byte is kept
 * alongside the owner.
 */
package unnamed;

public final class RunDeferredTask implements Runnable {

    public final byte kind;
    public final ActionHandler owner;

    public RunDeferredTask(ActionHandler owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.runDeferred();
    }
}
