/*
 * Consumer that marks a call connection as disconnected, with a cause derived from the stored
 * result code, and then destroys it. Every object it accepts must be a CallConnection, or the cast
 * throws.
 */
package unnamed;


import java.util.function.Consumer;

import org.evroren.twinme.calls.telecom.TelecomConnectionService;

public final class TelecomDisconnectConsumer implements Consumer
{
    public final TelecomConnectionService service;
    public final ResultCode resultCode;
    
    public TelecomDisconnectConsumer(final TelecomConnectionService service, final ResultCode resultCode) {
        this.service = service;
        this.resultCode = resultCode;
    }
    
    public Consumer andThen(final Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
    
    @Override
    public final void accept(final Object o) {
        final CallConnection callConnection = (CallConnection)o;
        callConnection.setDisconnected(TelecomConnectionService.toDisconnectCause(this.resultCode));
        // The disconnect cause is reported first, and only then does destroy() release the
        // connection.
        callConnection.destroy();
    }
}
