/*
 * Handles long clicks with a behaviour chosen by the kind byte given at construction, and casts
 * source and host to the types that branch expects. The photo branches pass the holder's item to
 * the conversation item's onAttach. The call message branches copy the message text to the
 * clipboard and show a short toast. Kind 4 builds and opens a conversation shortcut menu in the
 * drawer layout for the pressed suggestion. Every other kind selects a profile from a profile
 * list. If a kind is paired with objects of the wrong classes, the casts throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CallActivity;

public final class ContextMenuLongClickListener implements View.OnLongClickListener {
    /**
     * Picks the branch in onLongClick. Values 0 to 14 have their own cases, and any other value
     * falls through to the profile selection branch.
     */
    public final byte kind;
    /**
     * Depending on kind, this is cast to ConversationItemBase, CallActivity, ContactView or
     * ProfileViewHolder.
     */
    public final Object host;
    /**
     * Depending on kind, this is cast to PhotoViewHolder, CallPeerMessageViewHolder,
     * ActivityHolder or ProfileListAdapter.
     */
    public final Object source;

    /**
     * The parameter order (source, host, kind) differs from the field order, so callers must pass
     * the view holder or adapter first.
     */
    public ContextMenuLongClickListener(Object source, Object host, byte kind) {
        this.kind = kind;
        this.source = source;
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press. Returning false leaves it unconsumed, so the
        // view's normal touch handling carries on.
        switch (this.kind) {
            case 0:
                PhotoViewHolder viewHolder = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity = (ConversationItemBase) this.host;
                // Passes along the item currently bound to the photo holder. The long press counts
                // as consumed.
                conversationActivity.onAttach(viewHolder.item);
                return true;
            case 1:
                CallPeerMessageViewHolder peerMessageViewHolder2 = (CallPeerMessageViewHolder) this.source;
                CallActivity callActivity = (CallActivity) this.host;
                // Copies the text as it is shown in the message view at the moment of the press.
                ClipboardHelper.copyText(callActivity, peerMessageViewHolder2.textView.getText().toString());
                Toast.makeText(callActivity, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                // Returns false even after copying, so the long press is not consumed.
                return false;
            case 2:
                // Behaves exactly like kind 1, with the same casts, copy, toast and false result.
                CallPeerMessageViewHolder peerMessageViewHolder22 = (CallPeerMessageViewHolder) this.source;
                CallActivity callActivity2 = (CallActivity) this.host;
                ClipboardHelper.copyText(callActivity2, peerMessageViewHolder22.textView.getText().toString());
                Toast.makeText(callActivity2, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                return false;
            case 3:
                PhotoViewHolder viewHolder2 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity2 = (ConversationItemBase) this.host;
                conversationActivity2.onAttach(viewHolder2.item);
                return true;
            case 4: {
                boolean handled = false;
                ActivityHolder activityHolder = (ActivityHolder) this.source;
                ContactView contactView = (ContactView) this.host;
                // A negative position (RecyclerView.NO_POSITION) means the holder is not bound to
                // a row. Nothing happens in that case and false is returned.
                int bindingAdapterPosition = contactView.getBindingAdapterPosition();
                if (bindingAdapterPosition >= 0) {
                    ShortcutListener listener = (ShortcutListener) activityHolder.listener;
                    ConnectionState fragment = listener.fragment;
                    // The adapter position is used directly as an index into fragment.entries, so
                    // that list must stay in the same order as the adapter's rows.
                    SuggestionEntry suggestionEntry = (SuggestionEntry) fragment.entries.get(bindingAdapterPosition);
                    // If the fragment is not added or has no activity, no menu opens, yet the
                    // press is still reported as handled below.
                    if (fragment.isAdded()) {
                        BaseCallActivity activity = fragment.activity;
                        if (activity != null) {
                            activity.hapticFeedback();
                            DrawerLayout drawerLayout = (DrawerLayout) fragment.activity.findViewById(R.id.main_activity_drawer_layout);
                            Context context = fragment.activity;
                            ConversationShortcutMenuView menuView = new ConversationShortcutMenuView(context);
                            // These are defaults only. They are overwritten further down from the
                            // contact's stored attributes, before the adapter is refreshed.
                            menuView.silentMode = false;
                            menuView.notificationReaction = true;
                            menuView.silentModeExpiration = 0L;
                            ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.menu_conversation_shortcut_view, menuView, true);
                            menuView.overlayView = menuView.findViewById(R.id.menu_conversation_shortcut_view_overlay_view);
                            int overlayColor = Theme.OVERLAY_COLOR;
                            menuView.overlayView.setBackgroundColor(overlayColor);
                            // The overlay takes the theme overlay color but starts fully
                            // transparent.
                            menuView.overlayView.setAlpha(0.0f);
                            // A tap on the overlay is routed to ViewClickListener kind 5 for this
                            // menu.
                            menuView.overlayView.setOnClickListener(new ViewClickListener(menuView, (byte) 5));
                            menuView.actionView = menuView.findViewById(R.id.menu_conversation_shortcut_view_action_view);
                            // The panel starts at y = Theme.DISPLAY_HEIGHT until open(true) runs
                            // after the first layout.
                            menuView.actionView.setY(Theme.DISPLAY_HEIGHT);
                            // The radius is 40 dp in pixels, for example 120 px at density 3.0.
                            // RoundRectShape takes x/y pairs for top-left, top-right, bottom-right
                            // and bottom-left, so only the two top corners are rounded.
                            float radius = Resources.getSystem().getDisplayMetrics().density * 40.0f;
                            float[] radii = {radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
                            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
                            shapeDrawable.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
                            menuView.actionView.setBackground(shapeDrawable);
                            View slideMarkView = menuView.findViewById(R.id.menu_conversation_shortcut_view_slide_mark_view);
                            ViewGroup.LayoutParams layoutParams = slideMarkView.getLayoutParams();
                            layoutParams.width = Theme.SLIDE_MARK_WIDTH;
                            layoutParams.height = Theme.SLIDE_MARK_HEIGHT;
                            GradientDrawable slideMarkDrawable = DrawableUtils.createGradientDrawable();
                            DrawableUtils.setColor(244, 244, 244, slideMarkDrawable, 0);
                            slideMarkView.setBackground(slideMarkDrawable);
                            float density = Resources.getSystem().getDisplayMetrics().density;
                            // The corner radius is half the mark's height, which fully rounds its
                            // ends. The returned layout params are cast to MarginLayoutParams so
                            // that the top margin can be set.
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0f, density, slideMarkDrawable, slideMarkView);
                            marginLayoutParams.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;
                            menuView.adapter = new Logger2(menuView);
                            menuView.getContext();
                            // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not
                            // reversed.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(menuView.getContext(), 1, false);
                            RecyclerView recyclerView = (RecyclerView) menuView.findViewById(R.id.menu_conversation_shortcut_view_list_view);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setAdapter(menuView.adapter);
                            // With no item animator, the notifyDataSetChanged call below redraws
                            // rows without change animations.
                            recyclerView.setItemAnimator(null);
                            // The observer is registered before the menu is added to the drawer
                            // layout and before its state is filled in.
                            menuView.setObserver(new LoadState(fragment, suggestionEntry, menuView, drawerLayout, (byte) 9));
                            drawerLayout.addView(menuView);
                            boolean silentMode;
                            boolean notificationReaction;
                            long expiration;
                            // A valid ContactInfo is read as ContactInfo. Anything else is cast to
                            // Contact, which throws if the object is neither. Both branches read
                            // the same three attributes with the same defaults: silent off,
                            // reactions on, expiration 0.
                            if (suggestionEntry.contact.contact.isValid() && suggestionEntry.contact.contact instanceof ContactInfo) {
                                ContactInfo contactInfo = (ContactInfo) suggestionEntry.contact.contact;
                                silentMode = contactInfo.getBooleanAttribute("ConversationSilentMode", false);
                                notificationReaction = contactInfo.getBooleanAttribute("ConversationNotificationReaction", true);
                                expiration = contactInfo.getLongAttribute(0L, "ConversationSilentModeExpiration");
                            } else {
                                Contact contact = (Contact) suggestionEntry.contact.contact;
                                silentMode = contact.getBooleanAttribute("ConversationSilentMode", false);
                                notificationReaction = contact.getBooleanAttribute("ConversationNotificationReaction", true);
                                expiration = contact.getLongAttribute(0L, "ConversationSilentModeExpiration");
                            }
                            // A silent mode whose expiration time has passed is shown as off.
                            long now = System.currentTimeMillis() / 1000L;
                            // Times are compared in seconds, since now is milliseconds divided by
                            // 1000, and an expiration of 0 keeps the stored flag. For example,
                            // with now = 1000, an expiration of 900 gives false, while 1200 or 0
                            // gives silentMode.
                            boolean silent = expiration > 0L && expiration < now ? false : silentMode;
                            menuView.suggestionEntry = suggestionEntry;
                            menuView.silentMode = silent;
                            menuView.notificationReaction = notificationReaction;
                            menuView.silentModeExpiration = expiration;
                            // The refresh comes after all four fields are set, so the adapter
                            // built around menuView redraws with the new values.
                            menuView.adapter.notifyDataSetChanged();
                            // Both open and closed flags are cleared before open(true) is called.
                            menuView.isOpened = false;
                            menuView.isClosed = false;
                            // Once laid out, the menu slides in.
                            menuView.actionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself on its first call, so later
                                    // layout passes do not call open again.
                                    menuView.actionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    menuView.open(true);
                                }
                            });
                            // The status bar color is computed from the overlay color and the
                            // background color by ColorHelper.compositeColors. The second system
                            // bar color is the popup background color.
                            int statusBarColor = ColorHelper.compositeColors(overlayColor, Theme.BACKGROUND_COLOR);
                            fragment.activity.setSystemBarColors(statusBarColor, Theme.POPUP_BACKGROUND_COLOR);
                        }
                    }
                    // Set whenever the position is valid, even when no menu was shown because the
                    // fragment or activity was missing.
                    handled = true;
                }
                return handled;
            }
            case 5:
                PhotoViewHolder viewHolder3 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity3 = (ConversationItemBase) this.host;
                conversationActivity3.onAttach(viewHolder3.item);
                return true;
            case 6:
                PhotoViewHolder viewHolder4 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity4 = (ConversationItemBase) this.host;
                conversationActivity4.onAttach(viewHolder4.item);
                return true;
            case 7:
                PhotoViewHolder viewHolder5 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity5 = (ConversationItemBase) this.host;
                conversationActivity5.onAttach(viewHolder5.item);
                return true;
            case 8:
                PhotoViewHolder viewHolder6 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity6 = (ConversationItemBase) this.host;
                conversationActivity6.onAttach(viewHolder6.item);
                return true;
            case 9:
                PhotoViewHolder viewHolder7 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity7 = (ConversationItemBase) this.host;
                conversationActivity7.onAttach(viewHolder7.item);
                return true;
            case 10:
                PhotoViewHolder viewHolder8 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity8 = (ConversationItemBase) this.host;
                conversationActivity8.onAttach(viewHolder8.item);
                return true;
            case 11:
                PhotoViewHolder viewHolder9 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity9 = (ConversationItemBase) this.host;
                conversationActivity9.onAttach(viewHolder9.item);
                return true;
            case 12:
                PhotoViewHolder viewHolder10 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity10 = (ConversationItemBase) this.host;
                conversationActivity10.onAttach(viewHolder10.item);
                return true;
            case 13:
                PhotoViewHolder viewHolder11 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity11 = (ConversationItemBase) this.host;
                conversationActivity11.onAttach(viewHolder11.item);
                return true;
            case 14:
                PhotoViewHolder viewHolder12 = (PhotoViewHolder) this.source;
                ConversationItemBase conversationActivity12 = (ConversationItemBase) this.host;
                conversationActivity12.onAttach(viewHolder12.item);
                return true;
            default: {
                // Any kind outside 0 to 14 arrives here, with the adapter as source and the row's
                // holder as host.
                ProfileListAdapter profileAdapter = (ProfileListAdapter) this.source;
                ProfileViewHolder profileViewHolder = (ProfileViewHolder) this.host;
                ProfileListListener profileListener = profileAdapter.listener;
                ArrayList rows = profileAdapter.rows;
                int position = profileViewHolder.getBindingAdapterPosition();
                // An unbound holder, a position past the end of rows, or a missing listener makes
                // the branch do nothing, though it still returns true.
                if (position >= 0 && position < rows.size() && profileListener != null) {
                    // A row with a null item selects nothing.
                    ProfileItem profileItem = ((ProfileRow) rows.get(position)).item;
                    if (profileItem != null) {
                        // The item's index in profiles is reused as an index into
                        // fragment.profileItems, so both lists must hold the profiles in the same
                        // order.
                        int indexOf = profileAdapter.profiles.indexOf(profileItem);
                        if (indexOf >= 0) {
                            ViewHolder fragment = profileListener.fragment;
                            ArrayList profileItems = fragment.profileItems;
                            if (fragment.isAdded() && fragment.activity != null) {
                                // Haptic feedback is given only when the app's haptic setting is
                                // enabled, before the selection is reported.
                                if (AppSettings.HAPTIC_FEEDBACK.isEnabled()) {
                                    fragment.activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                }
                                // The bounds are checked again against profileItems, which can
                                // differ in length from profiles. An index past its end skips the
                                // callback.
                                if (indexOf >= 0 && indexOf < profileItems.size()) {
                                    fragment.profileListener.onProfileSelected(((ProfileItem) profileItems.get(indexOf)).profile);
                                }
                            }
                        }
                    }
                }
                // Always reports the press as consumed, whether or not a profile was selected.
                return true;
            }
        }
    }
}
