package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The repository schema of the account migration objects; DEFAULT is registered under their schema
 * id with schema version 1.
 */
public final class RepositoryKinds extends Envelope implements ObjectFactory {

    // our own class id: the code doesn't give the original's
    public static final RepositoryKinds DEFAULT = new RepositoryKinds(EventData.SCHEMA_ID, 1, 9, EventData.DEFAULT);

    public RepositoryKinds(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }
}
