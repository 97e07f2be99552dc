package unnamed;

/**
 * How an animation drawable follows its animator: ENABLED only redraws, the others push the
 * progress to the layers at once; AUTOMATIC is the default.
 */
public enum AnimatorUpdateMode {
    AUTOMATIC,
    ENABLED,
    DISABLED
}
