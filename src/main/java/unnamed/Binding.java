/*
 * Immutable pair that ties an annotation entry to an integer index, both fixed when it is built.
 */
package unnamed;

public final class Binding {

    /**
     * Target reaction.
     */
    public final AnnotationEntry target;
    public final int index;

    public Binding(AnnotationEntry target, int idx) {
        this.target = target;
        this.index = idx;
    }

}
