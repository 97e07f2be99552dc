package unnamed;

/**
 * Code 0 tells the host that the row at value was chosen; any other code that its switch changed.
 * The host must be a CapabilitiesActivity or the cast throws.
 */
public final class DelayedCallRunnable implements Runnable {
    public final byte action;
    public final CapabilitiesAdapter target;
    public final int value;

    public DelayedCallRunnable(CapabilitiesAdapter annotation,
                               int value, byte action) {
        this.action = action;
        this.target = annotation;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((CapabilitiesActivity) this.target.host).onSettingSelected(this.value);
                break;

            default:
                ((CapabilitiesActivity) this.target.host).onSettingChanged(this.value);
                break;
        }
    }
}
