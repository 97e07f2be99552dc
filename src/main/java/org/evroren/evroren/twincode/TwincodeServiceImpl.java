package org.evroren.evroren.twincode;

import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.TwincodeService;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.evroren.protocol.extension.twincode.TwincodeProvider;
import org.evroren.evroren.util.Logger;

import c.a.a.m;
import c.a.a.o;
import c.a.a.q.d;
import unnamed.ErrorCode;
import unnamed.RequestResultCallback;

/**
 * The engine's twincode service: creates, reads and updates twincodes on the server and keeps their
 * attributes in the twincode tables of the engine's database. Requests run on the sender thread;
 * each callback gets an ErrorCode and the twincode's id (create) or attributes (get, update).
 */
public class TwincodeServiceImpl extends EvrorenServiceImpl implements TwincodeService {
    private static final String LOG_TAG = "TwincodeServiceImpl";

    private static final String CREATE_TWINCODE_TABLE = "CREATE TABLE IF NOT EXISTS twincode (id TEXT PRIMARY KEY, modificationDate INTEGER)";
    private static final String CREATE_ATTRIBUTE_TABLE = "CREATE TABLE IF NOT EXISTS twincodeAttribute (twincodeId TEXT, name TEXT, value TEXT, PRIMARY KEY (twincodeId, name))";

    private volatile SQLiteDatabase database;

    public TwincodeServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.TWINCODE_SERVICE, new TwincodeServiceConfiguration());
    }

    @Override
    public void onConfigure() {

        c.a.a.r.c_2.c().a(TwincodeIQ.ELEMENT, TwincodeIQ.NAMESPACE, new TwincodeProvider());

        // An invocation of one of our twincodes, that the server hands over from a peer: it is
        // answered with the id given to it, then the listeners get it.
        connection.a(packet -> {
            TwincodeIQ invocation = (TwincodeIQ) packet;
            UUID invocationId = UUID.randomUUID();
            TwincodeIQ answer = new TwincodeIQ(invocationId.toString(), null);
            answer.setPacketID(invocation.getPacketID());
            answer.setType(d.Type.RESULT);
            answer.setTo(invocation.getFrom());
            requestCount.incrementAndGet();
            try {
                connection.c(answer);
            } catch (o exception) {
                errorCount.incrementAndGet();
                Logger.error(LOG_TAG, "Invocation answer failed ", new Object[]{exception.getMessage()});
            }
            UUID twincodeId = UUID.fromString(invocation.twincodeId);
            for (Listener listener : listeners) {
                if (listener instanceof TwincodeServiceListener) {
                    ((TwincodeServiceListener) listener).onInvoke(invocationId, twincodeId, invocation.action, invocation.attributes);
                }
            }
        }, packet -> packet instanceof TwincodeIQ && ((TwincodeIQ) packet).action != null
                && ((TwincodeIQ) packet).twincodeId != null && ((d) packet).getType() == d.Type.SET);
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase database) {

        database.execSQL(CREATE_TWINCODE_TABLE);
        database.execSQL(CREATE_ATTRIBUTE_TABLE);
    }

    @Override
    public void onUpgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {

        database.execSQL(CREATE_TWINCODE_TABLE);
        database.execSQL(CREATE_ATTRIBUTE_TABLE);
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
     * Creates a twincode with these attributes (name, avatarId, capabilities…) on the server and
     * keeps it; the callback gets its id.
     */
    public void createTwincode(Map<String, String> attributes, RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> {
            TwincodeIQ request = new TwincodeIQ(null, attributes);
            request.setType(d.Type.SET);
            TwincodeIQ answer = send(request, callback);
            if (answer == null) {
                return;
            }
            UUID twincodeId = UUID.fromString(answer.twincodeId);
            if (!store(twincodeId, request.attributes)) {
                callback.onResult(ErrorCode.DATABASE_ERROR, null);
                return;
            }
            callback.onResult(ErrorCode.SUCCESS, twincodeId);
        });
    }

    /**
     * Gives the attributes of the twincode: those kept in the database, else those that the server
     * gives, which are then kept.
     */
    public void getTwincode(UUID twincodeId, RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> {
            Map<String, String> attributes = load(twincodeId);
            if (attributes != null) {
                callback.onResult(ErrorCode.SUCCESS, attributes);
                return;
            }
            refresh(twincodeId, callback);
        });
    }

    /**
     * Reads the twincode's attributes from the server again and keeps them.
     */
    public void refreshTwincode(UUID twincodeId, RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> refresh(twincodeId, callback));
    }

    /**
     * Sets these attributes of the twincode and removes those named in deleteAttributes, on the
     * server and in the database; the callback gets the twincode's attributes.
     */
    public void updateTwincode(UUID twincodeId, Map<String, String> attributes, List<String> deleteAttributes,
                               RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> {
            Map<String, String> updated = load(twincodeId);
            if (updated == null) {
                TwincodeIQ answer = fetch(twincodeId, callback);
                if (answer == null) {
                    return;
                }
                updated = answer.attributes;
            }
            if (deleteAttributes != null) {
                updated.keySet().removeAll(deleteAttributes);
            }
            updated.putAll(attributes);
            TwincodeIQ request = new TwincodeIQ(twincodeId.toString(), updated);
            request.setType(d.Type.SET);
            if (send(request, callback) == null) {
                return;
            }
            store(twincodeId, updated);
            callback.onResult(ErrorCode.SUCCESS, updated);
        });
    }

    private TwincodeIQ fetch(UUID twincodeId, RequestResultCallback callback) {

        TwincodeIQ request = new TwincodeIQ(twincodeId.toString(), null);
        request.setType(d.Type.GET);
        return send(request, callback);
    }

    private void refresh(UUID twincodeId, RequestResultCallback callback) {

        TwincodeIQ answer = fetch(twincodeId, callback);
        if (answer == null) {
            return;
        }
        store(twincodeId, answer.attributes);
        callback.onResult(ErrorCode.SUCCESS, answer.attributes);
    }

    /**
     * Sends the request and gives its answer, or tells the callback why there is none and gives null.
     */
    private TwincodeIQ send(TwincodeIQ request, RequestResultCallback callback) {

        if (!connected || !connection.h()) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return null;
        }
        requestCount.incrementAndGet();
        try {
            d answer = connection.d(request);
            if (answer instanceof TwincodeIQ && ((TwincodeIQ) answer).twincodeId != null) {
                return (TwincodeIQ) answer;
            }
            errorCount.incrementAndGet();
            callback.onResult(ErrorCode.BAD_REQUEST, null);
        } catch (o exception) {
            errorCount.incrementAndGet();
            Logger.error(LOG_TAG, "Twincode request failed ", new Object[]{exception.getMessage()});
            callback.onResult(toErrorCode(exception.getMessage()), null);
        }
        return null;
    }

    /**
     * The error code of a failed request, from the condition that the connection names.
     */
    private static ErrorCode toErrorCode(String message) {

        if (message == null) {
            return ErrorCode.SERVER_ERROR;
        } else if (message.contains("item-not-found")) {
            return ErrorCode.ITEM_NOT_FOUND;
        } else if (message.contains("forbidden") || message.contains("not-authorized")) {
            return ErrorCode.NO_PERMISSION;
        } else if (message.contains("service-unavailable")) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        } else if (message.startsWith("No answer")) {
            return ErrorCode.TIMEOUT_ERROR;
        } else if (message.startsWith("Not connected") || message.contains("remote-server-timeout")) {
            return ErrorCode.EVROREN_OFFLINE;
        }
        return ErrorCode.SERVER_ERROR;
    }

    private boolean store(UUID twincodeId, Map<String, String> attributes) {

        SQLiteDatabase current = database;
        if (current == null) {
            return false;
        }
        String id = twincodeId.toString();
        current.beginTransaction();
        try {
            current.execSQL("INSERT OR REPLACE INTO twincode (id, modificationDate) VALUES (?, ?)",
                    new Object[]{id, System.currentTimeMillis()});
            current.execSQL("DELETE FROM twincodeAttribute WHERE twincodeId = ?", new Object[]{id});
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                current.execSQL("INSERT INTO twincodeAttribute (twincodeId, name, value) VALUES (?, ?, ?)",
                        new Object[]{id, attribute.getKey(), attribute.getValue()});
            }
            current.setTransactionSuccessful();
        } finally {
            current.endTransaction();
        }
        return true;
    }

    /**
     * The attributes kept for the twincode, or null when it isn't kept (or the database is closed).
     */
    private Map<String, String> load(UUID twincodeId) {

        SQLiteDatabase current = database;
        if (current == null) {
            return null;
        }
        String id = twincodeId.toString();
        try (Cursor twincode = current.rawQuery("SELECT id FROM twincode WHERE id = ?", new String[]{id})) {
            if (!twincode.moveToFirst()) {
                return null;
            }
        }
        Map<String, String> attributes = new LinkedHashMap<>();
        try (Cursor cursor = current.rawQuery("SELECT name, value FROM twincodeAttribute WHERE twincodeId = ?", new String[]{id})) {
            while (cursor.moveToNext()) {
                attributes.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return attributes;
    }

    /**
     * Removes the twincode and its attributes from the database; the callback gets its id.
     */
    public void deleteTwincode(UUID twincodeId, RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> {
            SQLiteDatabase current = database;
            if (current == null) {
                callback.onResult(ErrorCode.DATABASE_ERROR, null);
                return;
            }
            String id = twincodeId.toString();
            current.execSQL("DELETE FROM twincodeAttribute WHERE twincodeId = ?", new Object[]{id});
            current.execSQL("DELETE FROM twincode WHERE id = ?", new Object[]{id});
            callback.onResult(ErrorCode.SUCCESS, twincodeId);
        });
    }

    /**
     * Sends the invocation to the server, which hands it to the twincode's owner; the callback gets
     * the id that the owner gave to it.
     */
    public void invokeTwincode(UUID twincodeId, String action, Map<String, String> attributes, RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> {
            TwincodeIQ request = new TwincodeIQ(twincodeId.toString(), attributes, action);
            request.setType(d.Type.SET);
            TwincodeIQ answer = send(request, callback);
            if (answer != null) {
                callback.onResult(ErrorCode.SUCCESS, UUID.fromString(answer.twincodeId));
            }
        });
    }

    public void invitationCode(String action, String id, RequestResultCallback callback) {

        EvrorenImpl.senderExecutor.execute(() -> {
            TwincodeIQ request = new TwincodeIQ(id, null, action);
            request.setType(d.Type.SET);
            TwincodeIQ answer = send(request, callback);
            if (answer != null) {
                callback.onResult(ErrorCode.SUCCESS, answer.twincodeId);
            }
        });
    }
}
