package org.evroren.twinme.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import unnamed.AccountMigration;

/**
 * The service that keeps an account migration running while the screens change.
 */
public class AccountMigrationService extends Service {

    // The running service, null when no migration runs.
    @Nullable
    public static AccountMigrationService instance;

    @Nullable
    public AccountMigration migration;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
