/*
 * Job handle that keeps a reference to its job but always reports itself as not active.
 */
package unnamed;

public final class NotActiveJobHandle implements JobHandle {
    public final ActiveEntry job;

    public NotActiveJobHandle(ActiveEntry job) {
        this.job = job;
    }

    @Override
    public final ActiveEntry getJob() {
        return this.job;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
