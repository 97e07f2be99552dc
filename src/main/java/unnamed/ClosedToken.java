/*
 * Channel state holding the Throwable it was closed with. Equality, hash and text all come from
 * that cause, which equals and hashCode call directly, so a cause is needed.
 */
package unnamed;

public final class ClosedToken extends ChannelState {
  public final Throwable cause;

  public ClosedToken(Throwable cause) {
    this.cause = cause;
  }

  @Override
  public final boolean equals(Object other) {
    return other instanceof ClosedToken && cause.equals(((ClosedToken)other).cause);
  }

  @Override
  public final int hashCode() {
    return cause.hashCode();
  }

  @Override
  public final String toString() {
    return "Closed(" + cause + ')';
  }
}
