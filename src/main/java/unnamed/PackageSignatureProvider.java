/*
 * Reads a package's signatures through PackageManager with flag 64 (GET_SIGNATURES); an unknown
 * package name throws NameNotFoundException.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureProvider extends CipherHostFactory {

    @Override
    public final Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, 64).signatures;
    }

    public PackageSignatureProvider(byte b) {
        super(b);
    }
}
