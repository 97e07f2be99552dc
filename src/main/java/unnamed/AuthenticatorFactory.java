/*
 * Builds, refreshes and deletes Authenticator entries for an Envelope schema that has
 * SpaceSettingsFactory as its peer factory. Entries come either from stored rows (createObject and
 * updateAttributes) or from a list of named attributes (createFromAttributes), which also
 * registers the entry's twincode and space ids with the FactoryProvider. retrieveTwincodes and
 * deleteAuthenticator always report through the given Listener. Any entry that is not an
 * Authenticator gets BAD_REQUEST.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AuthenticatorFactory extends Envelope implements ObjectFactory {

    private static final String LOG_TAG = "AuthenticatorFactory";

    /**
     * Shared factory built with schema version 1, peer flags 7 and SpaceSettingsFactory.INSTANCE
     * as its peer factory.
     */
    public static final AuthenticatorFactory DEFAULT_INSTANCE = new AuthenticatorFactory(Authenticator.SCHEMA_ID, 1, 7, SpaceSettingsFactory.INSTANCE);

    public AuthenticatorFactory(@NonNull UUID schemaId, int schemaVersion, int peerFlags, @NonNull ObjectFactory peerFactory) {

        super(schemaId, schemaVersion, peerFlags, peerFactory);
    }

    @Override
    public void retrieveTwincodes(@NonNull TwinmeContext twinmeContext, @NonNull ContactEntry contactEntry, @NonNull Listener callback) {

        // There are three outcomes: BAD_REQUEST when the entry is not an Authenticator or has no
        // outbound twincode, SUCCESS at once when the peer twincode is gone, and otherwise an
        // asynchronous twincode update.
        if (contactEntry instanceof Authenticator) {
            Profile profile = (Profile) contactEntry;
            if (profile.getTwincodeOutbound() == null) {
                Log.e(LOG_TAG, "Authenticator has no twincodeOutbound: " + contactEntry);
                callback.onResult(ErrorCode.BAD_REQUEST, contactEntry);
            } else if (((Authenticator) contactEntry).peerTwincodeOutbound == null) {
                // With no peer twincode there is nothing to refresh, so this case reports SUCCESS
                // rather than an error.
                Log.w(LOG_TAG, "Authenticator has no peer twincodeOutbound: " + contactEntry + ", the relation was revoked by the peer");
                callback.onResult(ErrorCode.SUCCESS, contactEntry);
            } else {
                // Sends the twincode's current attributes back unchanged. TwincodeUpdateCallback
                // (mode 0) later calls the listener with the result.
                twinmeContext.evroren.twincodeOutboundService.updateTwincode(profile.getTwincodeOutbound(), profile.getTwincodeOutbound().getAttributes(), null, new TwincodeUpdateCallback(contactEntry, twinmeContext, callback, (byte) 0));
            }
        } else{
            Log.e(LOG_TAG, "object is not an authenticator: " + contactEntry);
            callback.onResult(ErrorCode.BAD_REQUEST, contactEntry);
        }
    }

    @Override
    public void deleteAuthenticator(@NonNull TwinmeContext twinmeContext, @NonNull ContactEntry contactEntry, @NonNull Listener callback) {

        if (contactEntry instanceof Authenticator) {
            if (twinmeContext instanceof TwinmeContext) {
                Authenticator authenticator = (Authenticator) contactEntry;
                DatabaseService databaseService = twinmeContext.evroren.databaseService;
                DatabaseObjectTask task = new DatabaseObjectTask(databaseService.database, -1L, authenticator);
                // execute only hands the task to the database executor, and the SUCCESS below does
                // not wait for its outcome.
                databaseService.executor.execute(task);
            }
        } else{
            Log.e(LOG_TAG, "object is not a authenticator: " + contactEntry);
            callback.onResult(ErrorCode.BAD_REQUEST, contactEntry);
            // Returning here keeps the SUCCESS call below from firing after BAD_REQUEST.
            return;
        }

        callback.onResult(ErrorCode.SUCCESS, contactEntry);
    }

    @Override
    public ContactEntry createObject(@NonNull TableRowId rowId, @NonNull UUID uuid, long creationDate, @Nullable String name, @Nullable String description, @NonNull ArrayList<AttributeNameValue> attributes, long modificationDate) {

        // Used when the fields are already split out, so the row's own modificationDate is kept.
        return new Authenticator(rowId, uuid, creationDate, name, description, attributes, modificationDate);
    }

    @Override
    public void updateAttributes(@NonNull ContactEntry entry, @Nullable String name, @Nullable String description, @NonNull List<AttributeNameValue> attributes, long modificationDate) {

        ((Authenticator) entry).initialize(name, description, attributes, modificationDate);
    }

    /**
     * Only string-valued attributes with a known name are read; others are skipped. When a name
     * repeats, the last one wins. A twincodeInboundId attribute replaces the parameter of the same
     * name. For example, [name="A", spaceId=<uuid>] gives name "A" and that spaceId, and every
     * other id stays null.
     */
    @Override
    public ContactEntry createFromAttributes(@NonNull FactoryProvider factoryProvider, @NonNull TableRowId rowId, @NonNull UUID uuid, @Nullable UUID twincodeInboundId, long creationDate, @NonNull List<AttributeNameValue> attributes) {

        UUID spaceId = null;
        UUID twincodeFactoryId = null;
        UUID twincodeOutboundId = null;
        UUID peerTwincodeOutboundId = null;
        String name = null;
        String description = null;
        for (AttributeNameValue attribute : attributes) {

            switch (attribute.name) {
                case "name":
                    if (attribute instanceof AttributeNameStringValue) {
                        name = (String) attribute.value;
                    }
                    break;

                case "description":
                    if (attribute instanceof AttributeNameStringValue) {
                        description = (String) attribute.value;
                    }
                    break;

                case "twincodeInboundId":
                    if (attribute instanceof AttributeNameStringValue) {
                        twincodeInboundId = org.evroren.evroren.util.UuidUtils.parse((String) attribute.value);
                    }
                    break;

                case "twincodeOutboundId":
                    if (attribute instanceof AttributeNameStringValue) {
                        twincodeOutboundId = org.evroren.evroren.util.UuidUtils.parse((String) attribute.value);
                    }
                    break;

                case "privatePeerTwincodeOutboundId":
                    if (attribute instanceof AttributeNameStringValue) {
                        peerTwincodeOutboundId = org.evroren.evroren.util.UuidUtils.parse((String) attribute.value);
                    }
                    break;

                case "twincodeFactoryId":
                    if (attribute instanceof AttributeNameStringValue) {
                        twincodeFactoryId = org.evroren.evroren.util.UuidUtils.parse((String) attribute.value);
                    }
                    break;

                case "spaceId":
                    if (attribute instanceof AttributeNameStringValue) {
                        spaceId = org.evroren.evroren.util.UuidUtils.parse((String) attribute.value);
                    }
                    break;
            }
        }

        // No modification date is stored in the attributes, so creationDate serves as both dates.
        // The full attribute list is passed on as well.
        Authenticator authenticator = new Authenticator(rowId, uuid, creationDate, name, description, attributes, creationDate);
        // Hands the parsed ids, any of which may be null, to the provider so it can link the new
        // entry to its twincodes and space.
        factoryProvider.register(authenticator, twincodeFactoryId, twincodeInboundId, twincodeOutboundId, peerTwincodeOutboundId, spaceId);
        return authenticator;
    }
}
