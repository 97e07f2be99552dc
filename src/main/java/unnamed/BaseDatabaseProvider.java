package unnamed;

/**
 * A migration that keeps its own table, named after the provider, beside the tables it adds;
 * subclasses run mCreateTableSql first when they create their schema.
 */
public abstract class BaseDatabaseProvider extends Migration {

    public final DatabaseConnection mDatabase;
    public final ErrorHandler mErrorHandler;
    public final String mCreateTableSql;

    public BaseDatabaseProvider(ErrorHandler reporter, DatabaseConnection schema, String name, int version) {
        super(reporter, schema, name, version);
        this.mDatabase = schema;
        this.mErrorHandler = reporter;
        this.mCreateTableSql = "CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY, version INTEGER NOT NULL)";
    }
}
