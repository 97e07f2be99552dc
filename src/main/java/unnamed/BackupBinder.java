/*
 * Binder that gives a bound client direct access to the BackupService it was created with.
 */
package unnamed;

import android.os.Binder;

import androidx.annotation.NonNull;

import org.evroren.twinme.services.BackupService;

public final class BackupBinder extends Binder {

    public final BackupService service;

    public BackupBinder(@NonNull BackupService service) {

        this.service = service;
    }
}
