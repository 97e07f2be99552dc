/*
 * Runs one notification of a context listener, chosen by kind, by queueing a task for each
 * observer of the twinme context on the context's executor. Kinds 0 to 2 and the default each send
 * a different action code to every observer. Kind 1 also marks the context disconnected and then
 * sends the current state with code 13. The default ends by updating the manager.
 */
package unnamed;

import java.util.Iterator;

public final class ListenerNotifier implements Runnable{
    public final byte kind;
    public final ContextListener owner;
    public ListenerNotifier(ContextListener listener,byte b){
        kind=b;
        owner=listener;
    }
    @Override
    public final void run(){
        TwinmeContext context;
        byte b=kind;
        ContextListener listener=owner;
        switch (b){
            case 0->{
                context=listener.twinmeContext;
                for (EvrorenEventObserver obs : context.observers) {
                    context.executor.execute(new CallActionTask(obs, (byte) 3));
                }
            }
            case 1->{
                context=listener.twinmeContext;
                // The flag is cleared before any observer task is queued.
                context.connected=false;
                for (EvrorenEventObserver obs : context.observers) {
                    context.executor.execute(new CallActionTask(obs, (byte) 4));
                }
                // The state is read once, so every observer is queued with the same value.
                int i=context.evroren.getState();
                Iterator it=context.observers.iterator();
                while(it.hasNext()){
                    EvrorenEventObserver obs=(EvrorenEventObserver) it.next();
                    context.executor.execute(new IntValueTask(obs,i,(byte)13));
                }
            }
            case 2->{
                context=listener.twinmeContext;

                for (EvrorenEventObserver obs : context.observers) {
                    context.executor.execute(new CallActionTask(obs, (byte) 1));
                }

            }
            default->{
                context=listener.twinmeContext;
                for (EvrorenEventObserver obs : context.observers) {
                    context.executor.execute(new CallActionTask(obs, (byte) 2));
                }
                context.evroren.manager.update();
            }
        }
    }
}
