/*
 * Gives Predicate its and, or and negate by wrapping this predicate in new anonymous ones, so
 * subclasses only implement test. Each combinator evaluates this predicate first and, with Java's
 * short-circuit operators, consults the other only when needed.
 */
package org.webrtc;

public abstract class DefaultPredicate<T> implements Predicate<T> {
  @Override
  public Predicate<T> and(Predicate<? super T> other) {
    // When this predicate fails, other is not evaluated.
    return new DefaultPredicate<T>() {
      @Override
      public boolean test(final T o) {
        return DefaultPredicate.this.test(o) && other.test(o);
      }
    };
  }

  @Override
  public Predicate<T> or(Predicate<? super T> other) {
    // When this predicate passes, other is not evaluated.
    return new DefaultPredicate<T>() {
      @Override
      public boolean test(final T o) {
        return DefaultPredicate.this.test(o) || other.test(o);
      }
    };
  }

  @Override
  public DefaultPredicate<T> negate() {
    return new DefaultPredicate<T>() {
      @Override
      public boolean test(final T o) {
        return !DefaultPredicate.this.test(o);
      }
    };
  }
}
