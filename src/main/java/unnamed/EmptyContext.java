package unnamed;

import java.util.Objects;

public final class EmptyContext implements Resource, Decorator {
  public static final EmptyContext INSTANCE = new EmptyContext();

  /**
   * Applies the operation exactly once, with this element.
   */
  @Override
  public Object apply(Object initial, Operation operation) {
    return operation.invoke(initial, this);
  }

  @Override
  public Pipeline bind(Decorator key) {
    // Removing its own key gives EmptyPipeline; any other key leaves this element unchanged.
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
    // Answers only to its own key and returns null for any other.
    if (Objects.equals(this, key)) {
      return this;
    }
    return null;
  }
}
