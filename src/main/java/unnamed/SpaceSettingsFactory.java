/*
 * Factory that creates and updates Space objects, either from stored fields or from a list of
 * named attributes. createFromAttributes takes the name, description and two twincode ids out of
 * the attributes, builds the Space and binds it through the factory provider.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A factory for Space entries. The shared INSTANCE is registered under Space.SCHEMA_ID with schema
 * version 1 and class id 4, and passes no owner factory to the envelope.
 */
public final class SpaceSettingsFactory extends Envelope implements ObjectFactory {

    public static final SpaceSettingsFactory INSTANCE;

    static {

        // The other factories name this one as the factory of the spaces that own their objects;
        // a space belongs to no other object.
        INSTANCE = new SpaceSettingsFactory(Space.SCHEMA_ID, 1, 4, null);
    }

    public SpaceSettingsFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }

    @NonNull
    @Override
    public ContactEntry createObject(@NonNull TableRowId tableRowId, @NonNull UUID uuid, long cre, String name, String description, @NonNull ArrayList arrayList, long mod) {

        // The attribute list and the cre and mod values are passed straight to the Space.
        return new Space(tableRowId, uuid, cre, name, description, arrayList, mod);
    }

    /**
     * The entry is cast to Space, so any other ContactEntry type throws ClassCastException.
     */
    @Override
    public void updateAttributes(@NonNull ContactEntry contactEntry, String name, String description, @NonNull List list, long mod) {

        ((Space) contactEntry).update(name, description, list, mod);
    }

    /**
     * retrieveTwincodes and deleteAuthenticator intentionally do nothing for spaces.
     */
    @Override
    public void retrieveTwincodes(@NonNull TwinmeContext twinmeContext, @NonNull ContactEntry contactEntry, @NonNull Listener listener) {
    }

    @Override
    public void deleteAuthenticator(@NonNull TwinmeContext twinmeContext, @NonNull ContactEntry contactEntry, @NonNull Listener listener) {
    }

    @Override
    public ContactEntry createFromAttributes(@NonNull FactoryProvider factoryProvider, @NonNull TableRowId twincodeOutbound, @NonNull UUID proxyId, @NonNull UUID peerTwincodeOutboundId, long cre, @NonNull List attributes) {

        UUID twincodeInboundId = null;
        UUID twincodeOutboundId = null;
        String name = null;
        String description = null;
        // Only StringAttribute values are read; an attribute of another type or with any other
        // name is ignored, and a repeated name overwrites the earlier value.
        for (AttributeNameValue attribute : (List<AttributeNameValue>) attributes) {
            switch (attribute.name) {
                case "name":
                    if (attribute instanceof StringAttribute)
                        name = (String) attribute.value;
                    break;

                // spaceTwincodeId becomes the inbound twincode id and settingsId the outbound one,
                // both parsed as UUIDs.
                case "spaceTwincodeId":
                    if (attribute instanceof StringAttribute)
                        twincodeInboundId = org.evroren.evroren.util.UuidUtils.parse((String) ((StringAttribute) attribute).value);
                    break;

                case "settingsId":
                    if (attribute instanceof StringAttribute)
                        twincodeOutboundId = org.evroren.evroren.util.UuidUtils.parse((String) ((StringAttribute) attribute).value);
                    break;

                case "description":
                    if (attribute instanceof StringAttribute)
                        description = (String) attribute.value;
                    break;
            }
        }

        // cre is passed as both the creation value and the modification value, and the full
        // attribute list is kept, not only the four fields read above.
        Space space = new Space(twincodeOutbound, proxyId, cre, name, description, attributes, cre);
        // Twincode ids that were not found in the attributes are bound as null.
        factoryProvider.bind(space, null, peerTwincodeOutboundId, null, twincodeInboundId, twincodeOutboundId);
        return space;
    }
}
