package unnamed;

/**
 * A store of the engine's database that keeps the descriptors; it registers on the connection as it is built.
 */
public abstract class DescriptorRepository extends Migration {

    protected DescriptorRepository(ErrorHandler reporter, DatabaseConnection schema, String name, int version) {
        super(reporter, schema, name, version);
    }
}
