/*
 * Opens and maintains the app's SQLCipher database at schema version 27, pointing the shared
 * DatabaseConnection of the AndroidCore service at the open database. Creation builds the sequence
 * table and then every registered table inside one transaction. Opening only rebinds the
 * connection and opens it. Upgrade corrects the starting version of version 13 databases, clears
 * image and cache files, and hands the work to the service's migrateDatabase; downgrades always
 * fail.
 */
package unnamed;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public final AndroidCore service;

    public DatabaseHelper(AndroidCore service, TwinmeApplicationImpl twinmeApplication, String databaseName, SQLiteDatabaseHook databaseHook, CacheFileHelper cacheFileHelper) {
        // 27 is the schema version: an older database file triggers onUpgrade and a newer one
        // onDowngrade.
        super(twinmeApplication, databaseName, null, 27, databaseHook, cacheFileHelper);
        this.service = service;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {

        // The connection must be bound to this database before open and before the tables run
        // their create statements.
        DispatchWrapper db = new DispatchWrapper(database, (byte) 5);
        DatabaseConnection connection = this.service.dbContext;
        connection.database = db;
        connection.open();
        try (Transaction tx = new Transaction(connection)) {
            tx.execSQL("CREATE TABLE IF NOT EXISTS sequence (name TEXT PRIMARY KEY NOT NULL, id INTEGER NOT NULL);");
            Iterator i = connection.tables.iterator();

            while (i.hasNext()) {
                Migration m = (Migration) i.next();
                m.onCreate(tx);
            }

            // The commit is reached only if every table was created. Any failure is logged and
            // rethrown unchecked, so it propagates out of onCreate.
            tx.commit();
        } catch (Exception e) {
            Log.e("DatabaseServiceImpl", "Database exception", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int existingVersion, int newVersion) {

        throw new DatabaseException("Can't downgrade database from version " + existingVersion + " to " + newVersion);
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {

        // Unlike onCreate, no tables are created here; the connection is only rebound and opened.
        DispatchWrapper db = new DispatchWrapper(database, (byte) 5);
        DatabaseConnection connection = this.service.dbContext;
        connection.database = db;
        Iterator i = connection.tables.iterator();

        while (i.hasNext()) {
            Migration m = (Migration) i.next();
            try {
                m.getClass();
            } catch (Exception e) {
                Log.e("DatabaseServiceImpl", "Database exception", e);
            }
        }

        connection.open();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version 13 database falls back to an older version when one of these columns is missing.
        if (oldVersion == 13) {
            // pos holds the version to fall back to if the next probe fails: no schemaId column
            // gives 7, no cid column gives 8, and no refreshPeriod column gives 9. If all three
            // queries run, oldVersion stays 13.
            int pos = 7;
            try {
                Closeable cursor = db.rawQuery("SELECT schemaId FROM repositoryObject LIMIT 1", null);
                if (cursor != null) {
                    cursor.close();
                }

                pos = 8;
                cursor = db.rawQuery("SELECT cid FROM conversationConversation LIMIT 1", null);
                if (cursor != null) {
                    cursor.close();
                }

                pos = 9;
                cursor = db.rawQuery("SELECT refreshPeriod FROM twincodeOutboundTwincodeOutbound LIMIT 1", null);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                oldVersion = pos;
            }
        }

        AndroidCore service = this.service;
        File storageDir = service.filesDir;
        if (storageDir != null) {
            File imagesDir = new File(storageDir, "images");
            if (imagesDir.exists()) {
                FileUtils.deleteOlderThan(imagesDir, 0L);
            }
        }

        File cacheDir = service.context.getCacheDir();
        // 104857600 is 100 × 1024 × 1024 bytes. A database under this size clears the whole cache
        // directory; a larger one deletes only its media and temporary files.
        if (new File(db.getPath()).length() < 104857600L) {
            FileUtils.deleteRecursively(cacheDir);
        } else {
            FileUtils.deleteOlderThan(cacheDir, 0L);
        }

        service.databaseMigrating = true;
        DispatchWrapper wrapper = new DispatchWrapper(db, (byte) 5);
        // An open transaction is ended before migrating, and a new one is begun afterward even on
        // failure. This way the caller still finds a transaction open when it finishes the
        // upgrade.
        boolean inTx = db.inTransaction();
        if (inTx) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Log.e("AndroidEvrorenImpl", "Exception", e);
            }
        }

        try {
            service.migrateDatabase(wrapper, oldVersion, newVersion);
        } catch (Exception e) {
            // The error (the migration throws its ErrorException unchecked) is rethrown, aborting the upgrade.
            throw new RuntimeException(e);
        } finally {
            if (inTx) {
                db.beginTransaction();
            }

        }

    }
}
