/*
 * Builds render content from a target, an animation composition and its host.
 */
package unnamed;

public interface ProcessorFactory {

    RenderContent create(ActionTarget target, AnimationComposition composition, AnimationHost drawable);
}
