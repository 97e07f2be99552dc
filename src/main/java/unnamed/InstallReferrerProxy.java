/*
 * Client-side Binder proxy for the install referrer service named by the interface token.
 * getInstallReferrer sends the argument bundle in transaction 1 and reads back a bundle, or null.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class InstallReferrerProxy implements ServiceInterface, IInterface {
    public final IBinder remoteBinder;

    public InstallReferrerProxy(IBinder remoteBinder) {
        this.remoteBinder = remoteBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remoteBinder;
    }

    @Override
    public final Bundle getInstallReferrer(Bundle args) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        int version = ParcelHelper.version;
        // The 1 marks a present parcelable ahead of the bundle, so args must not be null.
        data.writeInt(1);
        args.writeToParcel(data, 0);
        Parcel reply = Parcel.obtain();
        try {
            this.remoteBinder.transact(1, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException runtime) {
            reply.recycle();
            throw runtime;
        } finally {
            data.recycle();
        }
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        int code = reply.readInt();
        // A leading 0 in the reply means the service returned no bundle.
        Bundle bundleOut = code == 0 ? null : creator.createFromParcel(reply);
        reply.recycle();
        return bundleOut;
    }
}
