/*
 * Immutable pairing of a component name with an IBinder, both fixed in the constructor.
 */
package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

public final class ComponentBinderPair {
    public final ComponentName component;
    public final IBinder binder;

    public ComponentBinderPair(ComponentName component, IBinder binder) {
        this.component = component;
        this.binder = binder;
    }
}
