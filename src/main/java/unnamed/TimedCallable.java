package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Asks the billing connection for the purchases; the answer goes to the state task.
 */
public final class TimedCallable implements Callable<Object> {
    public final BillingConnection connection;
    public final ApplyStateTask stateTask;

    public TimedCallable(BillingConnection connection, ApplyStateTask stateTask) {
        this.connection = connection;
        this.stateTask = stateTask;
    }

    @Override
    public Object call() {
        // No billing service is bound: the query is answered unavailable, without purchases.
        this.stateTask.onResult(BillingConnection.unavailable(), new ArrayList<>());
        return null;
    }
}
