/*
 * Callback for several listener interfaces on a TwinmeContext, with a type byte choosing how
 * onResult behaves. Filtering ignores the type and always asks the context whether a space is
 * accepted. Results are acted on only when the status is SUCCESS.
 */
package unnamed;

import org.evroren.twinme.notificationCenter.NotificationReceiver;

public final class SwitchListener implements SubscriptionMarker, RequestResultCallback, MetadataListener {
    public final byte type;
    public final TwinmeContext owner;

    public SwitchListener(TwinmeContext twinmeContext, byte b) {
        this.type = b;
        this.owner = twinmeContext;
    }

    @Override
    public boolean handleFilter(Space space) {
        byte b = this.type;
        return this.owner.accepts(space);
    }

    @Override
    public void onResult(ErrorCode status, Object obj) {
        byte b = this.type;
        ErrorCode errorCode = ErrorCode.SUCCESS;
        switch (b) {
            case 0:
                DatabaseObject databaseObject = (DatabaseObject) obj;
                int marker = NotificationReceiver.MARKER;
                // Type 0 needs a non-null object with a descriptor id; only then does it hand a
                // DescriptorActionTask to the context's executor.
                if (status == errorCode && databaseObject != null) {
                    DescriptorId descriptorId = databaseObject.descriptorId;
                    if (descriptorId != null) {
                        TwinmeContext twinmeContext = this.owner;
                        twinmeContext.executor.execute(new DescriptorActionTask(twinmeContext, 0L, descriptorId, (byte) 2));
                    }
                }
                return;
            default:
                Connection connection = (Connection) obj;
                // Other types keep the connection only when it is a ServerConnection, storing it
                // on the context; instanceof also rules out null.
                if (status == errorCode && (connection instanceof ServerConnection)) {
                    ServerConnection serverConnection = (ServerConnection) connection;
                    TwinmeContext twinmeContext2 = this.owner;
                    twinmeContext2.serverConnection = serverConnection;
                    if (!serverConnection.content.isEmpty()) {
                        ServerConnection serverConnection2 = twinmeContext2.serverConnection;
                        serverConnection2.content = serverConnection2.content;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
