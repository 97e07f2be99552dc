/*
 * Drives the split of a kred note as a chain of asynchronous steps. Each request gets a new
 * instance of this callback whose step value picks the branch that handles its result. All steps
 * share state through the SplitAction owner: keys, tokens, note ids, the pair of new split
 * transactions and the final callback. Step 1 requests the account's kred, step 0 writes two split
 * transactions, steps 2 to 5 obtain and validate a note for the first amount, and steps 6 to 9 do
 * so for the second. Any other step stores the signed note pair and marks both splits executed.
 */
package unnamed;

import android.content.ContentValues;
import android.util.Pair;

/**
 * Callback used by each stage of a split operation; the step selects the stage to run.
 */
public final class SplitTransactionCallback implements RequestResultCallback {
    /**
     * Selects the branch in onResult. Values 0 to 9 have their own cases, and anything else runs
     * the final signed-pair stage.
     */
    public final byte step;
    public final SplitAction owner;

    public SplitTransactionCallback(SplitAction owner, byte step) {

        this.step = step;
        this.owner = owner;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object result) {

        switch (step) {
            case 0:
                // Result of the getKred request that step 1 issues for owner.accountId.
                KredNote note = (KredNote) result;
                OperationResultCallback callback = owner.callback;
                // Both rows are created only when the account note was found. Other outcomes end
                // the chain through the final callback or reportError.
                if (errorCode == ErrorCode.SUCCESS && note != null) {
                    DatabaseProvider manager = owner.manager;
                    KredTransaction parent = owner.service;
                    long senderKredId = owner.accountId;
                    KredAmount firstAmount = owner.amount;
                    KredAmount secondAmount = owner.amountKey;
                    FactoryProvider pairContainer;

                    // Create both split transactions within one database transaction.
                    try (Transaction dbTransaction = manager.openSession()) {
                        // Both ids are taken inside the same session, so the two rows are written
                        // and committed together or not at all.
                        long firstId = dbTransaction.allocateId(16);
                        long secondId = dbTransaction.allocateId(16);
                        SubscriptionType firstType = SubscriptionType.SPLIT_A;
                        SubscriptionType secondType = SubscriptionType.SPLIT_B;
                        NoteState state = NoteState.CREATED;
                        long parentId = parent.id;
                        long now = System.currentTimeMillis();
                        // One ContentValues serves both inserts. The second row keeps the dates
                        // and parentId from the first and overwrites id, amount, unit, note class
                        // and type.
                        ContentValues values = new ContentValues();
                        values.put("id", Long.valueOf(firstId));
                        values.put("creationDate", Long.valueOf(now));
                        values.put("modificationDate", Long.valueOf(now));
                        values.put("readDate", Long.valueOf(now));
                        values.put("ackDate", Long.valueOf(now));
                        values.put("senderKredId", Long.valueOf(senderKredId));
                        values.put("amount", Long.valueOf(firstAmount.value));
                        values.put("amountUnit", Long.valueOf(firstAmount.unit));
                        values.put("noteClass", Long.valueOf(firstAmount.noteClass));
                        values.put("parentId", Long.valueOf(parentId));
                        values.put("type", Integer.valueOf(firstType.getValue()));
                        values.put("state", Integer.valueOf(state.toInt()));
                        values.put("title", "Split");
                        dbTransaction.insert("kredTransaction", values);
                        values.put("id", Long.valueOf(secondId));
                        values.put("senderKredId", Long.valueOf(senderKredId));
                        values.put("amount", Long.valueOf(secondAmount.value));
                        values.put("amountUnit", Long.valueOf(secondAmount.unit));
                        values.put("noteClass", Long.valueOf(secondAmount.noteClass));
                        values.put("type", Integer.valueOf(secondType.getValue()));
                        values.put("state", Integer.valueOf(state.toInt()));
                        values.put("title", "Split");
                        dbTransaction.insert("kredTransaction", values);
                        // The in-memory transactions are built only after the commit succeeds. Any
                        // exception skips them and yields an error container instead.
                        dbTransaction.commit();
                        pairContainer = new FactoryProvider(new Pair<>(
                                new KredTransaction(firstId, now, now, now, now, firstType, state,
                                        senderKredId, 0L, firstAmount, "Split", null),
                                new KredTransaction(secondId, now, now, now, now, secondType, state,
                                        senderKredId, 0L, secondAmount, "Split", null)));
                    } catch (Exception exception) {
                        // On failure the container holds the database error code and no pair,
                        // which the check below routes to the final callback.
                        pairContainer = new FactoryProvider(manager.mErrorHandler.onDatabaseException(exception), (byte) 27);
                    }

                    Object pairObj = pairContainer.second;
                    // A null second element means the database step failed. first then holds the
                    // ErrorCode to report.
                    if (pairObj == null) {
                        callback.onResult((ErrorCode)pairContainer.first, null);
                    } else {
                        @SuppressWarnings("unchecked")
                        Pair<KredTransaction, KredTransaction> pair = (Pair<KredTransaction, KredTransaction>) pairObj;
                        // Kept on the owner because the final stage needs both transactions to
                        // update their state and notes.
                        owner.tokenPair = pair;
                        // firstId comes from the first transaction's receiverKredId. Step 2 uses
                        // it to choose between fetching an existing kred and requesting a new one.
                        owner.firstId = pair.first.receiverKredId;
                        owner.requestAuthChallenge(owner.firstKey, owner.firstToken, new SplitTransactionCallback(owner, (byte)2));
                    }
                } else if (errorCode == ErrorCode.EXPIRED
                    || errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    // The account note is gone or expired on the other side, so its local row is
                    // deleted before the error goes to the caller.
                    owner.manager.deleteNote(owner.accountId);
                    callback.onResult(errorCode, null);
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 1:
                String keyToken = (String) result;
                // The token in the result is not used. Success simply continues with fetching the
                // account's kred, handled in step 0.
                if (errorCode == ErrorCode.SUCCESS) {
                    owner.getKred(owner.accountId, null, new SplitTransactionCallback(owner, (byte)0));
                } else {
                    owner.callback.onResult(errorCode, null);
                }

                break;

            case 2:
                String token = (String) result;
                if (errorCode == ErrorCode.SUCCESS) {
                    // Stored so that step 3's fallback and step 4's validation can reuse the same
                    // token.
                    owner.firstToken = token;
                    // A positive firstId means a kred id is already known. It is fetched with a
                    // signed token, otherwise a new kred is requested and handled in step 4.
                    if (owner.firstId > 0) {
                        String signedToken = KredClient.signedToken(owner.firstKey, token, owner.firstId);
                        owner.getKred(owner.firstId, signedToken, new SplitTransactionCallback(owner, (byte)3));
                    } else {
                        owner.requestKreds(owner.signToken(owner.firstKey, token), new SplitTransactionCallback(owner, (byte)4));
                    }
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 3:
                note = (KredNote) result;
                // A missing kred is not fatal. It falls back to requesting a new one with the
                // stored first token.
                if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    owner.requestKreds(owner.signToken(owner.firstKey, owner.firstToken), new SplitTransactionCallback(owner, (byte)4));
                } else if (errorCode == ErrorCode.SUCCESS && note != null) {
                    owner.onFirstSigned(errorCode, note);
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 4:
                Long noteId = (Long) result;
                if (errorCode == ErrorCode.SUCCESS && noteId != null) {
                    // The new id replaces firstId before validation, so the validated note matches
                    // the owner's state.
                    owner.firstId = noteId;
                    owner.validateKred(owner.firstKey, owner.firstToken, noteId, owner.amount, new SplitTransactionCallback(owner, (byte)5));
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 5:
                note = (KredNote) result;
                // The error code and note are passed on unchecked, so onFirstSigned has to deal
                // with failure and a null note itself.
                owner.onFirstSigned(errorCode, note);
                break;

            // Steps 6 to 9 mirror steps 2 to 5 but use the second key, token, id and amountKey,
            // finishing in onSecondSigned.
            case 6:
                token = (String) result;
                if (errorCode == ErrorCode.SUCCESS) {
                    owner.secondToken = token;
                    if (owner.secondId > 0) {
                        String signedToken = KredClient.signedToken(owner.secondKey, token, owner.secondId);
                        owner.getKred(owner.secondId, signedToken, new SplitTransactionCallback(owner, (byte)7));
                    } else {
                        owner.requestKreds(owner.signToken(owner.secondKey, token), new SplitTransactionCallback(owner, (byte)8));
                    }
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 7:
                note = (KredNote) result;
                if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    owner.requestKreds(owner.signToken(owner.secondKey, owner.secondToken), new SplitTransactionCallback(owner, (byte)8));
                } else if (errorCode == ErrorCode.SUCCESS && note != null) {
                    owner.onSecondSigned(errorCode, note);
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 8:
                noteId = (Long) result;
                if (errorCode == ErrorCode.SUCCESS && noteId != null) {
                    owner.secondId = noteId;
                    owner.validateKred(owner.secondKey, owner.secondToken, noteId, owner.amountKey, new SplitTransactionCallback(owner, (byte)9));
                } else {
                    owner.reportError(errorCode);
                }

                break;

            case 9:
                note = (KredNote) result;
                owner.onSecondSigned(errorCode, note);
                break;

            default:

                @SuppressWarnings("unchecked")
                Pair<KredNote, KredNote> notePair = (Pair<KredNote, KredNote>) result;
                KredTransaction transaction = owner.service;
                // Every part of the pair and the stored tokenPair must be present before any row
                // is touched.
                if (errorCode != ErrorCode.SUCCESS ||
                    notePair == null ||
                    owner.tokenPair == null) {
                    owner.reportError(errorCode);
                    return;
                }

                KredNote firstNote = notePair.first;
                KredNote secondNote = notePair.second;
                KredTransaction firstTransaction = (KredTransaction) owner.tokenPair.first;
                KredTransaction secondTransaction = (KredTransaction) owner.tokenPair.second;
                DatabaseProvider manager = owner.manager;
                // Stays ITEM_NOT_FOUND unless every update matches its expected row count and the
                // commit runs.
                ErrorCode status = ErrorCode.ITEM_NOT_FOUND;

                // Store the signatures and mark both split transactions as executed; any row mismatch
                // leaves the database transaction uncommitted.
                try (Transaction dbTransaction = manager.openSession()) {
                    // Breaking out of this block skips the commit, so the session closes with none
                    // of its updates committed.
                    updateSplit:
                    {
                        long now = System.currentTimeMillis();
                        ContentValues values = new ContentValues();
                        values.put("modificationDate", Long.valueOf(now));
                        values.put("kredSignature", firstNote.signature);
                        if (dbTransaction.update("kredNote", values, "id=?",
                                new String[]{Long.toString(firstNote.id)}) != 1) {
                            break updateSplit;
                        }
                        // modificationDate stays in values, so only the signature changes for the
                        // second note's row.
                        values.put("kredSignature", secondNote.signature);
                        if (dbTransaction.update("kredNote", values, "id=?",
                                new String[]{Long.toString(secondNote.id)}) != 1) {
                            break updateSplit;
                        }
                        // The in-memory transactions are updated as each check passes, ahead of
                        // the commit.
                        firstTransaction.replaceNote(firstNote);
                        secondTransaction.replaceNote(secondNote);
                        values.clear();
                        values.put("modificationDate", Long.valueOf(now));
                        NoteState executed = NoteState.EXECUTED;
                        values.put("state", Integer.valueOf(executed.toInt()));
                        String[] ids = new String[2];
                        ids[0] = Long.toString(firstTransaction.id);
                        ids[1] = Long.toString(secondTransaction.id);
                        // Both split rows are updated in one statement, so exactly two matching
                        // rows are required.
                        if (dbTransaction.update("kredTransaction", values, "id=? OR id=?", ids) != 2) {
                            break updateSplit;
                        }
                        firstTransaction.state = executed;
                        secondTransaction.state = executed;
                        long firstNoteId = firstNote.id;
                        NoteState state = transaction.state;
                        // The parent's senderKredId moves to the first signed note only while the
                        // parent is still PENDING or CREATED. Otherwise its current value is
                        // written back unchanged.
                        if (state == NoteState.PENDING || state == NoteState.CREATED) {
                            transaction.senderKredId = firstNoteId;
                        }
                        values.clear();
                        values.put("modificationDate", Long.valueOf(now));
                        values.put("senderKredId", Long.valueOf(transaction.senderKredId));
                        if (dbTransaction.update("kredTransaction", values, "id=?",
                                new String[]{Long.toString(transaction.id)}) != 1) {
                            break updateSplit;
                        }
                        if (firstTransaction.state == executed) {
                            // Removes the kredNote row whose id is the first split transaction's
                            // senderKredId.
                            dbTransaction.delete("kredNote", "id=?", new Object[]{firstTransaction.senderKredId});
                        }
                        dbTransaction.commit();
                        status = ErrorCode.SUCCESS;
                    }
                } catch (Exception exception) {
                    status = manager.mErrorHandler.onDatabaseException(exception);
                }

                // On success the caller receives the parent transaction. Any failure, including a
                // row-count mismatch, goes through reportError.
                if (status == ErrorCode.SUCCESS) {
                    owner.callback.onResult(status, transaction);
                } else {
                    owner.reportError(status);
                }
        }
    }
}
