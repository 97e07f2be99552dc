package unnamed;

/**
 * The inset a card keeps around its content for its shadow and, when its content must not
 * overlap the rounded corners, for the part of each corner the content would cover.
 */
public final class CardPadding {
    // The share of the corner radius a square content corner reaches into the round corner.
    public static final double CORNER_SHARE = 1.0d - Math.cos(Math.toRadians(45.0d));
    // The shadow falls lower than it reaches sideways.
    public static final float VERTICAL_SHADOW_FACTOR = 1.5f;

    private CardPadding() {
    }

    public static float horizontal(float shadowSize, float radius, boolean preventCornerOverlap) {
        return preventCornerOverlap ? (float) (shadowSize + CORNER_SHARE * radius) : shadowSize;
    }

    public static float vertical(float shadowSize, float radius, boolean preventCornerOverlap) {
        float shadow = shadowSize * VERTICAL_SHADOW_FACTOR;
        return preventCornerOverlap ? (float) (shadow + CORNER_SHARE * radius) : shadow;
    }
}
