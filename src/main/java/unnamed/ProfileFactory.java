package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The repository schema of the profiles; DESCRIPTOR is registered under its schema id with schema
 * version 1 and class id 3.
 */
public final class ProfileFactory extends Envelope implements ObjectFactory {

    public static final ProfileFactory DESCRIPTOR = new ProfileFactory(UUID.nameUUIDFromBytes("Profile".getBytes()), 1, 3, SpaceSettingsFactory.INSTANCE);

    public ProfileFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }

    /**
     * Makes the profiles from their rows: the name, the description and the properties as stored.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        ImageData profile = new ImageData(rowId, uuid, creationDate, modificationDate);
        profile.name = name;
        profile.description = description;
        for (AttributeNameValue attribute : attributes) {
            if (attribute instanceof ListAttribute && "properties".equals(attribute.name)) {
                profile.addProperties((ListAttribute) attribute);
            }
        }
        return profile;
    }

    /**
     * Makes a profile restored from a backup from its attributes, bound to its twincodes by their
     * ids.
     */
    @Override
    public ContactEntry createFromAttributes(FactoryProvider factoryProvider, TableRowId rowId, UUID uuid, UUID twincodeInboundId, long creationDate, List<AttributeNameValue> attributes) {

        Profile profile = (Profile) createObject(rowId, uuid, creationDate, AttributeNameValue.getString("name", attributes),
                AttributeNameValue.getString("description", attributes), new ArrayList<>(attributes), creationDate);
        factoryProvider.register(profile, null, AttributeNameValue.getUuid("twincodeInboundId", attributes), AttributeNameValue.getUuid("twincodeOutboundId", attributes),
                AttributeNameValue.getUuid("peerTwincodeOutboundId", attributes), AttributeNameValue.getUuid("spaceId", attributes));
        return profile;
    }
}
