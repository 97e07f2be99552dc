package unnamed;

/**
 * A migration that owns tables of its own: it is given the statement that creates its first table,
 * which subclasses run first when they create their schema.
 */
public abstract class BaseDatabaseProvider extends Migration {

    public final DatabaseConnection mDatabase;
    public final ErrorHandler mErrorHandler;
    public final String mCreateTableSql;

    public BaseDatabaseProvider(ErrorHandler reporter, DatabaseConnection schema, String createTableSql, int version) {
        super(reporter, schema, createTableSql, version);
        this.mDatabase = schema;
        this.mErrorHandler = reporter;
        this.mCreateTableSql = createTableSql;
    }
}
