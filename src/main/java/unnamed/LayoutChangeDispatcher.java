/*
 * One layout-change listener serves three kinds of target, and kind picks both the branch and the
 * cast of target. For kind 0, a carousel layout manager gets a posted task when the view's size
 * changes. For kind 1, a conversation screen is scrolled to its newest item, its empty view is
 * toggled, and its action and reaction menus are placed next to the selected item. For every other
 * kind, a board fragment's adapter is refreshed. The target must have the type that its kind casts
 * to.
 */
package unnamed;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.ui.PlayerControlView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
    public final byte kind;
    public final Object target;

    public LayoutChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // Only a change of width or height counts here; a view that moves without resizing
                // is ignored.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    v.post(new TaggedRunnable(carouselLayoutManager, (byte) 7));
                    break;
                }
                break;
            case 1:
                ConversationActivity conversationActivity = (ConversationActivity) target;
                final ArrayList<ConversationItem> items = conversationActivity.items;
                // Unlike kind 0, any moved edge triggers the scroll, including a shift with no
                // change of size.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Once laid out again, the list shows its newest item.
                    conversationActivity.listContainer.post(() -> conversationActivity.listView.scrollToPosition(items.size() - 1));
                }

                // The empty view is hidden once the list has any height, and shown only when the
                // list has no height and holds exactly one item.
                if (conversationActivity.listView.getHeight() != 0) {
                    conversationActivity.emptyView.setVisibility(View.GONE);
                } else if (items.size() == 1) {
                    conversationActivity.emptyView.setVisibility(View.VISIBLE);
                }

                if (conversationActivity.menuVisible) {
                    ConversationItem conversationItem = conversationActivity.selectedItem;
                    if (conversationItem != null) {
                        int position = -1;
                        // Searches from the newest item back and takes the last match on
                        // descriptorId; position stays -1 if the selected item is gone.
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (items.get(i).descriptorId.equals(conversationItem.descriptorId)) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            // The layout manager is asked for the view at one past the item's
                            // index in items.
                            View viewHolder = conversationActivity.layoutManager.findViewByPosition(position + 1);
                            float settingsViewY;
                            if (viewHolder != null) {
                                // Adds the item, list and container offsets to get the item's y
                                // within the screen.
                                float viewY = viewHolder.getY() + conversationActivity.listView.getY() + conversationActivity.listContainer.getY();
                                final boolean reverse;

                                final int statusBarHeight = conversationActivity.getActionMenuHeight();
                                final DisplayMetrics dm = conversationActivity.getResources().getDisplayMetrics();
                                // If the menu would run past the screen bottom, it goes above the
                                // item instead. Example: heightPixels 2000, menu height 300, viewY
                                // 1800 and item height 100 give 2200 > 2000, so settingsViewY =
                                // 1500. If that value is negative, the menu is centred.
                                if (viewY + viewHolder.getHeight() + statusBarHeight > dm.heightPixels) {
                                    reverse = true;
                                    settingsViewY = viewY - statusBarHeight;
                                    if (settingsViewY < 0) {
                                        settingsViewY = (float) (dm.heightPixels - statusBarHeight) / 2;
                                    }
                                } else {
                                    reverse = false;
                                    settingsViewY = viewY + viewHolder.getHeight();
                                }
                                conversationActivity.actionMenuView.setY(settingsViewY);

                                float contextMenuY;
                                if (reverse) {
                                    // Example: with settingsViewY 1500 and item height 100, the
                                    // reaction menu goes to 1400 less the reaction margin.
                                    contextMenuY = settingsViewY - viewHolder.getHeight() - ConversationActivity.menuReactionMargin;
                                } else {
                                    contextMenuY = viewY + viewHolder.getHeight();
                                }
                                // A reaction menu that would start inside the action menu's band,
                                // or above the screen top, is moved just below the action menu.
                                // One below the footer is pinned 18 scaled pixels under the
                                // footer's y.
                                if (contextMenuY < settingsViewY + statusBarHeight && contextMenuY > settingsViewY || contextMenuY < 0) {
                                    contextMenuY = settingsViewY + statusBarHeight;
                                } else if (contextMenuY > conversationActivity.footerView.getY()) {
                                    contextMenuY = conversationActivity.footerView.getY() + 18F * Theme.scale;
                                }
                                conversationActivity.menuReactionView.setY(contextMenuY);

                                // Peer items put both menus at the left margin, shifted past the
                                // avatar unless it is hidden. Other items right-align them,
                                // leaving 6.93% of the width as a margin.
                                if (conversationActivity.selectedItem.isPeerItem()) {
                                    final float x = conversationActivity.hideAvatar ?
                                            Theme.itemMargin :
                                            Theme.itemMargin + Theme.avatarMargin + ConversationItemBase.AVATAR_SIZE;

                                    conversationActivity.actionMenuView.setX(x);
                                    conversationActivity.menuReactionView.setX(x);
                                } else {
                                    conversationActivity.actionMenuView.setX(Theme.displayWidth - (Theme.displayWidth * 0.0693F + ConversationActivity.actionMenuWidth));
                                    conversationActivity.menuReactionView.setX(Theme.displayWidth - (Theme.displayWidth * 0.0693F + conversationActivity.menuReactionView.getMenuWidth()));
                                }
                            }
                        }
                    }
                    // These tasks are posted whenever the menu is visible, even when no selected
                    // item or view was found.
                    View actionMenuView = conversationActivity.actionMenuView;
                    actionMenuView.post(new TaggedRunnable(actionMenuView, (byte) 12));
                    View menuReactionView = conversationActivity.menuReactionView;
                    menuReactionView.post(new TaggedRunnable(menuReactionView, (byte) 13));
                }
                break;
            // Every kind other than 0 and 1 lands here and forces a full adapter refresh.
            default:
                SkredBoardFragment skredBoardFragment = (SkredBoardFragment) target;
                skredBoardFragment.adapter.notifyDataSetChanged();
                break;
        }
    }
}
