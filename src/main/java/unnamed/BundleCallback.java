/*
 * Abstract callback whose subclasses each supply the handling for a single Bundle.
 */
package unnamed;

import android.os.Bundle;

public abstract class BundleCallback {
    public abstract void process(Bundle bundle);
}
