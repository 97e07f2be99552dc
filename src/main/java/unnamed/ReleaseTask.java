/*
 * A task that, when executed, calls release on its target and returns MODE_18, whatever its kind.
 * The target given at construction must implement Releasable, or execute throws
 * ClassCastException.
 */
package unnamed;

public final class ReleaseTask extends BaseTask implements Producer {

    public final byte kind;

    public ReleaseTask(int id, Object target, Class retType, String name, String signature, int priority, byte kind) {

        super(id, target, retType, name, signature, priority);

        this.kind = kind;
    }

    @Override
    public final Object execute() {

        switch (this.kind) {

            case 0:
                ((Releasable) target).release();
                return ModeSwitch.MODE_18;

            default:
                ((Releasable) target).release();
                return ModeSwitch.MODE_18;
        }
    }
}
