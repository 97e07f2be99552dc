/*
 * Callbacks for laying out a child view group and for each stage of a nested scroll, from start
 * and acceptance through pre-scroll to stop. The type argument is passed along with each scroll
 * stage.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callbacks for nested scrolling events.
 */
public interface NestedScrollCallbacks {

  void onLayoutChild(ViewGroup child, int left, int top, int right, int bottom,
                     int childCount);

  void onNestedPreScroll(int dx, int dy, int[] consumed, int type);

  boolean onStartNestedScroll(View child, View target, int axes,
                              int type);

  void onNestedScrollAccepted(View child, View target, int axes,
                              int type);

  void onStopNestedScroll(int type, View target);

}
