package org.evroren.evroren.storage;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.StorageService;

import c.a.a.m;

/**
 * Keeps the engine's named values in the storage table of its database.
 */
public class StorageServiceImpl extends EvrorenServiceImpl implements StorageService {

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS storage (key TEXT PRIMARY KEY, value TEXT)";

    private volatile SQLiteDatabase database;

    public StorageServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.STORAGE_SERVICE, new StorageServiceConfiguration());
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase database) {

        database.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {

        database.execSQL(CREATE_TABLE);
    }

    @Override
    public void onOpenDatabase(SQLiteDatabase database) {

        this.database = database;
    }

    @Override
    public void onLogout() {

        database = null;
    }

    /**
     * The value kept under the key, or null (also while the database is closed).
     */
    public String getValue(String key) {

        SQLiteDatabase current = database;
        if (current == null) {
            return null;
        }
        try (Cursor cursor = current.rawQuery("SELECT value FROM storage WHERE key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Keeps the value under the key, replacing the previous one; false while the database is closed.
     */
    public boolean setValue(String key, String value) {

        SQLiteDatabase current = database;
        if (current == null) {
            return false;
        }
        current.execSQL("INSERT OR REPLACE INTO storage (key, value) VALUES (?, ?)", new Object[]{key, value});
        return true;
    }
}
