package unnamed;

import java.util.List;

/**
 * Reads the account migration object of the repository and gives it to the callback; ITEM_NOT_FOUND
 * when there is none, unless the scanner asks: then it is made.
 */
public final class StateRequest {

    public final TwinmeContext context;
    public final RequestResultCallback callback;

    public StateRequest(TwinmeContext context, RequestResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void run() {
        List objects = this.context.evroren.repositoryService.listObjects(EventData.SCHEMA_ID);
        for (Object object : objects) {
            if (object instanceof EventData) {
                this.callback.onResult(ErrorCode.SUCCESS, object);
                return;
            }
        }
        // The scanner makes this device's migration object when there is none yet.
        if (this.callback instanceof AccountMigrationCallback) {
            new CreateAccountMigrationExecutor(this.context, (AccountMigrationCallback) this.callback).start();
            return;
        }
        this.callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
    }
}
