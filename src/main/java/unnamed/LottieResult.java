package unnamed;

/**
 * The outcome of loading an animation: its composition, or the error that stopped the load.
 */
public final class LottieResult {
    public final AnimationComposition value;
    public final Throwable exception;

    public LottieResult(AnimationComposition value) {
        this.value = value;
        this.exception = null;
    }

    public LottieResult(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }
}
