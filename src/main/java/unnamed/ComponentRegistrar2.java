package unnamed;

/**
 * Builds the model loader of one model and data class pair; the factory hands out the loaders it
 * may delegate to.
 */
public interface ComponentRegistrar2 {

    ModelLoader build(MultiHandler factory);
}
