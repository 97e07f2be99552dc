package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The store's install referrer service as its binder offers it: the details of how the
 * application was installed, for the package named in the arguments.
 */
public interface ServiceInterface {

    Bundle getInstallReferrer(Bundle args) throws RemoteException;
}
