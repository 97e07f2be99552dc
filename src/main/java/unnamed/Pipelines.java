package unnamed;

/** Joins two pipelines: each element of the second one replaces the element of the same key in the first. */
public final class Pipelines {

    public static Pipeline combine(Pipeline pipeline, Pipeline context) {
        if (context == EmptyPipeline.INSTANCE) {
            return pipeline;
        }
        return (Pipeline) context.apply(pipeline, new CombinerFunction((byte) 1));
    }
}
