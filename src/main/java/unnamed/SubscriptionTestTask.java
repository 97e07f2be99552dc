/*
 * Runs up to two wallet steps from repeated process() calls, chosen by bits in pendingFlags. Bit
 * 0x01 sends a list-subscriptions request through the evroren ListController. Bit 0x04 pays a
 * subscription: it resumes the newest unfinished subscribe-plan transaction, or it picks unspent
 * signed notes and creates a transaction. With one exact note the transaction is created directly,
 * a larger note is split, and several notes are merged. stateFlags records which steps have
 * started and finished, and onOperationsDone runs once every selected step is done.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.evroren.crypto.CryptoKey;

public final class SubscriptionTestTask extends BaseService {
    /**
     * Bit 0x01 selects the listing step and bit 0x04 the subscription step; other bits are not
     * read.
     */
    public byte pendingFlags;
    /**
     * Bits 0x01 and 0x04 mark a step as started, so a later process() call does not repeat it.
     * Bits 0x02 and 0x08 mark it finished, and process() returns early until they are set.
     */
    public int stateFlags;

    /**
     * Amount, amount unit and note class to pay; when null the subscription step is skipped
     * entirely.
     */
    public ChangeInfo request;

    /**
     * Its second value is cast to DatabaseProvider for every query and transaction.
     * processSubscription is called on it to resume an existing transaction.
     */
    public FactoryProvider holder;

    public WalletActivity activity;

    public SubscriptionTestTask(@NonNull String requestId, @NonNull EvrorenContext evrorenContext,
                                @NonNull TwinmeContext twinmeContext, @Nullable Object callback) {

        super(requestId, evrorenContext, twinmeContext, callback);
    }

    @Override
    public void dispose() {

        // Cleared before the base dispose so the task no longer holds the screen.
        activity = null;
        super.dispose();
    }

    @Override
    public void onError(int operationId, @Nullable ErrorCode errorCode, @Nullable String errorParameter) {

        // An offline error is not forwarded; it only sets needsRestart. Every other code, null
        // included, goes to the base handler.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {

            needsRestart = true;
        } else {

            super.onError(operationId, errorCode, errorParameter);
        }
    }

    @Override
    public void process() {

        // Nothing runs until the base class has set ready.
        if (ready) {

            if ((pendingFlags & 0x01) != 0) {

                // The started bit is set before the request goes out. A repeat call while the
                // reply is pending therefore reaches the 0x02 check and returns instead of sending
                // again.
                if ((stateFlags & 0x01) == 0) {

                    stateFlags |= 0x01;

                    ListController conn = twinmeContext.evroren.listController;
                    // The byte argument is 0 here and 1 in the subscription step.
                    ResultCallback2 resultCallback = new ResultCallback2(this, (byte) 0);
                    // When the controller is unavailable, the callback gets SERVICE_UNAVAILABLE at
                    // once, with the started bit already set.
                    if (!conn.available) {

                        resultCallback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                    } else {

                        long requestId = conn.newRequestId();
                        // The pending entry is stored under the map's lock before sendRequest, so
                        // a reply that arrives quickly can find its callback.
                        synchronized (conn.pendingRequests) {

                            conn.pendingRequests.put(requestId, new PendingRequest2(
                                    RequestKind.LIST_SUBSCRIPTIONS_REQUEST, resultCallback));
                        }

                        Message2 message = new Message2(ListController.LIST_SUBSCRIPTIONS_SCHEMA_ID, requestId);
                        conn.sendRequest(message);
                    }
                    return;
                }

                if ((stateFlags & 0x02) == 0) {

                    return;
                }
            }

            // With a null request this block is skipped, and process() can go straight to
            // onOperationsDone.
            if ((pendingFlags & 0x04) != 0 && request != null) {

                if ((stateFlags & 0x04) == 0) {

                    stateFlags |= 0x04;

                    ChangeInfo state3 = request;
                    FactoryProvider state4 = holder;
                    final long amount = state3.amount;
                    long amountUnit = state3.amountUnit;
                    final long noteClass = state3.noteClass;
                    ResultCallback2 resultCallback = new ResultCallback2(this, (byte) 1);

                    ErrorCode itemNotFound = ErrorCode.ITEM_NOT_FOUND;
                    // holder.second must be a DatabaseProvider, or this cast throws
                    // ClassCastException.
                    DatabaseProvider storage = (DatabaseProvider) state4.second;

                    // Look for the most recent subscription transaction that is not yet finished.
                    List<Integer> states = new ArrayList<>();
                    states.add(NoteState.CREATED.toInt());
                    states.add(NoteState.VERIFIED.toInt());
                    states.add(NoteState.PENDING.toInt());
                    // Selects subscribe-plan transactions in the CREATED, VERIFIED or PENDING
                    // state, newest first. Only the first row is read.
                    QueryBuilder transactionQuery = new QueryBuilder("t.id, t.parentId, t.creationDate, t.modificationDate, t.readDate, t.ackDate, t.senderKredId, t.receiverKredId, t.amount, t.amountUnit, t.noteClass, t.state, t.type, r.uuid, t.peerTwincode, t.title, t.orderId FROM kredTransaction AS t LEFT JOIN repository AS r ON t.subject=r.id");
                    transactionQuery.whereEqualsInt("t.type", SubscriptionType.SUBSCRIBE_PLAN.getValue());
                    transactionQuery.whereIn("t.state", states);
                    ((StringBuilder) transactionQuery.target).append(" ORDER BY ").append("t.creationDate DESC");

                    KredTransaction.Factory provider;
                    try {

                        // On any Throwable while reading, the cursor is closed, a failure to close
                        // is added as suppressed, and the Throwable is rethrown. An Exception then
                        // lands in the outer catch and becomes an error result with byte 27.
                        DatabaseCursor cursor = storage.mDatabase.query(transactionQuery);
                        try {

                            if (cursor.moveToNext()) {

                                KredTransaction subscription = DatabaseProvider.readTransaction(cursor);
                                provider = new KredTransaction.Factory(subscription);
                            } else {

                                // No row gives ITEM_NOT_FOUND, which is not SUCCESS, so the code
                                // goes on to choose notes.
                                provider = new KredTransaction.Factory(itemNotFound, (byte) 27);
                            }
                        } catch (Throwable c) {

                            try {

                                cursor.close();
                            } catch (Throwable c1) {

                                c.addSuppressed(c1);
                            }

                            throw c;
                        }

                        cursor.close();
                    } catch (Exception e) {

                        provider = new KredTransaction.Factory(storage.mErrorHandler.onDatabaseException(e), (byte) 27);
                    }

                    ErrorCode errorCode = (ErrorCode) provider.first;
                    // An unfinished transaction is resumed as it is, and no new notes are
                    // selected.
                    if (errorCode == ErrorCode.SUCCESS && provider.second != null) {

                        state4.processSubscription((KredTransaction) provider.second, state3, resultCallback);
                        return;
                    }

                    final KredAmount amount2 = new KredAmount(amount, amountUnit, noteClass);
                    final DispatchCallback operation3Callback =
                            new DispatchCallback(state4, state3, resultCallback, (byte) 25);

                    final ErrorHandler errorMapper = storage.mErrorHandler;
                    final DatabaseConnection d2 = storage.mDatabase;

                    // First try a single signed and unused note large enough for the amount.
                    QueryBuilder queryInfo = new QueryBuilder("kn.id, kn.creationDate, kn.modificationDate, kn.amount, kn.amountUnit, kn.noteClass, kn.privateKey, kn.ownerSignature, kn.kredSignature FROM kredNote AS kn LEFT JOIN kredTransaction AS t ON kn.id=t.senderKredId AND t.state!=4 AND t.state!=3");
                    queryInfo.appendCondition("kn.kredSignature IS NOT NULL AND t.id IS NULL");
                    queryInfo.whereEqualsLong("kn.noteClass", noteClass);
                    queryInfo.whereEqualsLong("kn.amountUnit", amountUnit);
                    // The amount is bound as a string parameter to the ? placeholder.
                    String amountParameter = Long.toString(amount);
                    ((StringBuilder) queryInfo.target).append(" AND kn.amount>=?");
                    ((ArrayList) queryInfo.values).add(amountParameter);
                    ((StringBuilder) queryInfo.target).append(" ORDER BY ").append("kn.amount ASC LIMIT 1");
                    List<NoteRecord> notes = new ArrayList<>();

                    FactoryProvider provider2 = null;
                    try {

                        DatabaseCursor cursor = d2.query(queryInfo);
                        try {

                            if (cursor.moveToNext()) {

                                NoteRecord d3 = DatabaseProvider.readNote(cursor);
                                notes.add(d3);

                                provider2 = new FactoryProvider(notes);
                            }
                        } catch (Throwable c) {

                            try {

                                cursor.close();
                            } catch (Throwable c1) {

                                c.addSuppressed(c1);
                            }

                            throw c;
                        }

                        cursor.close();
                    } catch (ErrorException e) {

                        Log.e("KredDatabaseProvider", "Database exception", e);

                        provider2 = new FactoryProvider(errorMapper.onDatabaseException(e), (byte) 27);
                    }

                    // No single free note covers the amount, so the same free-note filter is used
                    // without the size bound, smallest first.
                    if (provider2 == null) {

                        // Otherwise collect the smallest notes until their sum reaches the amount.
                        QueryBuilder allNotesQuery = new QueryBuilder("kn.id, kn.creationDate, kn.modificationDate, kn.amount, kn.amountUnit, kn.noteClass, kn.privateKey, kn.ownerSignature, kn.kredSignature FROM kredNote AS kn LEFT JOIN kredTransaction AS t ON kn.id=t.senderKredId AND t.state!=4 AND t.state!=3");
                        allNotesQuery.appendCondition("kn.kredSignature IS NOT NULL AND t.id IS NULL");
                        allNotesQuery.whereEqualsLong("kn.noteClass", noteClass);
                        allNotesQuery.whereEqualsLong("kn.amountUnit", amountUnit);
                        ((StringBuilder) allNotesQuery.target).append(" ORDER BY ").append("kn.amount ASC");

                        try {

                            DatabaseCursor c2 = d2.query(allNotesQuery);
                            long amountTotal = 0;
                            try {

                                // Adds notes in ascending order until their sum reaches the
                                // amount. For example, notes 1, 2 and 3 with an amount of 4 add up
                                // to 1, then 3, then 6, so three notes are kept. If the notes run
                                // out first, the collected list is dropped and the result is
                                // ITEM_NOT_FOUND.
                                do {

                                    if (!c2.moveToNext()) {

                                        provider2 = new FactoryProvider(itemNotFound, (byte) 27);
                                        break;
                                    }

                                    NoteRecord d3 = DatabaseProvider.readNote(c2);

                                    notes.add(d3);

                                    amountTotal += d3.amount.value;
                                } while (amountTotal < amount);

                                if (provider2 == null) {

                                    provider2 = new FactoryProvider(notes);
                                }
                            } catch (Throwable c3) {

                                try {

                                    c2.close();
                                } catch (Throwable c4) {

                                    c3.addSuppressed(c4);
                                }

                                throw c3;
                            }

                            c2.close();
                        } catch (ErrorException e) {

                            Log.e("KredDatabaseProvider", "Database exception", e);

                            provider2 = new FactoryProvider(errorMapper.onDatabaseException(e), (byte) 27);
                        }
                    }

                    // A null list means either a database error or not enough notes; that error
                    // code is passed on with no transaction.
                    Object notesValue = provider2.second;
                    if (notesValue == null) {

                        operation3Callback.onResult((ErrorCode) provider2.first, null);
                        return;
                    }

                    List input2 = (List) notesValue;
                    // A single note here always holds at least the amount, because the looping
                    // query stops only once the sum reaches it.
                    if (input2.size() == 1) {

                        NoteRecord d3 = (NoteRecord) input2.get(0);
                        // equals compares the note's whole KredAmount with amount2, and unit and
                        // class already match through the query filter.
                        if (d3.amount.equals(amount2)) {

                            // The note has exactly the amount: use it directly.
                            DatabaseProvider storage2 = (DatabaseProvider) state4.second;

                            // The transaction names this note's id as its sender, so the note is
                            // spent as it is.
                            KredTransaction.Factory createErrorProvider = storage2.createTransaction(SubscriptionType.
                                            SUBSCRIBE_PLAN,
                                    d3.id, amount2, "Test subscription");

                            ErrorCode errorCode2 = (ErrorCode) createErrorProvider.first;
                            if (errorCode2 == ErrorCode.SUCCESS) {

                                Object d9 = createErrorProvider.second;
                                if (d9 != null) {

                                    operation3Callback.onResult(ErrorCode.SUCCESS, (KredTransaction) d9);
                                    return;
                                }
                            }

                            operation3Callback.onResult(errorCode2, null);
                            return;
                        }

                        // Splitting needs the note's private key to sign; without it the result is
                        // NO_PRIVATE_KEY.
                        CryptoKey privateKey = d3.getKey();
                        if (privateKey == null) {

                            operation3Callback.onResult(ErrorCode.NO_PRIVATE_KEY, null);
                            return;
                        }

                        // The note is larger than the amount: split it.
                        DatabaseProvider storage2 = (DatabaseProvider) state4.second;

                        // The transaction is created with sender 0. SplitAction then receives the
                        // note and the target amount and begins by asking for an auth challenge
                        // signed with the note's key.
                        KredTransaction.Factory createErrorProvider = storage2.createTransaction(SubscriptionType.
                                        SUBSCRIBE_PLAN,
                                0L, amount2, "Test subscription");

                        ErrorCode errorCode2 = (ErrorCode) createErrorProvider.first;
                        if (errorCode2 == ErrorCode.SUCCESS) {

                            Object d9 = createErrorProvider.second;
                            if (d9 != null) {

                                SplitAction operationState = new SplitAction(
                                        (DatabaseProvider) state4.second, (KredTransaction) d9, privateKey, d3, amount2,
                                        new OperationResultCallback(operation3Callback, (byte) 0));
                                SplitTransactionCallback callback2 =
                                        new SplitTransactionCallback(operationState, (byte) 1);
                                operationState.requestAuthChallenge(privateKey, operationState.token, callback2);
                                return;
                            }
                        }

                        operation3Callback.onResult(errorCode2, null);
                        return;
                    }

                    // Several notes are needed: merge them.
                    DatabaseProvider storage2 = (DatabaseProvider) state4.second;

                    // For several notes, the transaction is created with sender 0 and a new
                    // ED25519 key is generated. MergeAction receives every collected note and
                    // starts its own auth challenge with that key.
                    KredTransaction.Factory createErrorProvider = storage2.createTransaction(SubscriptionType.
                                    SUBSCRIBE_PLAN,
                            0L, amount2, "Test subscription");

                    Object d9 = createErrorProvider.second;
                    ErrorCode errorCode2 = (ErrorCode) createErrorProvider.first;
                    if (errorCode2 == ErrorCode.SUCCESS && d9 != null) {

                        CryptoKey mergeKey = CryptoKey.create(KeyAlgorithm.ED25519);
                        MergeAction operationState = new MergeAction(
                                (DatabaseProvider) state4.second, (KredTransaction) d9, input2, mergeKey, amount2,
                                new OperationResultCallback(operation3Callback, (byte) 1));
                        MergeCallback callback = new MergeCallback(operationState, (byte) 1);
                        operationState.requestAuthChallenge(mergeKey, operationState.token, callback);
                        return;
                    }

                    operation3Callback.onResult(errorCode2, null);
                    return;
                }

                if ((stateFlags & 0x08) == 0) {

                    return;
                }
            }

            // Reached only when each selected step has its finished bit set, or when the
            // subscription step was skipped because request is null.
            onOperationsDone();
        }
    }

    /** The wallet screen's start values: its step state and its count of answers. */
    public int state;
    public int counter;
    /** The serializer of the wallet's records, from the shared registry. */
    public Object serializer;
    /** The listener that the wallet screen registers on the service context. */
    public StateListener listener;
}
