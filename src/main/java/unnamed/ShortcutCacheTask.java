package unnamed;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.sharetarget.ShortcutInfoCompatSaverImpl;

import java.util.ArrayList;

/**
 * Mode 0 removes the listed ids. Any other mode caches the listed shortcuts. Both modes complete
 * the callback when the saver's operation ends.
 */
public final class ShortcutCacheTask implements Runnable {
    public final byte mode;
    public final ShortcutInfoCompatSaverImpl saver;
    public final ArrayList shortcuts;
    public final ResolvableFuture callback;

    public ShortcutCacheTask(ShortcutInfoCompatSaverImpl saver, ArrayList shortcuts, ResolvableFuture callback, byte mode) {
        this.mode = mode;
        this.saver = saver;
        this.shortcuts = shortcuts;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The saver's own operations keep its cache and icon files; the callback ends with theirs.
        switch (this.mode) {
            case 0: {
                // In mode 0 the list holds String ids. In the other mode it holds shortcuts.
                this.callback.setFuture(this.saver.removeShortcuts(this.shortcuts));
                break;
            }
            default: {
                this.callback.setFuture(this.saver.addShortcuts(this.shortcuts));
                return;
            }
        }
    }
}
