/*
 * Runs one of two actions on its owner's controller, fixed by kind at construction: 0 finishes the
 * owner's task, and any other value sets the owner's state to status 2.
 */
package unnamed;

public final class RunnableTask2 implements Runnable {
    public final byte kind;
    public final TaskOwner owner;

    public RunnableTask2(TaskOwner owner, byte b) {
        this.kind = b;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        TaskOwner taskOwner = this.owner;
        switch (b) {
            case 0:
                taskOwner.controller.finishTask(taskOwner);
                return;
            default:
                taskOwner.controller.setStatus(taskOwner.state, 2);
                return;
        }
    }
}
