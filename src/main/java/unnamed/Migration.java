/*
 * Base for a database component that owns a table. The constructor registers the instance in the
 * schema's migrations list and, for five known subclasses, in a typed field on the schema. execute
 * runs a Change in a fresh Transaction and commits it. By default, onCreate and onUpgrade drop the
 * table named by name.
 */
package unnamed;

public abstract class Migration {
    public final DatabaseConnection schema;
    public final ErrorHandler reporter;
    public final String name;
    public final int version;

    public Migration(ErrorHandler reporter, DatabaseConnection schema, String name, int version) {
        this.reporter = reporter;
        this.schema = schema;
        this.name = name;
        this.version = version;
        // Registration happens before any subclass constructor body runs, so until that finishes
        // the schema holds a partly built object.
        schema.migrations.add(this);
        // The checks are exclusive, so an instance matching more than one type fills only the
        // first matching field.
        if (this instanceof TwincodeRepository) {
            TwincodeRepository repository = (TwincodeRepository) this;
            schema.twincodeRepository = repository;
        } else if (this instanceof ConversationStore) {
            ConversationStore store = (ConversationStore) this;
            schema.conversationStore = store;
        } else if (this instanceof GroupStore) {
            GroupStore store = (GroupStore) this;
            schema.groupStore = store;
        } else if (this instanceof SubscriptionRepository) {
            SubscriptionRepository store = (SubscriptionRepository) this;
            schema.subscriptionRepository = store;
        } else if (this instanceof DescriptorRepository) {
            DescriptorRepository store = (DescriptorRepository) this;
            schema.descriptorRepository = store;
        }
    }

    /**
     * Any Exception, including one from commit or close, goes to reporter instead of reaching the
     * caller. An Error still escapes, because it is rethrown and the outer catch takes only
     * Exception.
     */
    public final void execute(Change change) {
        try {
            Transaction transaction = openSession();

            try {
                transaction.apply(change);
                transaction.commit();
            } catch (Throwable e) {
                try {
                    transaction.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }

                throw e;
            }

            // Closed here only after a successful commit; the failure path closes inside the
            // catch.
            transaction.close();
        } catch (Exception e2) {
            reporter.report(e2);
        }
    }

    public final int getVersion() {
        return version;
    }

    public void onCreate(Transaction transaction) {
        transaction.dropTable(name);
    }

    /**
     * Drops the table whatever the two version numbers are.
     */
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {
        transaction.dropTable(name);
    }

    public final Transaction openSession() {
        return new Transaction(schema);
    }
}
