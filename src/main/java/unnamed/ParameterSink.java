/*
 * Listener that forwards to a target and routes float changes to it through the static
 * ValueListener.setFloatValue helper.
 */
package unnamed;

public final class ParameterSink extends ForwardingListener {
    public final ValueListener target;

    public ParameterSink(ValueListener target) {
        super(target);
        this.target = target;
    }

    @Override
    public final void onFloatChanged(int index, float value) {
        ValueListener.setFloatValue(this.target, index, value);
    }
}
