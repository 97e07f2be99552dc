package unnamed;

/**
 * Kind 2 counts, by kind of content, what the clean-up service's descriptors hold before a limit
 * date and tells the clean-up screen.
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
            if (descriptor instanceof VideoDescriptor) {
                stats.videoCount++;
                stats.videoSize += ((MediaDescriptor) descriptor).length;
            } else if (descriptor instanceof AudioDescriptor) {
                stats.audioCount++;
                stats.audioSize += ((MediaDescriptor) descriptor).length;
            } else if (descriptor instanceof NamedFileDescriptor) {
                stats.fileCount++;
                stats.fileSize += ((MediaDescriptor) descriptor).length;
            } else if (descriptor instanceof MediaDescriptor) {
                stats.imageCount++;
                stats.imageSize += ((MediaDescriptor) descriptor).length;
            } else if (descriptor instanceof ObjectDescriptor && ((ObjectDescriptor) descriptor).description != null) {
                stats.messageSize += ((ObjectDescriptor) descriptor).description.length();
            }
        }
        this.service.postResult(ExportState.EXPORT_DONE, stats);
    }
}
