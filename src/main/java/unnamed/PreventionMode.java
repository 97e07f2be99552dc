/*
 * Three prevention modes; their ordinals follow declaration order, 0 to 2.
 */
package unnamed;

public enum PreventionMode {
  ALLOW,
  PREVENT_WHEN_EMPTY,
  PREVENT
}
