package unnamed;

/**
 * Kind 2 counts, by kind of content, what the clean-up service's descriptors hold before a limit
 * date and tells the clean-up screen, which shows them as what a clean-up would remove.
 */
public final class TimedServiceTask implements Runnable {

    public final CleanUpService service;
    public final long limit;
    public final byte kind;

    public TimedServiceTask(CleanUpService service, long limit, byte kind) {
        this.service = service;
        this.limit = limit;
        this.kind = kind;
    }

    @Override
    public void run() {
        ExportStats stats = new ExportStats();
        for (Descriptor descriptor : this.service.getDescriptorsBefore(this.limit)) {
            ExportWorker.add(stats, descriptor);
        }
        this.service.postResult(ExportState.EXPORT_WAIT, stats);
    }
}
