package unnamed;

import java.util.List;

/**
 * Work handed on with its result. Built with a callback and an error code, it runs to give the
 * callback that code; built with a list screen and a group, it gets the group's members and shows
 * them in the list.
 */
public final class CallbackTask implements Runnable, RequestResultCallback {
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final byte mode;

    public CallbackTask(RequestResultCallback callback, ErrorCode errorCode, byte mode) {
        this.target = callback;
        this.argument = errorCode;
        this.extra = null;
        this.mode = mode;
    }

    public CallbackTask(ConnectionState state, ContactInfo group, GroupDescriptor groupDescriptor, byte mode) {
        this.target = state;
        this.argument = group;
        this.extra = groupDescriptor;
        this.mode = mode;
    }

    @Override
    public void run() {
        ((RequestResultCallback) target).onResult((ErrorCode) argument, null);
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS || !(result instanceof List)) {
            return;
        }
        ConnectionState state = (ConnectionState) target;
        for (Object member : (List) result) {
            state.updateMember(member, false);
        }
        state.notifyChanged();
    }
}
