/*
 * Adapter that forwards int and index change callbacks straight to the wrapped ValueListener
 * through its static notify helpers.
 */
package unnamed;

public class ForwardingListener extends CacheFileHelper
{
    public final ValueListener listener;
    
    public ForwardingListener(final ValueListener listener) {
        // The listener also goes to the superclass, together with the byte 8.
        super(listener, (byte)8);
        this.listener = listener;
    }
    
    @Override
    public final void onIntChanged(final int value) {
        ValueListener.notifyIntChanged(this.listener, value);
    }
    
    @Override
    public final void onIndexChanged(final int value) {
        ValueListener.notifyIndexChanged(this.listener, value);
    }
}
