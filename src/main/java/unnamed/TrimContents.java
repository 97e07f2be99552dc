package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One list under the names its users give it: the trim paths applied to a shape's path (mode 1),
 * the flat names and values of a header builder (mode 3), or the pending stats requests of a
 * connection, guarded by this object.
 */
public final class TrimContents {
    public final byte mode;
    public final List items = new ArrayList();
    public final List trimPaths = items;
    public final List contents = items;

    public TrimContents(byte mode) {
        this.mode = mode;
    }

    /**
     * Trims the path by each trim path, the last added first. Start and end are percents of the
     * length, offset is in degrees; a disabled trim path leaves the path as it is.
     */
    public final void apply(Path path) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ListenerGroup trimPath = (ListenerGroup) items.get(i);
            if (!trimPath.enabled) {
                continue;
            }
            float start = ((Float) trimPath.leftSource.getValue()) / 100f;
            float end = ((Float) trimPath.centerSource.getValue()) / 100f;
            float offset = ((Float) trimPath.rightSource.getValue()) / 360f;
            PathUtils.trimPath(path, start, end, offset);
        }
    }

    /** Drops the pending stats of the request. */
    public final synchronized void remove(Long requestId) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            if (((PendingStat) iterator.next()).id == requestId) {
                iterator.remove();
            }
        }
    }
}
