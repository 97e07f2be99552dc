/*
 * BaseSetting subclass with no state or behaviour of its own beyond a no-argument constructor.
 */
package unnamed;

public final class DefaultSettings extends BaseSetting {
  public DefaultSettings() {
  }
}
