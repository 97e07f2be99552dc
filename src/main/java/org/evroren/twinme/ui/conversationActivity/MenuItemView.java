/*
 * Builds the action menu for the item selected in the conversation as a vertical list. The
 * constructor inflates the layout and wires an ActivityHolder adapter to the menuItems list.
 * updateMenuItems later clears and refills that same list from conversationActivity.selectedItem.
 * The item's type decides which actions appear, and its state and peer flags decide the flags
 * passed for share and modify actions.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.IntEnums;
import unnamed.ActivityHolder;
import unnamed.CallbackDispatcher2;
import unnamed.ConversationItem;
import unnamed.DrawableUtils;
import unnamed.MenuActionItem;

public class MenuItemView extends RelativeLayout {
    public static final int DEFAULT_INDEX = 0;

    //
    // Fields
    //

    @Nullable
    public ConversationActivity conversationActivity;
    @Nullable
    public View contentView;
    @Nullable
    public ActivityHolder adapter;

    /**
     * Views tracked as visible; updateMenuItems resets it to contentView alone.
     */
    public final ArrayList visibleViews = new ArrayList<View>();
    /**
     * The adapter's backing list, shared by reference, so it is refilled in place and never
     * replaced.
     */
    public final ArrayList<MenuActionItem> menuItems = new ArrayList<>();

    /**
     * Decides whether the first menu list offers edit; changes show only after the next
     * updateMenuItems call.
     */
    public boolean canEditMessage = true;
    public boolean needsRefresh = false;

    /**
     * Leaves conversationActivity, contentView and adapter null, so updateMenuItems can't run on a
     * view built this way.
     */
    public MenuItemView(Context context) {
        super(context);
    }

    //
    // Constructor
    //

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view must be created inside a ConversationActivity; any other context throws
        // ClassCastException.
        conversationActivity = (ConversationActivity)context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // getParent() is still null during construction, so inflate returns the new view
            // unattached, and it is added to this view explicitly below.
            View view = inflater.inflate(R.layout.conversation_activity_menu_item_view, (ViewGroup)this.getParent());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.addView(view);

            contentView = findViewById(R.id.menu_item_content_view);

            CallbackDispatcher2 callbackDispatcher = new CallbackDispatcher2(this, (byte)2);
            // The adapter gets the menuItems list itself, which is why updateMenuItems clears and
            // refills that list.
            adapter = new ActivityHolder(conversationActivity, callbackDispatcher, menuItems, (byte)7);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            RecyclerView listView = findViewById(R.id.menu_item_list_view);
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(null);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Precondition: the XML constructor ran with a non-null inflater, because conversationActivity
     * and adapter are used here without checks.
     */
    public final void updateMenuItems() {
        menuItems.clear();

        ConversationItem conversationItem = conversationActivity.selectedItem;

        // Sharing is blocked for an item in state 6, an item that forbids sharing, or a peer item
        // that disallows copying, is unavailable or has expired. With no selection, canShare and
        // canModify both stay true.
        boolean canShare = true;
        if (conversationItem != null && ((conversationItem.state == 6) || conversationItem.isShareForbidden() || (conversationItem.isPeerItem() && (!conversationItem.copyAllowed || !conversationItem.isAvailable() || conversationItem.isExpired())))) {
            canShare = false;
        }
        // Only state 6 turns off the canModify flag used for reply and delete.
        boolean canModify = !((conversationItem != null) && (conversationItem.state == 6));

        // Map the item type to the kind of menu to display
        int menuItemViewKind = 1;
        // Type ordinals are grouped into kinds. For example, ordinals 12 and 13 give kind 3, and
        // 29 or 30 give kind 10. Unlisted ordinals such as 22, and a null selection, keep kind 1.
        ConversationItem conversationItem1 = conversationActivity.selectedItem;
        if (conversationItem1 != null) {
            switch(conversationItem1.type.ordinal()) {
                case 8:
                case 9:
                case 10:
                case 11:
                    menuItemViewKind = 2;
                    break;
                case 12:
                case 13:
                    menuItemViewKind = 3;
                    break;
                case 14:
                case 15:
                    menuItemViewKind = 5;
                    break;
                case 16:
                case 17:
                    menuItemViewKind = 4;
                    break;
                case 18:
                case 19:
                    menuItemViewKind = 6;
                    break;
                case 20:
                case 21:
                    menuItemViewKind = 7;
                    break;
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 31:
                case 32:
                    menuItemViewKind = 8;
                    break;
                case 29:
                case 30:
                    menuItemViewKind = 10;
                    break;
                case 33:
                case 34:
                    menuItemViewKind = 11;
                    break;
                default:
                    menuItemViewKind = 1;
            }
        }

        // The kind passes through IntEnums.ordinal before a list is chosen; a result with no case
        // here, such as 8, adds nothing and leaves the menu empty.
        switch(IntEnums.ordinal(menuItemViewKind)) {
            case 1:
                // First list: info, then edit for a non-peer item when canEditMessage is set, then
                // reply, forward, share, copy, delete and select more. Each MenuActionItem gets an
                // icon, an action code, a label and a flag that is true, canModify or canShare.
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                if ((conversationItem != null) && !conversationItem.isPeerItem() && canEditMessage) {
                    menuItems.add(new MenuActionItem(R.drawable.edit_message_icon, 9, conversationActivity.getString(R.string.application_edit), true));
                }

                menuItems.add(new MenuActionItem(R.drawable.reply_item, 5, conversationActivity.getString(R.string.conversation_view_menu_item_view_reply_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.forward_item, 4, conversationActivity.getString(R.string.conversation_view_menu_item_view_forward_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.share_item, 7, conversationActivity.getString(R.string.conversation_view_menu_item_view_share_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.copy_item, 1, conversationActivity.getString(R.string.conversation_view_menu_item_view_copy_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            // Cases 2 to 5 build the same seven entries: info, reply, forward, share, save, delete
            // and select more, with save taking canShare.
            case 2:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.reply_item, 5, conversationActivity.getString(R.string.conversation_view_menu_item_view_reply_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.forward_item, 4, conversationActivity.getString(R.string.conversation_view_menu_item_view_forward_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.share_item, 7, conversationActivity.getString(R.string.conversation_view_menu_item_view_share_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.save_item, 6, conversationActivity.getString(R.string.conversation_view_menu_item_view_save_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            case 3:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.reply_item, 5, conversationActivity.getString(R.string.conversation_view_menu_item_view_reply_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.forward_item, 4, conversationActivity.getString(R.string.conversation_view_menu_item_view_forward_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.share_item, 7, conversationActivity.getString(R.string.conversation_view_menu_item_view_share_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.save_item, 6, conversationActivity.getString(R.string.conversation_view_menu_item_view_save_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            case 4:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.reply_item, 5, conversationActivity.getString(R.string.conversation_view_menu_item_view_reply_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.forward_item, 4, conversationActivity.getString(R.string.conversation_view_menu_item_view_forward_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.share_item, 7, conversationActivity.getString(R.string.conversation_view_menu_item_view_share_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.save_item, 6, conversationActivity.getString(R.string.conversation_view_menu_item_view_save_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            case 5:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.reply_item, 5, conversationActivity.getString(R.string.conversation_view_menu_item_view_reply_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.forward_item, 4, conversationActivity.getString(R.string.conversation_view_menu_item_view_forward_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.share_item, 7, conversationActivity.getString(R.string.conversation_view_menu_item_view_share_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.save_item, 6, conversationActivity.getString(R.string.conversation_view_menu_item_view_save_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            // Case 6, like cases 7 and 10 below, offers only info, delete and select more.
            case 6:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            case 7:
            case 10:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
            // Same as the first list without edit, except that delete gets true instead of
            // canModify.
            case 9:
                menuItems.add(new MenuActionItem(R.drawable.info_item, 2, conversationActivity.getString(R.string.conversation_view_menu_item_view_info_title), true));

                menuItems.add(new MenuActionItem(R.drawable.reply_item, 5, conversationActivity.getString(R.string.conversation_view_menu_item_view_reply_title), canModify));

                menuItems.add(new MenuActionItem(R.drawable.forward_item, 4, conversationActivity.getString(R.string.conversation_view_menu_item_view_forward_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.share_item, 7, conversationActivity.getString(R.string.conversation_view_menu_item_view_share_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.copy_item, 1, conversationActivity.getString(R.string.conversation_view_menu_item_view_copy_title), canShare));

                menuItems.add(new MenuActionItem(R.drawable.toolbar_trash_grey, 3, conversationActivity.getString(R.string.conversation_view_menu_item_view_delete_title), true));

                menuItems.add(new MenuActionItem(R.drawable.select_more_item, 8, conversationActivity.getString(R.string.application_select_more), true));

                break;
        }

        // Reset on every rebuild, like the visible list, which now holds only the menu content
        // view.
        needsRefresh = false;
        visibleViews.clear();
        visibleViews.add(contentView);

        // Assigns the same list the adapter already has, then refreshes all rows while holding the
        // adapter's monitor, which serializes this call with any other block synchronized on the
        // adapter.
        adapter.items = menuItems;
        synchronized (adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    //
    // Public methods
    //

    public void setCanEditMessage(boolean value) {

        canEditMessage = value;
    }
}
