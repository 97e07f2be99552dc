package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The repository schema of the images; DESCRIPTOR is registered under its schema id with schema
 * version 1 and class id 5.
 */
public final class ImageFactory extends Envelope implements ObjectFactory {

    public static final ImageFactory DESCRIPTOR = new ImageFactory(ImageMedia.SCHEMA_ID, 1, 5, SpaceSettingsFactory.INSTANCE);

    public ImageFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }
}
