/*
 * Routes a click to one of many screen actions, chosen by a kind byte given at construction, so
 * one listener class can serve many buttons and rows. onClick switches on kind, casts target to
 * the type that branch expects and acts on it. The actions include showing a confirm view, a date
 * picker or a menu, starting activities with ids in intent extras, toggling selection in select
 * mode, and passing the click on to an observer. No state is kept between clicks beyond the two
 * final fields, and a target whose type does not match its kind fails at the cast.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.MenuSendOptionView;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.mainActivity.RestrictionView;
import org.evroren.twinme.ui.newConversationActivity.NewConversationActivity;
import org.evroren.twinme.ui.privacyActivity.LockScreenActivity;
import org.evroren.twinme.ui.rooms.RoomMembersActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.QualityOfServiceActivity;
import org.evroren.twinme.ui.spaces.MessageSettingsSpaceActivity;

public final class ClickDispatcher3 implements View.OnClickListener {
    /**
     * Picks the branch of onClick. Kinds 0 to 28 have their own branches except 17, and every
     * other value, 17 included, runs target as a TaskRunnable4.
     */
    public final byte kind;
    /**
     * Object the chosen branch casts and acts on; its expected type differs per kind, such as
     * LastCallsActivity for 0 or RestrictionView for 24.
     */
    public final Object target;

    public ClickDispatcher3(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LastCallsActivity lastCallsActivity = (LastCallsActivity) target;
                // With no calls there is nothing to reset, so the click is ignored and no confirm
                // view is shown.
                if (!lastCallsActivity.calls.isEmpty()) {
                    ViewGroup frameLayout = (ViewGroup) lastCallsActivity.findViewById(R.id.last_calls_activity_layout);
                    DefaultConfirmView confirmView = new DefaultConfirmView(lastCallsActivity, (byte) 1);
                    Bitmap bitmap = lastCallsActivity.subject.avatar;
                    // A null avatar counts as the default one, as does a bitmap equal to the
                    // application's default avatar; the flag goes to the confirm view along with
                    // the bitmap.
                    boolean isDefaultAvatar = bitmap == null || bitmap.equals(lastCallsActivity.twinmeApplication.getDefaultAvatar());
                    confirmView.avatar = bitmap;
                    confirmView.isDefaultAvatar = isDefaultAvatar;
                    confirmView.setMessage(lastCallsActivity.getString(R.string.application_operation_irreversible) + "\n\n" + lastCallsActivity.getString(R.string.calls_view_reset));
                    confirmView.setTitle(lastCallsActivity.getString(R.string.calls_view_reset_title));
                    confirmView.setConfirmTitle(lastCallsActivity.getString(R.string.calls_view_reset_title));
                    // The observer receives the activity, the confirm view and the layout that the
                    // view is added to on the next line.
                    confirmView.setObserver((CallActionCallbacks) new MultiHandler(lastCallsActivity, confirmView, frameLayout, (byte) 23));
                    frameLayout.addView(confirmView);
                    confirmView.show();
                    // While the confirm view covers the screen, the status bar takes the overlay
                    // color blended over the background, and the navigation bar takes the overlay
                    // navigation color.
                    lastCallsActivity.setStatusBarColor(ColorHelper.blend(Theme.OVERLAY_COLOR, Theme.BACKGROUND_COLOR), Theme.OVERLAY_NAVIGATION_BAR_COLOR);
                }
                return;
            case 1:
                LockScreenActivity lockScreenActivity = (LockScreenActivity) target;
                lockScreenActivity.onUnlockClick();
                return;
            case 2:
                // Here target is a layout whose helper holds both the container of the open menu
                // and the conversation screen that owns it.
                ProtocolHelper helper = ((ContainerRelativeLayout) target).helper;
                ViewGroup container = (ViewGroup) helper.target;
                ConversationActivity conversationActivity = (ConversationActivity) helper.extra;
                // The menu is removed before its reference is cleared, so the container does not
                // keep a view the activity no longer tracks. The bars then go back to the plain
                // theme colors and the activity is told the menu closed.
                container.removeView(conversationActivity.menuView);
                conversationActivity.menuView = null;
                conversationActivity.setBarColors(Theme.BACKGROUND_COLOR, Theme.NAVIGATION_BAR_COLOR);
                conversationActivity.onMenuClosed();
                return;
            case 3:
                ((CollapsiblePanel) target).toggle();
                return;
            case 4:
                ResizablePanel resizablePanel = ((CleanupExpirationAdapter) target).owner;
                Calendar instance = Calendar.getInstance();
                // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH and 1 is YEAR. The month is zero
                // based, which is what DatePickerDialog expects, so today is preselected. The
                // listener gets the same Calendar instance.
                int day = instance.get(5);
                int month = instance.get(2);
                int year = instance.get(1);
                ExpirationDateListener dateListener = new ExpirationDateListener(resizablePanel, instance);
                new DatePickerDialog(resizablePanel.context, dateListener, year, month, day).show();
                return;
            case 5:
                ((ViewModelHolder) target).handleClick();
                return;
            case 6:
                MenuSelectValueView menuSelectValueView = (MenuSelectValueView) target;
                menuSelectValueView.closeMenu();
                return;
            case 7:
                MenuActionViewHolder menuActionViewHolder = (MenuActionViewHolder) target;
                // Closing goes through the observer of the menu view held by the row, not through
                // the row itself.
                menuActionViewHolder.menuView.observer.onCloseClick();
                return;
            case 8:
                MenuSendOptionView menuSendOptionView = (MenuSendOptionView) target;
                ViewStateListener viewStateListener = menuSendOptionView.listener;
                boolean copyAllowed = menuSendOptionView.copyAllowed;
                boolean ephemeralAllowed = menuSendOptionView.ephemeralAllowed;
                // The send uses the expiry timeout and the two allowed flags as they stand on the
                // menu at the moment of the click.
                viewStateListener.onSendClick(menuSendOptionView.expireTimeout, copyAllowed, ephemeralAllowed);
                return;
            case 9:
                MessageSettingsSpaceActivity messageSettingsSpaceActivity = (MessageSettingsSpaceActivity) target;
                // Invisible, the overlay and timeout menu keep their layout space but are
                // hidden.
                messageSettingsSpaceActivity.overlayView.setVisibility(View.INVISIBLE);
                messageSettingsSpaceActivity.timeoutView.setVisibility(View.INVISIBLE);
                messageSettingsSpaceActivity.resetStatusBar();
                return;
            case 10:
                NewConversationActivity newConversationActivity = (NewConversationActivity) target;
                newConversationActivity.searchEditText.setText("");
                // The clear button disappears together with the search text.
                newConversationActivity.clearImageView.setVisibility(View.GONE);
                return;
            case 11:
                NewGroupItem newGroupItem = (NewGroupItem) target;
                BaseCallActivity baseCallActivity = newGroupItem.activity;
                Intent intent = new Intent();
                intent.setClass(baseCallActivity, CreateGroupActivity.class);
                // Request code 1 comes back with the result of the group creation screen.
                baseCallActivity.startActivityForResult(intent, 1);
                return;
            case 12:
                FragmentHolder fragmentHolder = (FragmentHolder) target;
                PresenterView presenterView = (PresenterView) fragmentHolder.fragment;
                // The fetch runs only while the fragment is added, has an activity and has items;
                // otherwise the click does nothing.
                if (presenterView.isAdded() && presenterView.activity != null && !presenterView.items.isEmpty()) {
                    DrawerLayout drawerLayout = (DrawerLayout) presenterView.activity.findViewById(R.id.main_activity_drawer_layout);
                    // The callback gets the drawer layout found here, looked up before the
                    // asynchronous fetch starts.
                    presenterView.service.fetch(presenterView.activity.getTwinmeContext().profile, new SwitchCallback(presenterView, drawerLayout, (byte) 21));
                    return;
                }
                return;
            case 13:
                PeerMessageItemViewHolder messageItemViewHolder = (PeerMessageItemViewHolder) target;
                // In select mode a tap toggles the message's selection; outside select mode this
                // row ignores taps.
                if (messageItemViewHolder.baseItemActivity.isSelectMode()) {
                    messageItemViewHolder.toggleSelection();
                    return;
                }
                return;
            case 14:
                PeerInvitationContactItemViewHolder contactInvitationViewHolder = (PeerInvitationContactItemViewHolder) target;
                // In select mode the tap only toggles selection; otherwise it opens the invitation
                // acceptance screen for the item's descriptor.
                if (contactInvitationViewHolder.baseItemActivity.isSelectMode()) {
                    contactInvitationViewHolder.toggleSelection();
                    return;
                } else {
                    PeerInvitationContactItem peerInvitationContactItem = (PeerInvitationContactItem) contactInvitationViewHolder.item;
                    Intent intent2 = new Intent();
                    ConversationItemBase conversationItemBase = peerInvitationContactItem.owner;
                    intent2.setClass(conversationItemBase, AcceptInvitationActivity.class);
                    intent2.putExtra("org.evroren.device.android.twinme.DescriptorId", peerInvitationContactItem.descriptor.id.toString());
                    Profile contact = conversationItemBase.getContact();
                    // The contact id is sent when the conversation has a contact. The group id is
                    // sent only when there is no contact but there is a group. With neither, only
                    // the descriptor id is sent.
                    if (contact != null) {
                        intent2.putExtra("org.evroren.device.android.twinme.ContactId", contact.id.toString());
                    } else if (conversationItemBase.getGroup() != null) {
                        intent2.putExtra("org.evroren.device.android.twinme.GroupId", conversationItemBase.getGroup().id.toString());
                    }
                    conversationItemBase.startActivity(intent2);
                    // Zero animation ids turn off the enter and exit transitions for this change
                    // of screen.
                    conversationItemBase.overridePendingTransition(0, 0);
                    return;
                }
            case 15:
                PeerInvitationItemViewHolder invitationItemViewHolder = (PeerInvitationItemViewHolder) target;
                if (invitationItemViewHolder.baseItemActivity.isSelectMode()) {
                    invitationItemViewHolder.toggleSelection();
                    return;
                }
                PeerInvitationItem peerInvitationItem = (PeerInvitationItem) invitationItemViewHolder.item;
                ConversationServiceImpl conversationService = peerInvitationItem.activity.twinmeContext.services.conversationService;
                UUID groupTwincodeId = peerInvitationItem.invitation.groupTwincodeId;
                GroupDescriptor group = conversationService.groupManager.findGroup(groupTwincodeId);
                // An unknown group, or one in any state other than JOINED, leads to the acceptance
                // screen, and only when the activity has a contact to put in the intent. A joined
                // group opens its conversation instead.
                if (group == null || group.getState() != GroupDescriptor.JOINED) {
                    if (peerInvitationItem.activity.getContact() != null) {
                        Intent intent3 = new Intent();
                        intent3.setClass(peerInvitationItem.activity, AcceptGroupInvitationActivity.class);
                        intent3.putExtra("org.evroren.device.android.twinme.ContactId", peerInvitationItem.activity.getContact().id.toString());
                        intent3.putExtra("org.evroren.device.android.twinme.InvitationId", peerInvitationItem.invitation.id.toString());
                        peerInvitationItem.activity.startActivity(intent3);
                        peerInvitationItem.activity.overridePendingTransition(0, 0);
                        return;
                    }
                    return;
                }
                peerInvitationItem.activity.startActivityWithId(ConversationActivity.class, "org.evroren.device.android.twinme.GroupId", group.getSubject().getId());
                return;
            case 16:
                PeerPollItemViewHolder peerPollItemViewHolder = (PeerPollItemViewHolder) target;
                PollData poll = ((PeerPollItem) peerPollItemViewHolder.item).poll;
                // A poll item without poll data ignores the click; the own-poll branch of kind 19
                // follows the same rule.
                if (poll != null) {
                    peerPollItemViewHolder.baseItemActivity.onPollClick(poll);
                    return;
                }
                return;
            case 18:
                PlayerViewHolder playerViewHolder = (PlayerViewHolder) target;
                // The work is posted to the view holder's handler rather than run inside the
                // click.
                playerViewHolder.handler.post(new DelayedLayoutTask(playerViewHolder, (byte) 15));
                return;
            case 19:
                PollItemViewHolder pollItemViewHolder = (PollItemViewHolder) target;
                PollData poll2 = ((PollItem) pollItemViewHolder.item).poll;
                if (poll2 != null) {
                    pollItemViewHolder.baseItemActivity.onPollClick(poll2);
                    return;
                }
                return;
            case 20:
                PreviewLocationActivity previewLocationActivity = (PreviewLocationActivity) target;
                GoogleMap googleMap = previewLocationActivity.googleMap;
                if (googleMap != null) {
                    // GoogleMap type 2 is satellite and 1 is normal, so each click flips between
                    // the two and swaps the button icon. While googleMap is still null, the click
                    // is ignored.
                    if (googleMap.getMapType() == 2) {
                        previewLocationActivity.googleMap.setMapType(1);
                        previewLocationActivity.mapTypeImageView.setImageDrawable(previewLocationActivity.getResources().getDrawable(2131231662, null));
                        return;
                    }
                    previewLocationActivity.googleMap.setMapType(2);
                    previewLocationActivity.mapTypeImageView.setImageDrawable(previewLocationActivity.getResources().getDrawable(2131231300, null));
                    return;
                }
                return;
            case 21:
                PreviewFileActivity previewFileActivity = (PreviewFileActivity) ((TypedHolder) ((ActivityHolder) target).content).target;
                // Files are sent with the DEFAULT mode, and the menu closes before either path
                // runs.
                FileSendMode sendMode = FileSendMode.DEFAULT;
                previewFileActivity.closeMenu();
                // With a file marked as selected, the click sends it, or does nothing if the
                // selected item is null. With none selected, it opens the system picker for any
                // openable type and allows several files.
                if (previewFileActivity.fileSelected) {
                    FileItem selectedFile = previewFileActivity.selectedFile;
                    if (selectedFile != null) {
                        SendOptions options = new SendOptions();
                        options.mode = sendMode;
                        previewFileActivity.sendFile(selectedFile, options);
                        return;
                    }
                    return;
                }
                Intent intent4 = new Intent("android.intent.action.GET_CONTENT");
                intent4.setType("*/*");
                intent4.addCategory("android.intent.category.OPENABLE");
                intent4.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                // The picker starts only when the permission check for the two read permissions
                // passes; otherwise the click ends here.
                if (previewFileActivity.checkPermissions(new PermissionType[]{PermissionType.READ_EXTERNAL_STORAGE, PermissionType.READ_MEDIA_AUDIO}, true)) {
                    previewFileActivity.startActivityForResult(intent4, 1);
                    return;
                }
                return;
            case 22:
                RestoreActivity restoreActivity = (RestoreActivity) target;
                restoreActivity.onRestoreClick();
                return;
            case 23:
                ((ViewHolderOwner) target).activity.onItemClick();
                return;
            case 24:
                RestrictionView restrictionView = (RestrictionView) target;
                RestrictionObserver observer = restrictionView.observer;
                // The observer is cast to MainRestrictionObserver. The quality of service screen
                // opens only while that observer's fragment is added and has an activity.
                if (observer != null) {
                    BindingHolder fragment = ((MainRestrictionObserver) observer).fragment;
                    if (fragment.isAdded() && fragment.activity != null) {
                        Intent intent5 = new Intent("android.intent.action.VIEW");
                        intent5.setClass(fragment.activity, QualityOfServiceActivity.class);
                        fragment.startActivity(intent5);
                        fragment.activity.overridePendingTransition(0, 0);
                        return;
                    }
                    return;
                }
                return;
            case 25:
                RoomMembersActivity roomMembersActivity = (RoomMembersActivity) target;
                roomMembersActivity.onInviteClick();
                return;
            case 26:
                // Kind 26 ignores clicks.
                return;
            case 27:
                AudioSourceSelectView audioSourceSelectView = (AudioSourceSelectView) target;
                // The list that collapses is the one held by the call activity of this view's
                // listener, not one read from the clicked view directly.
                AudioSourceSelectView selectView = ((CallActivityListener) audioSourceSelectView.listener).activity.audioSourceSelectView;
                selectView.expanded = false;
                ArrayList entries = selectView.entries;
                // Collapsing leaves only the selected entry in the list before the view redraws
                // with update(true).
                entries.clear();
                entries.add(selectView.selectedEntry);
                selectView.update(true);
                return;
            case 28:
                MessageSettingsSpaceActivity messageSettingsSpaceActivity2 = ((SettingsItemViewHolder) target).listener.activity;
                // A second click while the menu is open does nothing.
                if (messageSettingsSpaceActivity2.timeoutView.getVisibility() != View.VISIBLE) {
                    messageSettingsSpaceActivity2.overlayView.setVisibility(View.VISIBLE);
                    messageSettingsSpaceActivity2.timeoutView.setVisibility(View.VISIBLE);
                    // The menu opens on the current expire timeout, narrowed from long to int.
                    messageSettingsSpaceActivity2.timeoutView.setSelectedValue((int) messageSettingsSpaceActivity2.expireTimeout);
                    messageSettingsSpaceActivity2.timeoutView.openMenu(6, -1);
                    messageSettingsSpaceActivity2.setStatusBarColor(ColorHelper.blend(Theme.OVERLAY_COLOR, Theme.BACKGROUND_COLOR), Theme.OVERLAY_NAVIGATION_BAR_COLOR);
                    return;
                }
                return;
            default:
                ((TaskRunnable4) target).run();
                return;
        }
    }
}
