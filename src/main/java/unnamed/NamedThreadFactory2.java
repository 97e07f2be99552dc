/*
 * ThreadFactory that names each new thread after the job chosen by kind: 0 audio recorder, 1
 * bitmap generator, 2 backup, 3 restore, and any other value verify. Only the bitmap threads are
 * daemons.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import org.evroren.twinme.utils.AudioTrackView;

public final class NamedThreadFactory2
    implements ThreadFactory
{
    public final byte kind;

    public NamedThreadFactory2(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread;
        switch(this.kind) {
            case 0:
                thread = new Thread(runnable, "AudioRecorder");
                break;
            case 1:
                ExecutorService executor = AudioTrackView.executor;
                thread = new Thread(runnable, "BitmapGenerator");
                // A daemon thread does not keep the JVM running on its own.
                thread.setDaemon(true);
                break;
            case 2:
                thread = new Thread(runnable, "backupThread");
                break;
            case 3:
                thread = new Thread(runnable, "restoreThread");
                break;
            default:
                thread = new Thread(runnable, "verifyThread");
        }

        return thread;
    }
}
