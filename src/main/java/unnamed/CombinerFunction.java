/*
 * A two-argument folding step whose behavior is picked by the kind byte fixed at construction.
 * Depending on the kind, it joins resources into a comma-separated string, merges a resource into
 * a pipeline, or passes the first argument through. Any kind above 6 falls to the default branch,
 * which returns the first argument cast to SlotTable.
 */
package unnamed;

public final class CombinerFunction implements Operation {

    public final byte kind;

    public CombinerFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                Resource resource = (Resource) obj2;
                // Example: folding resources A then B from an empty string gives "A" and then "A,
                // B", so no separator comes before the first.
                return str.length() == 0 ? resource.toString() : str + ", " + resource;
            case 1:
                Pipeline pipeline = (Pipeline) obj;
                Resource resource2 = (Resource) obj2;
                // The pipeline with this resource's key taken out; if nothing else remains, the
                // resource stands alone.
                Pipeline remaining = pipeline.bind(resource2.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                if (remaining == emptyContext) {
                    return resource2;
                }
                ModeSwitch key = ModeSwitch.MODE_5;
                // A dispatcher element, if present, is pulled out and placed as the first part of
                // the combined result.
                CoroutineDispatcher dispatcher = (CoroutineDispatcher) remaining.create(key);
                if (dispatcher == null) {
                    return new CombinedPipeline(resource2, remaining);
                }
                Pipeline rest = remaining.bind(key);
                if (rest == emptyContext) {
                    return new CombinedPipeline(dispatcher, resource2);
                }
                return new CombinedPipeline(dispatcher, new CombinedPipeline(resource2, rest));
            case 2:
                Boolean bool = (Boolean) obj;
                // Unboxing throws NullPointerException on a null accumulator; otherwise the same
                // Boolean is returned and the resource is ignored.
                bool.booleanValue();
                Resource resource3 = (Resource) obj2;
                return bool;
            case 3:
                Pipeline chain = (Pipeline) obj;
                Resource resource5 = (Resource) obj2;
                return chain.chain(resource5);
            case 4:
                Pipeline context = (Pipeline) obj;
                Resource resource6 = (Resource) obj2;
                return context.chain(resource6);
            case 5:
                Resource resource7 = (Resource) obj2;
                // The resource is ignored and the accumulator passes through unchanged.
                return obj;
            case 6:
                // A non-null accumulator goes to ExtractorFactoryAdapter.throwClassCast; a null
                // one leads to null being returned.
                if (obj != null) {
                    ExtractorFactoryAdapter.throwClassCast();
                } else {
                    Resource resource8 = (Resource) obj2;
                }
                return null;
            default:
                SlotTable slotTable = (SlotTable) obj;
                Resource resource9 = (Resource) obj2;
                return slotTable;
        }
    }
}
