package unnamed;

import java.util.ArrayList;

/**
 * Refreshes a group's members: the group is loaded again, and its refresh time kept so that the
 * next refresh waits a day. The callback gets the group, or the error.
 */
public final class SourceRefresh implements Runnable {
    public final TwinmeContext context;
    public final ContactInfo group;
    public final RequestResultCallback callback;

    public SourceRefresh(TwinmeContext context, ContactInfo group, RequestResultCallback callback) {
        this.context = context;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public void run() {
        context.loadObject(group.getId(), ContactInfo.SCHEMA_ID, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                ArrayList<AttributeNameValue> refreshTime = new ArrayList<>();
                refreshTime.add(new StringAttribute("refreshTime", Long.toString(System.currentTimeMillis())));
                group.addProperties(new ListAttribute("properties", refreshTime));
            }
            callback.onResult(errorCode, result);
        });
    }
}
