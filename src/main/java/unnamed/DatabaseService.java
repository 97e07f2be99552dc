package unnamed;

import android.util.Log;

import java.util.concurrent.ExecutorService;

import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteFullException;

/**
 * The engine's database: the open database, the executor that runs its work, the conversations
 * loaded from it, and what a failure of the database means for the caller.
 */
public final class DatabaseService implements ErrorHandler {

    public final DispatchWrapper database;
    public final ExecutorService executor;
    public final ConversationRegistry conversationRegistry;

    public DatabaseService(DispatchWrapper database, ExecutorService executor, ConversationRegistry conversationRegistry) {
        this.database = database;
        this.executor = executor;
        this.conversationRegistry = conversationRegistry;
    }

    /**
     * The error code for a failed database operation: a full disk is NO_STORAGE_SPACE, a damaged
     * file DATABASE_CORRUPTION, anything else DATABASE_ERROR. The SQLite exception may be wrapped,
     * so the causes are searched.
     */
    @Override
    public ErrorCode onDatabaseException(Exception exception) {
        Log.e("DatabaseService", "Database exception", exception);
        for (Throwable cause = exception; cause != null; cause = cause.getCause()) {
            if (cause instanceof SQLiteFullException) {
                return ErrorCode.NO_STORAGE_SPACE;
            }
            if (cause instanceof SQLiteDatabaseCorruptException) {
                return ErrorCode.DATABASE_CORRUPTION;
            }
            if (cause.getCause() == cause) {
                break;
            }
        }
        return ErrorCode.DATABASE_ERROR;
    }
}
