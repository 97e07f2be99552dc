/*
 * Abstract sink that receives a value along with its dispatch context.
 */
package unnamed;

public abstract class ResultHandler
{
    public abstract void dispatch(final Object value, final DispatchContext context);
}
