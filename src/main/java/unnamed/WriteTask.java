/*
 * Background task that asks a WriteService's storage to write at a given position with a timeout,
 * reporting an IOException through the service.
 */
package unnamed;

import java.io.IOException;

public final class WriteTask extends BackgroundTask {
    public final WriteService service;
    public final int position;
    public final long timeout;

    public WriteTask(String label, WriteService service, int position, long timeout) {
        // The base constructor receives the label and true.
        super(label, true);
        this.service = service;
        this.position = position;
        this.timeout = timeout;
    }

    @Override
    public final long execute() {
        WriteService service = this.service;
        try {
            service.storage.write(this.position, this.timeout);
        } catch (IOException ex) {
            // The IOException is reported with codes 2 and 2 and not rethrown. The task returns -1
            // whether or not the write succeeded.
            service.reportError(2, 2, ex);
        }
        return -1L;
    }
}
