/*
 * Control that takes an expanded flag and an only-show-when-expanded flag.
 */
package unnamed;

public interface ExpandableControl extends BaseControl {
  void setOnlyShowWhenExpanded(boolean onlyShow);

  void setExpanded(boolean expanded);
}
