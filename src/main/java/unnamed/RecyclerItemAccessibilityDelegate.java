/*
 * Serves as the accessibility delegate for a RecyclerView's item views. Each callback looks the
 * host view up in a weak map of per-view delegates; a registered delegate takes the call,
 * otherwise the base class or its platformDelegate handles it. Node-info setup and actions first
 * check the helper's recycler view: when Q() is true or it has no layout manager, both fall back
 * to the default handling without consulting the map, and otherwise node info is first filled by
 * the layout manager's a0.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * Accessibility delegate for the item views of a {@link RecyclerView}; forwards to a delegate
 * registered for the view when there is one.
 */
public final class RecyclerItemAccessibilityDelegate extends ViewAccessibilityDelegate {

  public final RecyclerViewAccessibilityHelper helper;
  /**
   * Weak keys let an item view's entry go away once the view is collected; with an empty map every
   * call takes the default path.
   */
  public final WeakHashMap<View, ViewAccessibilityDelegate> delegates = new WeakHashMap<>();

  public RecyclerItemAccessibilityDelegate(RecyclerViewAccessibilityHelper helper) {
    this.helper = helper;
  }

  @Override
  public CacheFileHelper getAccessibilityNodeProvider(View host) {
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      return delegate.getAccessibilityNodeProvider(host);
    }
    return super.getAccessibilityNodeProvider(host);
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      return delegate.dispatchPopulateAccessibilityEvent(host, event);
    }
    // With no per-view delegate, this and onRequestSendAccessibilityEvent call platformDelegate
    // directly rather than super.
    return platformDelegate.dispatchPopulateAccessibilityEvent(host, event);
  }

  @Override
  public boolean onRequestSendAccessibilityEvent(
      ViewGroup host, View child, AccessibilityEvent event) {
    // The lookup uses the parent host, not the child, so only a delegate registered for the host
    // view receives child requests.
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }
    return platformDelegate.onRequestSendAccessibilityEvent(host, child, event);
  }

  @Override
  public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      delegate.onInitializeAccessibilityEvent(host, event);
    } else {
      super.onInitializeAccessibilityEvent(host, event);
    }
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
    final AccessibilityNodeInfo nodeInfo = info.nodeInfo;
    final RecyclerViewAccessibilityHelper helper = this.helper;
    if (helper.recyclerView.Q()
        || helper.recyclerView.getLayoutManager() == null) {
      // The fallback hands the platform delegate the raw AccessibilityNodeInfo unwrapped from
      // info.
      platformDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
      return;
    }
    // The layout manager fills the wrapper first, so a per-view delegate running next sees and can
    // change those values.
    helper.recyclerView.getLayoutManager().a0(host, info);
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      delegate.onInitializeAccessibilityNodeInfo(host, info);
    } else {
      platformDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
    }
  }

  @Override
  public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      delegate.onPopulateAccessibilityEvent(host, event);
    } else {
      super.onPopulateAccessibilityEvent(host, event);
    }
  }

  @Override
  public boolean performAccessibilityAction(View host, int action, Bundle args) {
    final RecyclerViewAccessibilityHelper helper = this.helper;
    if (helper.recyclerView.Q()
        || helper.recyclerView.getLayoutManager() == null) {
      // Actions fall back to the base class here, bypassing any per-view delegate.
      return super.performAccessibilityAction(host, action, args);
    }
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      // A delegate that declines the action does not fall back to super; the method then returns
      // false.
      if (delegate.performAccessibilityAction(host, action, args)) {
        return true;
      }
    } else if (super.performAccessibilityAction(host, action, args)) {
      return true;
    }
    androidx.recyclerview.widget.g layoutInfo = helper.recyclerView.getLayoutManager().b.g;
    return false;
  }

  @Override
  public void sendAccessibilityEvent(View host, int eventType) {
    // Sending events follows the same lookup, with super as the fallback.
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      delegate.sendAccessibilityEvent(host, eventType);
    } else {
      super.sendAccessibilityEvent(host, eventType);
    }
  }

  @Override
  public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
    final ViewAccessibilityDelegate delegate = delegates.get(host);
    if (delegate != null) {
      delegate.sendAccessibilityEventUnchecked(host, event);
    } else {
      super.sendAccessibilityEventUnchecked(host, event);
    }
  }
}
