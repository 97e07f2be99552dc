package unnamed;

public final class ParameterSink extends ForwardingListener {
    public final ValueListener target2;

    public ParameterSink(ValueListener target) {
        super(target);
        // Keeps the target so float changes reach it through ValueListener.setFloatValue.
        this.target2 = target;
    }

    @Override
    public final void onFloatChanged(int index, float value) {
        ValueListener.setFloatValue(this.target2, index, value);
    }
}
