/*
 * Adapts one service result into a lookup on the context's call requests, chosen by a kind byte.
 * Kind 0 ignores the result list and returns the call request stored under the id. Kind 1 returns
 * the profile of the call request whose peer id matches. Any other kind treats the result as a
 * group and asks the context to fetch its contact. Misses are reported as ITEM_NOT_FOUND.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public final class ItemFetchHandler implements ResultCallback {
    public final byte kind;

    public final ResultCallback callback;
    public final TwinmeContext service;
    public final UUID requestId;

    public ItemFetchHandler(TwinmeContext context, UUID uuid, ResultCallback callback, byte kind) {

        this.kind = kind;
        this.service = context;
        this.requestId = uuid;
        this.callback = callback;
    }

    @Override
    public void onResult(ErrorCode status, Object object) {
        switch (this.kind) {
            case 0:
                var service = this.service;
                var uuid = this.requestId;
                var result = (List<?>) object;
                CallRequest value;
                // The map is read under its own lock because other threads change the call
                // requests.
                synchronized (service.callRequests) {
                    value = service.callRequests.get(uuid);
                }
                // The incoming status and list are not checked, so a found request reports SUCCESS
                // even if the fetch failed.
                if (value != null) {
                    callback.onResult(ErrorCode.SUCCESS, value);
                } else {
                    callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                }
                return;

            case 1:
                service = this.service;
                uuid = this.requestId;
                var datas = (List<Object>) object;
                Contact contact = null;
                synchronized (service.callRequests) {
                    // A linear scan under the lock. The first match in the map's iteration order
                    // wins, and its profile may be null, which also yields ITEM_NOT_FOUND.
                    for (var request : service.callRequests.values()) {
                        if (uuid.equals(request.peerId)) {
                            contact = request.profile;
                            break;
                        }
                    }
                }

                if (contact != null) {
                    callback.onResult(ErrorCode.SUCCESS, contact);
                } else {
                    callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
                }
                return;

            default:
                service = this.service;
                uuid = this.requestId;
                var group = (Group) object;
                // A null group passes the original status through, while a non-null group is
                // resolved through the adapter tagged 0.
                if (group != null) {
                    service.fetchContact(group, uuid, new TypedCallbackAdapter(callback, (byte) 0));
                } else {
                    callback.onResult(status, null);
                }
                return;
        }
    }
}
