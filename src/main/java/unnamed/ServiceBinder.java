/*
 * Base for Binder objects that also act as a ServiceInterface and an IInterface.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;

public abstract class ServiceBinder extends Binder implements ServiceInterface, IInterface {

    public static final int DEFAULT_FLAGS = 0;
}
