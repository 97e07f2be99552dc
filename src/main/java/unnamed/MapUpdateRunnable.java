package unnamed;

import java.util.Map;

/**
 * Hands the loaded notifications of the spaces to the service's screen, when it is still there.
 */
public final class MapUpdateRunnable implements Runnable {
    public final SpaceService service;
    public final Map map;
    public final byte kind;

    public MapUpdateRunnable(SpaceService service, Map map, byte kind) {
        this.service = service;
        this.map = map;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.service.descriptor instanceof SpaceListener) {
            ((SpaceListener) this.service.descriptor).onNotifications(this.map);
        }
    }
}
