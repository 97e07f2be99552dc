package unnamed;

public final class EaseOutInterpolator extends MultiServiceHandler {

    @Override
    public final float getScale(float normalizedProgress) {
        // Scale comes from lerp between 0.4 and 1.0 at the given progress.
        return GeometryUtils.lerp(0.4F, 1.0F, normalizedProgress);
    }

    public EaseOutInterpolator(byte n) {
        // The byte code is passed unchanged to the base handler.
        super(n);
    }
}
