/*
 * Binder proxy that sends a service id and a bundle to a remote ResultSender as a one-way call
 * that gets no reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteSendProxy implements ResultSender {
    /**
     * Must be set before send is called; asBinder returns it as is.
     */
    public IBinder remote;

    @Override
    public final void send(int serviceId, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(ResultSender.DESCRIPTOR);
            data.writeInt(serviceId);
            data.writeTypedObject(bundle, 0);

            // Transaction code 1 with FLAG_ONEWAY does not wait for the remote; a false result is
            // raised as a RemoteException.
            if (!this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY)) {
                throw new RemoteException("Method send is unimplemented.");
            }
        } finally {
            // The parcel is recycled on every path, even when transact throws.
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
