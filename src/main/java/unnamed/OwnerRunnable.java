/*
 * Runnable in which every kind does the same thing: it calls owner.getClass(), which throws
 * NullPointerException for a null owner and otherwise has no effect.
 */
package unnamed;

public final class OwnerRunnable implements Runnable {

    public final byte kind;
    public final ExecutorTask owner;

    public OwnerRunnable(ExecutorTask owner, Object param1, byte kind) {

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0:

                owner.getClass();

                break;

            case 1:

                owner.getClass();

                break;

            default:

                owner.getClass();
        }
    }
}
