/*
 * Switches a call between held and active. accept casts its argument to CallConnection and calls
 * either setOnHold or setActive on it, chosen by the byte fixed at construction.
 */
package unnamed;

import android.telecom.Connection;


import java.util.function.Consumer;

public final class CallHoldConsumer implements Consumer {
    // 0 puts the call on hold, any other value makes it active.
    public final byte type;

    public CallHoldConsumer(byte type) {
        this.type = type;
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }

    @Override
    public final void accept(Object obj) {
        // Any object that is not a CallConnection fails here with a ClassCastException.
        Connection connection = (CallConnection) obj;
        switch (this.type) {
            case 0:
                connection.setOnHold();
                return;
            default:
                connection.setActive();
                return;
        }
    }
}
