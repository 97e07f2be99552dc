package unnamed;

import android.graphics.Bitmap;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.core.graphics.drawable.IconCompat;
import androidx.sharetarget.ShortcutInfoCompatSaverImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Mode 0 removes the listed ids. Any other mode caches the listed shortcuts. Both modes end by
 * passing the callback to saver.h.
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
        byte mode = this.mode;
        ResolvableFuture callback = this.callback;
        ArrayList shortcuts = this.shortcuts;
        ShortcutInfoCompatSaverImpl saver = this.saver;

        switch (mode) {
            case 0: {
                // In mode 0 the list holds String ids. In the other mode it holds ShortcutData.
                Iterator iterator2 = shortcuts.iterator();
                while (iterator2.hasNext()) {
                    String id = (String) iterator2.next();

                    saver.b.remove(id);

                    // Removing an id also cancels its pending icon save, without interrupting it.
                    Future future = (DelegateFuture) saver.c.remove(id);
                    if (future != null) {
                        future.cancel(false);
                    }
                }

                saver.h(callback);

                break;
            }
            default: {
                Iterator iterator = shortcuts.iterator();
                while (iterator.hasNext()) {
                    ShortcutData shortcut = (ShortcutData) iterator.next();
                    Set categories = shortcut.categories;

                    // Shortcuts with no categories are neither cached nor saved.
                    if (categories != null && !categories.isEmpty()) {
                        IconCompat icon = shortcut.icon;
                        String resourceName = null, rawIcon = null;
                        Bitmap bitmap = null;
                        if (icon != null) {
                            int type = icon.a;
                            // A type of -1 is resolved through IconHelper before it is used.
                            if (type == -1) {
                                type = IconHelper.resolveType(icon.b);
                            }

                            // Types 1 and 5 get a new random file under saver.g. Type 2 records
                            // the resource name. Other types store neither.
                            switch (type) {
                                case 1:
                                case 5:
                                    File shortcutFile = new File(saver.g, UUID.randomUUID().toString());
                                    rawIcon = shortcutFile.getAbsolutePath();
                                    break;
                                case 2:
                                    resourceName = saver.a.getResources().getResourceName(icon.g());
                            }
                        }

                        // The cached copy is stored without its icon.
                        ShortcutBuilder builder = new ShortcutBuilder(shortcut);
                        builder.info.icon = null;
                        ShortcutData saveState = builder.build();
                        ShortcutCacheEntry entry = new ShortcutCacheEntry(saveState, resourceName, rawIcon);

                        IconCompat originalIcon = shortcut.icon;
                        // A bitmap is fetched only for icons that were given a file.
                        if (rawIcon != null) {
                            bitmap = originalIcon.f();
                        }

                        String id = shortcut.id;
                        // The entry is stored before its icon save finishes.
                        saver.b.put(id, entry);
                        if (bitmap != null) {
                            SwitchTask saveTask = new SwitchTask(saver, bitmap, rawIcon);
                            ResolvableFuture saveFuture = ResolvableFuture.create();

                            saver.e.submit(new SwitchTask(saveFuture, saveTask, (byte) 17));

                            // A save already pending for the same id is replaced and canceled.
                            Future future = (DelegateFuture) saver.c.put(id, saveFuture);
                            if (future != null) {
                                future.cancel(false);
                            }

                            // The completion listener runs on saver.d.
                            saveFuture.addListener(new TaskRunnable3(this, id, saveFuture), saver.d);
                        }
                    }
                }

                saver.h(callback);

                return;
            }
        }
    }
}
