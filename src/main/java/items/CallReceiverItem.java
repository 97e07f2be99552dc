package items;

import androidx.annotation.NonNull;

import unnamed.CallReceiver;

/**
 * A call receiver (an external call link) as a row of the external calls list.
 */
public class CallReceiverItem {

    @NonNull
    private final CallReceiver callReceiver;

    public CallReceiverItem(@NonNull CallReceiver callReceiver) {

        this.callReceiver = callReceiver;
    }

    @NonNull
    public CallReceiver getOriginator() {

        return callReceiver;
    }
}
