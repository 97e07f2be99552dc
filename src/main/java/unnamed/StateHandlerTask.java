/*
 * Runnable that hands its stored handler and argument to one of two static
 * BackgroundThreadStateHandler methods, chosen by id each time it runs.
 */
package unnamed;

import androidx.media3.common.util.BackgroundThreadStateHandler;

public final class StateHandlerTask implements Runnable {

    public final byte id;

    public final BackgroundThreadStateHandler handler;

    public final Object argument;

    public StateHandlerTask(final BackgroundThreadStateHandler handler, final Object argument, final byte id) {

        this.id = id;
        this.handler = handler;
        this.argument = argument;
    }

    @Override
    public void run() {

        switch (this.id) {

            case 0:
                BackgroundThreadStateHandler.b(this.handler, this.argument);
                break;

            // Every id other than 0 takes this branch, not just 1.
            default:
                BackgroundThreadStateHandler.c(this.handler, this.argument);
        }
    }
}
