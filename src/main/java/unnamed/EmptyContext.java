/*
 * A pipeline element that answers only to itself as a key. get and create return this for an equal
 * key and null for any other; bind with that key leaves EmptyPipeline.INSTANCE, and with any other
 * key leaves this unchanged. apply hands the initial value and this element to the operation in a
 * single call, and chain joins through Pipelines.combine.
 */
package unnamed;

import java.util.Objects;

public final class EmptyContext implements Element, Decorator {
  public static final EmptyContext INSTANCE = new EmptyContext();

  @Override
  public Object apply(Object initial, Operation operation) {
    return operation.invoke(initial, this);
  }

  @Override
  public Pipeline bind(Decorator key) {
    // The class does not override equals, so only this same object matches as a key.
    return Objects.equals(this, key) ? EmptyPipeline.INSTANCE : this;
  }

  // This element is its own key
  @Override
  public Decorator getKey() {
    return this;
  }

  @Override
  public Pipeline chain(Pipeline context) {
    return Pipelines.combine(this, context);
  }

  @Override
  public Resource get(Decorator key) {
    if (Objects.equals(this, key)) {
      return this;
    }
    return null;
  }

  // The context operations under their other names act as the ones above.
  @Override
  public Element create(Decorator key) {
    return Objects.equals(this, key) ? this : null;
  }

  @Override
  public Object fold(Object initial, Operation operation) {
    return apply(initial, operation);
  }

  @Override
  public Pipeline minusKey(Decorator key) {
    return bind(key);
  }

  @Override
  public Pipeline plus(Pipeline context) {
    return chain(context);
  }
}
