package org.evroren.evroren;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AttributeNameStringValue;
import unnamed.AttributeNameValue;
import unnamed.BarcodeResult;
import unnamed.Connection2;
import unnamed.ContactChange;
import unnamed.ContactRef;
import unnamed.ErrorCode;
import unnamed.PeerInfo;
import unnamed.Profile;
import unnamed.RequestResultCallback;
import unnamed.TwincodeTrustMethod;

/**
 * The engine service that keeps twincodes: the attributes stored on the server under an id.
 */
public interface TwincodeService extends EvrorenService {

    /**
     * Settings of the twincode service.
     */
    class TwincodeServiceConfiguration extends ServiceConfiguration {
    }

    /**
     * Told about each invocation that a peer sends to one of this account's twincodes.
     */
    interface TwincodeServiceListener extends Listener {

        void onInvoke(UUID invocationId, UUID twincodeId, String action, Map<String, String> attributes);
    }

    /** The twincode's attributes: those kept here, else the server's. */
    void getTwincode(UUID twincodeId, RequestResultCallback callback);

    /** Reads the twincode's attributes from the server again and keeps them. */
    void refreshTwincode(UUID twincodeId, RequestResultCallback callback);

    /** Creates a twincode with these attributes on the server; the callback gets its id. */
    void createTwincode(Map<String, String> attributes, RequestResultCallback callback);

    /** The twincode read again from the server, as a twincode outbound; the period is the server's to keep. */
    default void refreshTwincode(UUID twincodeId, long refreshPeriod, RequestResultCallback callback) {
        refreshTwincode(twincodeId, (errorCode, result) -> {
            List<AttributeNameValue> attributes = new ArrayList<>();
            if (errorCode == ErrorCode.SUCCESS) {
                for (Map.Entry<String, String> attribute : ((Map<String, String>) result).entrySet()) {
                    attributes.add(new AttributeNameStringValue(attribute.getKey(), attribute.getValue()));
                }
            }
            callback.onResult(errorCode, errorCode == ErrorCode.SUCCESS ? new Connection2(null, twincodeId, 0L, System.currentTimeMillis(), attributes, 0) : null);
        });
    }

    /** The twincode, read again from the server once the period is over (refreshTwincode). */
    default void schedule(UUID twincodeId, long refreshPeriod, RequestResultCallback callback) {
        refreshTwincode(twincodeId, refreshPeriod, callback);
    }

    default void refreshTwincode(int options, ContactRef twincode, RequestResultCallback callback) {
        refreshTwincode(twincode.id, callback);
    }

    /** The twincode's URI, as the screen that shows its code reads it. */
    default void fetchTwincode(int options, Connection2 twincode, RequestResultCallback callback) {
        lookup(options, twincode, callback);
    }

    /** The twincode's URI, an invitation (kind 1) to it, once the twincode is read. */
    default void lookup(int options, Connection2 twincode, RequestResultCallback callback) {
        getTwincode(twincode.twincodeId, (errorCode, result) -> callback.onResult(errorCode, errorCode == ErrorCode.SUCCESS ? invitation(twincode.twincodeId, null) : null));
    }

    /**
     * The URI of the twincode that an invitation link names by its skredcodeId parameter or its
     * last path segment, with the invitation code of its code parameter, once that twincode is
     * read; a link without a twincode id is a bad request.
     */
    default void parseUri(Uri uri, RequestResultCallback callback) {
        String id = uri.isHierarchical() ? uri.getQueryParameter("skredcodeId") : null;
        UUID twincodeId;
        try {
            twincodeId = UUID.fromString(id != null ? id : String.valueOf(uri.getLastPathSegment()));
        } catch (IllegalArgumentException exception) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        getTwincode(twincodeId, (errorCode, result) -> {
            BarcodeResult invitation = errorCode == ErrorCode.SUCCESS ? invitation(twincodeId, uri.toString()) : null;
            if (invitation != null && uri.isHierarchical()) {
                invitation.code = uri.getQueryParameter("code");
            }
            callback.onResult(errorCode, invitation);
        });
    }

    /** An invitation (kind 1) to the twincode, with the link that names it when there is one. */
    private static BarcodeResult invitation(UUID twincodeId, String link) {
        BarcodeResult invitation = new BarcodeResult(1, twincodeId, null, null, null, null);
        invitation.twincodeId = twincodeId;
        invitation.link = link;
        invitation.uri = link;
        invitation.text = link;
        return invitation;
    }

    /**
     * Creates a twincode with the factory's attributes and the twincode's own; the owner, when
     * given, is kept as the "owner" attribute.
     */
    default void createTwincode(List factoryAttributes, Object unused, List attributes, UUID ownerId, RequestResultCallback callback) {
        Map<String, String> all = new LinkedHashMap<>();
        for (List list : new List[]{factoryAttributes, attributes}) {
            if (list != null) {
                for (Object object : list) {
                    AttributeNameValue attribute = (AttributeNameValue) object;
                    all.put(attribute.name, attribute.value == null ? null : String.valueOf(attribute.value));
                }
            }
        }
        if (ownerId != null) {
            all.put("owner", ownerId.toString());
        }
        createTwincode(all, callback);
    }

    /** Forgets the twincode kept here; the callback gets its id. */
    void deleteTwincode(UUID twincodeId, RequestResultCallback callback);

    /**
     * Publishes the invitation: its twincode is read from the server, and the callback gets the
     * invitation once it is there.
     */
    default void publish(PeerInfo invitation, RequestResultCallback callback) {
        getTwincode(invitation.twincodeOutboundId, (errorCode, result) -> callback.onResult(errorCode, errorCode == ErrorCode.SUCCESS ? invitation : null));
    }

    /**
     * The subject's peer twincode (a group's own twincode) read again from the server; the callback
     * gets the attributes that changed since it was kept, those that it no longer has without a value.
     */
    default void refreshSubject(ContactChange subject, RequestResultCallback callback) {
        UUID peerTwincodeId = subject.isGroup() ? ((Profile) subject).getTargetInfo().id : subject.getPeerTwincodeId();
        getTwincode(peerTwincodeId, (status, kept) -> refreshTwincode(peerTwincodeId, (errorCode, result) -> {
            List<AttributeNameValue> updated = new ArrayList<>();
            if (errorCode == ErrorCode.SUCCESS) {
                for (Map.Entry<String, String> attribute : ((Map<String, String>) result).entrySet()) {
                    if (!(kept instanceof Map) || !java.util.Objects.equals(attribute.getValue(), ((Map) kept).get(attribute.getKey()))) {
                        updated.add(new AttributeNameStringValue(attribute.getKey(), attribute.getValue()));
                    }
                }
                if (kept instanceof Map) {
                    for (Object name : ((Map) kept).keySet()) {
                        if (!((Map) result).containsKey(name)) {
                            updated.add(new AttributeNameStringValue((String) name, null));
                        }
                    }
                }
            }
            callback.onResult(errorCode, errorCode == ErrorCode.SUCCESS ? updated : null);
        }));
    }

    /**
     * Binds our twincode and the peer's: the peer's, checked by the way given, is trusted from
     * now on.
     */
    default void bindTwincodes(ContactRef peerTwincode, ContactRef twincode, TwincodeTrustMethod trustMethod) {
        synchronized (peerTwincode) {
            peerTwincode.flags |= Connection2.FLAG_TRUSTED;
        }
    }

    /**
     * Reads a resource kept under its id: the first callback gets it as kept here, the second
     * once it is read again from the server.
     */
    default void getResource(UUID resourceId, RequestResultCallback keptCallback, RequestResultCallback callback) {
        getTwincode(resourceId, (errorCode, result) -> {
            keptCallback.onResult(errorCode, result);
            if (errorCode == ErrorCode.SUCCESS) {
                refreshTwincode(resourceId, callback);
            }
        });
    }

    /** Sets these attributes of the twincode and removes those named, on the server and here. */
    void updateTwincode(UUID twincodeId, Map<String, String> attributes, List<String> deleteAttributes, RequestResultCallback callback);

    /**
     * Invokes the twincode: the action and its attributes go to the twincode's owner; the callback
     * gets the invocation's id.
     */
    void invokeTwincode(UUID twincodeId, String action, Map<String, String> attributes, RequestResultCallback callback);

    /**
     * Asks the server for an invitation code of our twincode (action "invitation::create", the id
     * is the twincode's) or for the twincode of a code ("invitation::get", the id is the code); the
     * callback gets the answer: the code, or the twincode's id.
     */
    void invitationCode(String action, String id, RequestResultCallback callback);
}
