/*
 * Stores a wallet's transactions and notes in two tables, kredTransaction and kredNote, using the
 * sessions, query helpers and error handler of BaseDatabaseProvider. Write methods open a session
 * with openSession(), make their inserts, updates and deletes, and call commit() only after every
 * earlier step ran without an exception or an early return; a caught exception goes to
 * mErrorHandler, which turns it into an ErrorCode. Read methods query mDatabase directly and
 * depend on a fixed column order that readTransaction and the note readers follow by position. A
 * transaction row points at notes through senderKredId and receiverKredId: storing a replacement
 * note rewrites receiverKredId and deletes the replaced note row, and reaching EXECUTED deletes
 * the note whose id is in senderKredId.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * Has no instance fields of its own; it works through mDatabase, mErrorHandler and openSession()
 * from BaseDatabaseProvider.
 */
public final class DatabaseProvider extends BaseDatabaseProvider {
    /**
     * Tag used by Log.e when a read query throws ErrorException.
     */
    private static final String LOG_TAG = "KredDatabaseProvider";
    /** The first table of the wallet, its notes. */
    public static final String CREATE_NOTE_TABLE = "CREATE TABLE IF NOT EXISTS kredNote (id INTEGER PRIMARY KEY, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, amount INTEGER NOT NULL, amountUnit INTEGER NOT NULL, noteClass INTEGER NOT NULL, ownerSignature BLOB, kredSignature BLOB, privateKey BLOB)";

    /**
     * Passes every argument unchanged to BaseDatabaseProvider; this class adds no setup of its
     * own.
     */
    public DatabaseProvider(@NonNull ErrorHandler reporter, @NonNull DatabaseConnection schema, @NonNull String path, int version) {
        super(reporter, schema, path, version);
    }

    /**
     * Create the provider tables.
     */
    @Override
    public void onCreate(@NonNull Transaction session) {

        // Runs the base class's mCreateTableSql statement first, then creates kredTransaction.
        // Both read paths later join kredTransaction.subject to a repository table's id to get a
        // UUID, so that table must exist for those reads to succeed.
        session.execSQL(mCreateTableSql);
        // Dates hold epoch milliseconds from System.currentTimeMillis(); readDate, ackDate,
        // receiverKredId and subject may be NULL. IF NOT EXISTS lets onUpgrade rerun this
        // statement on an existing table without error.
        session.execSQL("CREATE TABLE IF NOT EXISTS kredTransaction (id INTEGER PRIMARY KEY, parentId INTEGER, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, readDate INTEGER, ackDate INTEGER, senderKredId INTEGER NOT NULL, receiverKredId INTEGER, amount INTEGER NOT NULL, amountUnit INTEGER NOT NULL, noteClass INTEGER NOT NULL, state INTEGER NOT NULL, type INTEGER NOT NULL, subject INTEGER, peerTwincode TEXT, title TEXT, orderId TEXT)");
    }

    @Override
    public void onUpgrade(@NonNull Transaction session, int oldVersion, int newVersion) {

        // Upgrading only reruns onCreate, so an existing kredTransaction table keeps its rows and
        // columns exactly as they were.
        onCreate(session);
    }

    /**
     * Create and save a new transaction in the CREATED state.
     *
     * @param type      the transaction type (SEND, RECEIVE or SUBSCRIBE_PLAN).
     * @param kredId    the kredId associated with the transaction.
     * @param amount    the amount associated with the transaction.
     * @param title     the text information.
     * @return          the transaction or the error code (BAD_REQUEST or the database error)
     */
    @NonNull
    @WorkerThread
    public KredTransaction.Factory createTransaction(@NonNull SubscriptionType type, long kredId, @NonNull KredAmount amount, @Nullable String title) {

        // Only SEND, RECEIVE and SUBSCRIBE_PLAN pass; any other type returns BAD_REQUEST before a
        // session is opened.
        if (type != SubscriptionType.SEND && type != SubscriptionType.RECEIVE && type != SubscriptionType.SUBSCRIBE_PLAN) {
            return new KredTransaction.Factory(ErrorCode.BAD_REQUEST, (byte) 27);
        }
        try (Transaction session = openSession()) {

            // For a RECEIVE transaction, return the existing one with the same sender kredId if there is one.
            if (type == SubscriptionType.RECEIVE) {
                // The select list must keep the order readTransaction reads by position; r.uuid
                // comes from a LEFT JOIN, so it is null when subject matches no repository row.
                QueryBuilder transactionBuilder = new QueryBuilder("t.id, t.parentId, t.creationDate, t.modificationDate, t.readDate, t.ackDate, t.senderKredId, t.receiverKredId, t.amount, t.amountUnit, t.noteClass, t.state, t.type, r.uuid, t.peerTwincode, t.title, t.orderId FROM kredTransaction AS t LEFT JOIN repository AS r ON t.subject=r.id");
                transactionBuilder.whereEqualsLong("t.senderKredId", kredId);
                transactionBuilder.whereEqualsInt("t.type", type.toInt());

                // This lookup goes through mDatabase rather than the open session. If several
                // RECEIVE rows share the sender, the first row the database returns is reused.
                try (DatabaseCursor cursor = mDatabase.query(transactionBuilder)) {
                    if (cursor.moveToNext()) {

                        KredTransaction transaction = readTransaction(cursor);

                        // Nothing was written, so this path returns without calling commit.
                        return new KredTransaction.Factory(transaction);
                    }
                }
            }
            // The new id is stored in the row and also in the returned object.
            long id = session.allocateId(16);
            long now = System.currentTimeMillis();

            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("creationDate", now);
            values.put("modificationDate", now);
            values.put("senderKredId", kredId);
            values.put("amount", amount.value);
            values.put("amountUnit", amount.unit);
            values.put("noteClass", amount.noteClass);
            values.put("type", type.toInt());
            values.put("state", NoteState.CREATED.toInt());
            values.put("title", title);

            long readDate;
            long ackDate;
            // RECEIVE rows leave readDate and ackDate NULL in the table, while the returned object
            // carries 0 for both.
            if (type == SubscriptionType.RECEIVE) {
                readDate = ackDate = 0L;
            } else {
                // Transactions other than RECEIVE are marked as read and acknowledged now.
                readDate = ackDate = now;
                values.put("readDate", now);
                values.put("ackDate", now);
            }

            // The insert and commit must both succeed before the object is built; any failure
            // jumps to the catch, so no transaction object is returned for a row that was not
            // saved.
            session.insert("kredTransaction", values);
            session.commit();

            // receiverKredId starts at 0 and the subject UUID at null, matching the receiverKredId
            // and subject columns the insert left unset.
            KredTransaction transaction = new KredTransaction(id, now, now, readDate, ackDate, type,
                    NoteState.CREATED, kredId, 0, amount, title, null);
            return new KredTransaction.Factory(transaction);

        } catch (Exception exception) {
            // Any exception from the session, the lookup or the insert is converted by
            // mErrorHandler into the error code carried by the Factory.
            return new KredTransaction.Factory(mErrorHandler.onDatabaseException(exception), (byte) 27);
        }
    }


    /**
     * Find a transaction by its id.
     *
     * @param descriptorId the transaction id.
     * @return the transaction or null
     */
    @Nullable
    @WorkerThread
    public KredTransaction findTransaction(long descriptorId) {

        // The id is passed as a bound argument, never spliced into the SQL text.
        StringBuilder query = new StringBuilder("SELECT ");
        List<String> params = new ArrayList<>();
        query.append("t.id, t.parentId, t.creationDate, t.modificationDate, t.readDate, t.ackDate, t.senderKredId, t.receiverKredId, t.amount, t.amountUnit, t.noteClass, t.state, t.type, r.uuid, t.peerTwincode, t.title, t.orderId FROM kredTransaction AS t LEFT JOIN repository AS r ON t.subject=r.id")
                .append(" WHERE ").append("t.id").append("=?");
        params.add(Long.toString(descriptorId));

        // An ErrorException is logged and reported, then the method falls through to return null,
        // the same result as when no row has that id.
        try (DatabaseCursor cursor = mDatabase.database.rawQueryUnchecked(query.toString(), params.toArray(new String[0]))) {
            if (cursor.moveToNext()) {

                return readTransaction(cursor);
            }
        } catch (ErrorException exception){
            Log.e(LOG_TAG, "Database exception", exception);
            mErrorHandler.onDatabaseException(exception);
        }

        return null;
    }

    /**
     * The transactions of the wallet, the newest first.
     */
    @NonNull
    @WorkerThread
    public List<KredTransaction> listTransactions() {

        List<KredTransaction> transactions = new ArrayList<>();
        // Newest first by creationDate; rows with equal dates keep whatever order the database
        // returns.
        try (DatabaseCursor cursor = mDatabase.database.rawQueryUnchecked("SELECT t.id, t.parentId, t.creationDate, t.modificationDate, t.readDate, t.ackDate, t.senderKredId, t.receiverKredId, t.amount, t.amountUnit, t.noteClass, t.state, t.type, r.uuid, t.peerTwincode, t.title, t.orderId FROM kredTransaction AS t LEFT JOIN repository AS r ON t.subject=r.id ORDER BY t.creationDate DESC", new String[0])) {
            while (cursor.moveToNext()) {
                transactions.add(readTransaction(cursor));
            }
        } catch (ErrorException exception) {
            // On error the list holds only the rows read before the failure, so callers may get a
            // partial or empty list, never null.
            Log.e(LOG_TAG, "Database exception", exception);
            mErrorHandler.onDatabaseException(exception);
        }
        return transactions;
    }

    /**
     * Find a note by its id.
     *
     * @param noteId the note id.
     * @return the note or null
     */
    @Nullable
    @WorkerThread
    public NoteRecord findNote(long noteId) {

        StringBuilder query = new StringBuilder("SELECT ");
        List<String> params = new ArrayList<>();
        // This select has no id column; the id in the returned record is the noteId argument.
        query.append("k.creationDate, k.modificationDate, k.amount, k.amountUnit, k.noteClass, k.ownerSignature, k.kredSignature, k.privateKey FROM kredNote AS k")
                .append(" WHERE ").append("k.id").append("=?");
        params.add(Long.toString(noteId));

        try (DatabaseCursor cursor = mDatabase.database.rawQueryUnchecked(query.toString(), params.toArray(new String[0]))) {
            if (cursor.moveToNext()) {
                int column = 0;
                // Both dates are read only to advance the column index; the record does not keep
                // them.
                cursor.getLong(column++); // creationDate
                cursor.getLong(column++); // modificationDate
                long amountValue = cursor.getLong(column++);
                long amountUnit = cursor.getLong(column++);
                long amountClass = cursor.getLong(column++);
                // Blobs follow this select's order: ownerSignature, kredSignature, privateKey.
                // kredSignature stays NULL until saveNote or writeNote stores one through their
                // update branch.
                byte[] ownerSignature = cursor.getBlob(column++);
                byte[] kredSignature = cursor.getBlob(column++);
                byte[] privateKey = cursor.getBlob(column);

                KredAmount amount = new KredAmount(amountValue, amountUnit, amountClass);
                return new NoteRecord(noteId, amount, ownerSignature, kredSignature, privateKey);
            }
        } catch (ErrorException exception){
            Log.e(LOG_TAG, "Database exception", exception);
            mErrorHandler.onDatabaseException(exception);
        }

        return null;
    }

    /**
     * Update the transaction state if its state is less than EXECUTED, do nothing otherwise.
     */
    @NonNull
    @WorkerThread
    public ErrorCode updateState(@NonNull KredTransaction transaction, long localKredId, @NonNull NoteState newState) {

        try (Transaction session = openSession()) {
            long now = System.currentTimeMillis();
            // The object receives newState, and for an EXECUTED SEND or SUBSCRIBE_PLAN also
            // localKredId as receiverKredId, before the write; these changes stay on the object
            // even if the write fails.
            transaction.state = newState;
            if (newState == NoteState.EXECUTED) {
                if (transaction.type == SubscriptionType.SEND || transaction.type == SubscriptionType.SUBSCRIBE_PLAN) {
                    transaction.receiverKredId = localKredId;
                }
            }

            ContentValues values = new ContentValues();
            values.clear();
            values.put("modificationDate", now);
            values.put("state", newState.toInt());
            // receiverKredId is always written, so for other states and types the object's current
            // value is written back unchanged.
            values.put("receiverKredId", transaction.receiverKredId);

            String[] params = new String[] {
                    Long.toString(transaction.id),
                    Long.toString(transaction.senderKredId)
            };
            // The row must match both id and senderKredId and have a stored state below 3;
            // readTransaction reads 3 as EXECUTED and 4 as CANCELED, so those rows stay as they
            // are. Example: a row at 2 (PENDING) moved to EXECUTED is updated, and repeating the
            // call matches no row. The row count is not checked, so SUCCESS is returned either
            // way.
            session.update("kredTransaction", values, "id=? AND senderKredId=? AND state<3", params);
            if (transaction.state == NoteState.EXECUTED) {
                // For EXECUTED, the kredNote row whose id equals senderKredId is deleted, whether
                // or not the update above matched a row.
                session.delete("kredNote", "id=?", new Object[] { transaction.senderKredId });
            }
            session.commit();

            return ErrorCode.SUCCESS;

        } catch (Exception exception) {
            return mErrorHandler.onDatabaseException(exception);
        }
    }

    /**
     * Store a note associated with a transaction.
     *
     * @param transaction the transaction in which this note is used.
     * @param note the note.
     * @param cryptoKey the key whose private key is stored with a new note.
     * @return the error code
     */
    @NonNull
    @WorkerThread
    public ErrorCode saveNote(@NonNull KredTransaction transaction, @NonNull KredNote note, @NonNull CryptoKey cryptoKey) {

        // A private key must be available before anything is written, even when the note already
        // exists and only its signature is updated, where the key is not stored.
        byte[] key = cryptoKey.getPrivateKey(false);
        if (key == null) {
            return ErrorCode.NO_PRIVATE_KEY;
        }
        try (Transaction session = openSession()) {
            long now = System.currentTimeMillis();

            ContentValues values = new ContentValues();
            byte[] kredSignature = note.kredSignature;
            KredAmount amount = note.amount;
            long noteId = note.id;
            // A note without kredSignature is new and is inserted with the private key; a note
            // with kredSignature must already exist and only gets the signature and a new
            // modificationDate.
            if (kredSignature == null) {
                values.put("id", noteId);
                values.put("creationDate", now);
                values.put("modificationDate", now);
                values.put("amount", amount.value);
                values.put("amountUnit", amount.unit);
                values.put("noteClass", amount.noteClass);
                values.put("ownerSignature", note.ownerSignature);
                values.put("privateKey", key);
                session.insert("kredNote", values);

            } else {
                values.put("kredSignature", kredSignature);
                values.put("modificationDate", now);
                long count = session.update("kredNote", values, "id=?", new String[] { Long.toString(noteId) });
                // A missing note row returns ITEM_NOT_FOUND before commit is reached.
                if (count != 1) {
                    return ErrorCode.ITEM_NOT_FOUND;
                }
            }
            // A positive id returned by replaceNote names a note row to delete in this same
            // session; zero or less deletes nothing.
            long olId = transaction.replaceNote(note);
            if (olId > 0) {
                session.delete("kredNote", "id=?", new Object[] { olId });
            }

            // The same ContentValues is reused, so clear() drops the note columns before the
            // transaction update is built.
            values.clear();
            values.put("modificationDate", now);
            values.put("state", transaction.state.toInt());
            // receiverKredId of the transaction row is set to the saved note's id, together with
            // the object's current in-memory state.
            values.put("receiverKredId", noteId);

            String[] params = new String[] {
                    Long.toString(transaction.id)
            };
            // This update has no state guard and must hit exactly one row, otherwise
            // ITEM_NOT_FOUND is returned before commit.
            long count = session.update("kredTransaction", values, "id=?", params);
            if (count != 1) {
                return ErrorCode.ITEM_NOT_FOUND;
            }
            session.commit();

            return ErrorCode.SUCCESS;

        } catch (Exception exception) {
            return mErrorHandler.onDatabaseException(exception);
        }
    }

    /**
     * Delete a note.
     *
     * @param noteId the note id.
     */
    @WorkerThread
    public void deleteNote(long noteId) {

        // A missing id deletes nothing and still commits; errors are reported to mErrorHandler but
        // not returned to the caller.
        try (Transaction session = openSession()) {
            session.delete("kredNote", "id=?", new Object[] { noteId });
            session.commit();

        } catch (Exception exception) {
            mErrorHandler.onDatabaseException(exception);
        }
    }

    /**
     * Store the updated transactions and their notes in a single database transaction.
     *
     * @param sendTransaction the SEND transaction or null.
     * @param transactions   other transactions
     * @param sendNote the note to update for the sender or null.
     * @param receiveNote the note to update for the receiver or null.
     * @param privateKey the private key stored with `sendNote` when it is created.
     * @param privateKey2 the private key stored with `receiveNote` when it is created.
     * @return the error code
     */
    @WorkerThread
    @NonNull
    public ErrorCode saveTransactions(@Nullable KredTransaction sendTransaction, @NonNull List<KredTransaction> transactions, @Nullable KredNote sendNote, @Nullable KredNote receiveNote, @Nullable byte[] privateKey, @Nullable byte[] privateKey2) {

        try (Transaction session = openSession()) {
            long now = System.currentTimeMillis();

            // Both notes are written first, each with its own key, in the same session as the
            // transaction updates below.
            if (sendNote != null) {
                writeNote(session, now, sendNote, privateKey);
            }
            // The identity check keeps one note object passed as both arguments from being written
            // twice. Example: sendNote == receiveNote gives a single writeNote call, using
            // privateKey.
            if (receiveNote != null && receiveNote != sendNote) {
                writeNote(session, now, receiveNote, privateKey2);
            }

            // The first transaction uses the sender note, the next ones the receiver note.
            KredNote note = sendNote;
            ContentValues values = new ContentValues();
            // modificationDate is set once and stays in values for every row update in the loop.
            values.put("modificationDate", now);
            // Example: for transactions A, B, C with sendNote S and receiveNote R, A gets S while
            // B and C both get R.
            for (KredTransaction transaction : transactions) {
                // A null note leaves that transaction's row untouched, yet later transactions
                // still switch to receiveNote. Example: with sendNote null, A is skipped and B and
                // C get receiveNote.
                if (note != null) {
                    long olId = transaction.replaceNote(note);
                    if (olId > 0) {
                        session.delete("kredNote", "id=?", new Object[] { olId });
                    }
                    values.put("receiverKredId", note.id);
                    values.put("state", transaction.state.toInt());
                    long count = session.update("kredTransaction", values, "id=?", new String[] { Long.toString(transaction.id) });
                    // A missing row stops the loop and returns before commit.
                    if (count != 1) {
                        return ErrorCode.ITEM_NOT_FOUND;
                    }
                    if (transaction.state == NoteState.EXECUTED) {
                        // As in updateState, reaching EXECUTED deletes the note whose id is held
                        // in senderKredId.
                        session.delete("kredNote", "id=?", new Object[] { transaction.senderKredId });
                    }
                }
                note = receiveNote;

            }
            if (sendTransaction != null && sendNote != null) {
                long noteId = sendNote.id;
                // Update the senderKredId only if the transaction state allows it.
                if (sendTransaction.state == NoteState.PENDING || sendTransaction.state == NoteState.CREATED) {
                    sendTransaction.senderKredId = noteId;
                }
                // clear() removes receiverKredId and state left over from the loop, so only
                // modificationDate and senderKredId are updated here.
                values.clear();
                values.put("modificationDate", now);
                values.put("senderKredId", sendTransaction.senderKredId);
                long count = session.update("kredTransaction", values, "id=?", new String[] { Long.toString(sendTransaction.id) });
                if (count != 1) {
                    return ErrorCode.ITEM_NOT_FOUND;
                }
            }
            session.commit();

            return ErrorCode.SUCCESS;

        } catch (Exception exception) {
            return mErrorHandler.onDatabaseException(exception);
        }
    }

    /**
     * Cancel the SEND and RECEIVE transactions and delete the associated notes.
     *
     * @param sendTransaction the SEND transaction.
     * @param receiveTransaction the RECEIVE transaction or null.
     */
    @WorkerThread
    public void cancelTransaction(@NonNull KredTransaction sendTransaction, @Nullable KredTransaction receiveTransaction) {

        try (Transaction session = openSession()) {
            NoteState cancelState = NoteState.CANCELED;

            // Both objects become CANCELED before any database step, so they keep that state even
            // if a later step throws.
            sendTransaction.state = cancelState;
            // A positive receiverKredId is taken as the id of the local note row to delete; zero
            // or less skips the delete.
            long localNoteId = sendTransaction.receiverKredId;
            if (localNoteId > 0) {
                session.delete("kredNote", "id=?", new Object[] { localNoteId });
            }
            if (receiveTransaction != null) {
                receiveTransaction.state = cancelState;

                localNoteId = receiveTransaction.receiverKredId;
                if (localNoteId > 0) {
                    session.delete("kredNote", "id=?", new Object[] { localNoteId });
                }
            }
            long now = System.currentTimeMillis();

            ContentValues values = new ContentValues();
            long id1 = sendTransaction.id;
            // Without a receive transaction, id2 repeats id1 so the OR matches a single row.
            // Example: a send id of 42 alone binds 42 and 42.
            long id2 = receiveTransaction == null ? id1 : receiveTransaction.id;
            values.put("modificationDate", now);
            values.put("state", cancelState.toInt());
            // No state guard and no row-count check: rows in any stored state, EXECUTED included,
            // are set to CANCELED.
            session.update("kredTransaction", values, "id=? OR id=?", new String[] { Long.toString(id1), Long.toString(id2) });
            session.commit();

        } catch (Exception exception) {
            mErrorHandler.onDatabaseException(exception);
        }
    }

    /**
     * Note writer used by saveTransactions: a note with null kredSignature is inserted with key as
     * privateKey, any other note gets its signature and modificationDate updated. It never commits
     * and does not check the update's row count, so a missing note row is passed over and the
     * caller's session decides what is committed.
     */
    @SuppressLint("Range")
    public static void writeNote(@NonNull Transaction session, long now, @NonNull KredNote note, @Nullable byte[] key) {

        ContentValues values = new ContentValues();
        byte[] kredSignature = note.kredSignature;
        KredAmount amount = note.amount;
        long noteId = note.id;
        if (kredSignature == null) {
            values.put("id", noteId);
            values.put("creationDate", now);
            values.put("modificationDate", now);
            values.put("amount", amount.value);
            values.put("amountUnit", amount.unit);
            values.put("noteClass", amount.noteClass);
            values.put("ownerSignature", note.ownerSignature);
            values.put("privateKey", key);
            session.insert("kredNote", values);

        } else {
            values.put("kredSignature", kredSignature);
            values.put("modificationDate", now);
            session.update("kredNote", values, "id=?", new String[] { Long.toString(noteId) });
        }
    }

    /**
     * Reads one row by position, so the cursor must follow the 17-column select used by
     * createTransaction, findTransaction and listTransactions; parentId, peerTwincode and orderId
     * are read only to advance the index and are discarded.
     */
    @SuppressLint("Range")
    public static KredTransaction readTransaction(@NonNull DatabaseCursor cursor) {

        int column = 0;
        long id = cursor.getLong(column++);
        cursor.getLong(column++); // parentId

        long creationDate = cursor.getLong(column++);
        long modificationDate = cursor.getLong(column++);
        long readDate = cursor.getLong(column++);
        long ackDate = cursor.getLong(column++);
        long senderKredId = cursor.getLong(column++);
        long receiverKredId = cursor.getLong(column++);
        int amountValue = cursor.getInt(column++);
        int amountUnit = cursor.getInt(column++);
        int amountClass = cursor.getInt(column++);
        int noteState = cursor.getInt(column++);
        NoteState state;
        // Stored states 1 to 4 map to VERIFIED, PENDING, EXECUTED and CANCELED; every other value
        // becomes CREATED. Example: a stored 7 reads back as CREATED.
        switch (noteState) {
            case 1: state = NoteState.VERIFIED; break;
            case 2: state = NoteState.PENDING; break;
            case 3: state = NoteState.EXECUTED; break;
            case 4: state = NoteState.CANCELED; break;
            default: state = NoteState.CREATED; break;
        }
        SubscriptionType type = SubscriptionType.fromInt(cursor.getInt(column++));
        // This is r.uuid from the repository join, passed to the object as its subject UUID.
        UUID uuid = cursor.getUUID(column++);
        cursor.getUUID(column++); // peerTwincode
        String content = cursor.getString(column++);
        cursor.getString(column); // orderId

        KredAmount amount = new KredAmount(amountValue, amountUnit, amountClass);
        return new KredTransaction(id, creationDate, modificationDate, readDate, ackDate, type, state, senderKredId, receiverKredId, amount, content, uuid);
    }

    /**
     * Reads a note by position from a cursor whose first column is id; the blobs are taken as
     * privateKey, ownerSignature, kredSignature, so the query feeding it must select them in that
     * order.
     */
    @SuppressLint("Range")
    public static NoteRecord readNote(@NonNull DatabaseCursor cursor) {

        int column = 0;
        long id = cursor.getLong(column++);
        cursor.getLong(column++); // creationDate
        cursor.getLong(column++); // modificationDate
        long amountValue = cursor.getLong(column++);
        long amountUnit = cursor.getLong(column++);
        long amountClass = cursor.getLong(column++);
        byte[] privateKey = cursor.getBlob(column++);
        byte[] ownerSignature = cursor.getBlob(column++);
        byte[] kredSignature = cursor.getBlob(column);

        KredAmount amount = new KredAmount(amountValue, amountUnit, amountClass);
        return new NoteRecord(id, amount, ownerSignature, kredSignature, privateKey);
    }
}
