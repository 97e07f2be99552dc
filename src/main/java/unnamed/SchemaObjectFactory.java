package unnamed;

import java.util.UUID;

/**
 * A factory of repository objects that names the schema of the objects it makes.
 */
public interface SchemaObjectFactory extends ObjectFactory {

    UUID getSchemaId();
}
