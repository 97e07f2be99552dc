/*
 * Deletes a file when run, if it exists, and logs a warning if the delete fails. The kind byte
 * only chooses the warning text: 0 names a capture image, and any other value a capture file.
 */
package unnamed;

import android.util.Log;

import java.io.File;

public final class FileDeleteTask implements Runnable {
    public final byte kind;
    public final File file;

    public FileDeleteTask(File file, byte kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        File event = this.file;
        switch (kind) {
            case 0:
                if (event.exists() && !event.delete()) {
                    Log.w("EditableView", "Cannot remove capture image");
                }
                break;
            default:
                if (event.exists() && !event.delete()) {
                    Log.w("EditableView", "Cannot remove capture file");
                }
                break;
        }
    }
}
