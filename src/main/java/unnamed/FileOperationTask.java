/*
 * Carries out one FileStore action as a background task, chosen by kind. Kind 0 copies the range
 * at offset and length through the backend, kind 1 removes offset from the owner's pending
 * collection while holding the owner's lock, and any other kind deletes the range.
 */
package unnamed;

import java.io.IOException;

public final class FileOperationTask extends BackgroundTask {
    public final FileStore owner;
    public final int offset;
    public final int length;
    public final byte kind;

    public FileOperationTask(String name, FileStore owner, int offset, int length, byte kind) {
        super(name, true);
        this.kind = kind;
        this.owner = owner;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final long execute() {

        switch (this.kind) {
            case 0:
                try {
                    this.owner.backend.copyRange(this.offset, this.length, true);
                } catch (IOException exception) {
                    // An IOException is reported to the owner with codes 2, 2 and does not escape
                    // execute.
                    this.owner.reportError(2, 2, exception);
                }
                break;
            case 1:
                synchronized (this.owner) {
                    this.owner.pending.remove(this.offset);
                }
                break;
            default:
                try {
                    this.owner.backend.deleteRange(this.offset, this.length);
                } catch (IOException exception) {
                    this.owner.reportError(2, 2, exception);
                }
        }
        return -1;
    }
}
