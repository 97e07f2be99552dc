package unnamed;

/**
 * A store of the engine's database that keeps the subscriptions; it registers on the connection as it is built.
 */
public abstract class SubscriptionRepository extends Migration {

    protected SubscriptionRepository(ErrorHandler reporter, DatabaseConnection schema, String name, int version) {
        super(reporter, schema, name, version);
    }
}
