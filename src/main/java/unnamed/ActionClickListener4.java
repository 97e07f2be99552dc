/*
 * Turns a view click into one of many screen actions, chosen by a byte code fixed at construction,
 * using two untyped references whose real types depend on that code. Each branch casts both
 * references, reads adapter, holder or activity state, and then starts an activity, opens a
 * dialog, changes a selection or forwards to a listener. Several branches read
 * getBindingAdapterPosition and stop on a negative result, so a click on a row that is no longer
 * bound does nothing. One branch also writes to a database and shows a celebration before it opens
 * a dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.backupActivity.WordCompletionView;
import org.evroren.twinme.ui.baseItemActivity.ItemDescriptor;
import org.evroren.twinme.ui.contacts.ShareContactActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.NamedFileProvider;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.TemplateExternalCallActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.ui.settingsActivity.ProxyActivity;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;
import org.evroren.twinme.ui.spaces.TemplateSpaceActivity;
import org.evroren.twinme.ui.subscription.SubscriptionInfoActivity;

/**
 * One reusable click listener: the creator passes a branch code and the two objects that branch
 * needs, and onClick picks the branch and casts the objects to match.
 */
public final class ActionClickListener4 implements View.OnClickListener {

    /**
     * Picks the branch in onClick; codes 0 to 21 have their own cases and any other value falls
     * through to the word-completion branch.
     */
    public final byte actionType;
    /**
     * Cast to a different type in each branch, so a code paired with the wrong object type throws
     * ClassCastException on the first click.
     */
    public final Object primaryRef;
    public final Object secondaryRef;

    /**
     * Only stores the three values; the references are not checked or cast until a click happens.
     */
    public ActionClickListener4(Object primary, Object secondary, byte type) {
        this.actionType = type;
        this.primaryRef = primary;
        this.secondaryRef = secondary;
    }

    @Override
    public final void onClick(View view) {
        // Each branch ends with return, so exactly one action runs per click.
        switch (actionType) {
            case 0: {
                CapabilitiesAdapter adapter = (CapabilitiesAdapter) primaryRef;
                NotificationViewHolder vh = (NotificationViewHolder) secondaryRef;
                // A negative position means the holder is not bound to an adapter item, so the
                // click is ignored instead of indexing the group list with -1.
                int position = vh.getBindingAdapterPosition();
                if (position >= 0) {
                    // The adapter callback wraps the presenter; the row position indexes the
                    // presenter's notification groups directly.
                    PresenterView presenter = (PresenterView) ((CallbackDispatcher2) adapter.callback).target;
                    NotificationGroup ng = (NotificationGroup) presenter.notificationGroups.get(position);
                    DatabaseObject lastNotification = ng.getLastNotification();
                    ArrayList<DatabaseObject> notifications = ng.notifications;
                    DatabaseObject ln = lastNotification;
                    // Acknowledge every notification of the group when it was not acknowledged yet.
                    if (ng.getLastNotification().state == 0) {
                        for (int i = 0; i < notifications.size(); i++) {
                            NotificationService service = presenter.service;
                            DatabaseObject n = notifications.get(i);
                            // Every notification gets its own request id, and its acknowledge task
                            // runs on the service executor, so the loop returns before any
                            // acknowledgement finishes.
                            long requestId = presenter.handle.newRequestId(256);
                            AcknowledgeNotificationTask task = new AcknowledgeNotificationTask(service, requestId, n);
                            service.executor.execute(task);
                        }
                    }
                    // The screen to open comes from the group's last notification only, even when
                    // the group holds several.
                    ContactChange subject = (ContactChange) ln.subject;
                    // The byte type is used as an index into values(), so a stored type at or
                    // above the constant count throws ArrayIndexOutOfBoundsException.
                    NotificationType kind = NotificationType.values()[ln.type];
                    DescriptorId descriptorId = ln.descriptorId;
                    Intent intent = null;
                    Class<?> cls = null;
                    // Routing uses the enum ordinal, so reordering or inserting NotificationType
                    // constants changes which screen each kind opens.
                    switch (kind.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        // Detail kinds pick a screen from the subject type; a subject that is none
                        // of the three types leaves cls null, so nothing is launched.
                        case 5: {
                            intent = new Intent();
                            if (subject instanceof ContactChange) {
                                ContactChange contact = subject;
                                SubjectType type = contact.getType();
                                if (type == SubjectType.CALL_RECEIVER) {
                                    intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", subject.getId().toString());
                                    cls = ShowExternalCallActivity.class;
                                } else if (type == SubjectType.CONTACT) {
                                    Contact c = (Contact) contact;
                                    // A contact that reports isRoom opens the room screen, but
                                    // both screens get the same ContactId extra.
                                    cls = c.isRoom() ? ShowRoomActivity.class : ShowContactActivity.class;
                                    intent.putExtra("org.evroren.device.android.twinme.ContactId", subject.getId().toString());
                                } else if (type == SubjectType.GROUP) {
                                    intent.putExtra("org.evroren.device.android.twinme.GroupId", subject.getId().toString());
                                    cls = ShowGroupActivity.class;
                                }
                            }
                            break;
                        }
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        // Conversation kinds always open the conversation; a group-member subject
                        // passes its group id instead of its own id, so the group thread opens.
                        case 19: {
                            Intent conversationIntent = new Intent();
                            if (subject instanceof GroupMemberSubject) {
                                ContactInfo member = (ContactInfo) subject;
                                conversationIntent.putExtra("org.evroren.device.android.twinme.GroupId", member.groupId.toString());
                            } else {
                                conversationIntent.putExtra("org.evroren.device.android.twinme.ContactId", subject.getId().toString());
                            }
                            // The descriptor extra is optional here; without it the conversation
                            // opens with no descriptor extra.
                            if (descriptorId != null) {
                                conversationIntent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptorId.toString());
                            }
                            cls = ConversationActivity.class;
                            intent = conversationIntent;
                            break;
                        }
                        // A group invitation cannot be accepted without its descriptor, so with a
                        // null descriptorId intent stays null and the click only acknowledges.
                        case 15: {
                            if (descriptorId != null) {
                                Intent acceptGroupIntent = new Intent();
                                acceptGroupIntent.putExtra("org.evroren.device.android.twinme.ContactId", subject.getId().toString());
                                acceptGroupIntent.putExtra("org.evroren.device.android.twinme.InvitationId", descriptorId.toString());
                                cls = AcceptGroupInvitationActivity.class;
                                intent = acceptGroupIntent;
                            }
                            break;
                        }
                        case 16: {
                            Intent groupIntent = new Intent();
                            groupIntent.putExtra("org.evroren.device.android.twinme.GroupId", subject.getId().toString());
                            cls = ConversationActivity.class;
                            intent = groupIntent;
                            break;
                        }
                        // Same routing as the conversation kinds, plus the notification id sent as
                        // a decimal string, for example id 42 becomes "42".
                        case 17: {
                            if (descriptorId != null) {
                                Intent acceptInvIntent = new Intent();
                                acceptInvIntent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptorId.toString());
                                if (subject instanceof GroupMemberSubject) {
                                    ContactInfo member = (ContactInfo) subject;
                                    acceptInvIntent.putExtra("org.evroren.device.android.twinme.GroupId", member.groupId.toString());
                                } else {
                                    acceptInvIntent.putExtra("org.evroren.device.android.twinme.ContactId", subject.getId().toString());
                                }
                                acceptInvIntent.putExtra("org.evroren.device.android.twinme.NotificationId", String.valueOf(ln.id));
                                cls = AcceptInvitationActivity.class;
                                intent = acceptInvIntent;
                            }
                            break;
                        }
                        // Unlisted ordinals clear both values so the launch check below skips
                        // them.
                        default:
                            intent = null;
                            cls = null;
                            break;
                    }
                    // Both parts are required: for example a detail kind with an unknown subject
                    // type has an intent but no class.
                    if (intent != null && cls != null) {
                        presenter.launchActivity(intent, cls);
                        Activity activity = presenter.activity;
                        // Invitation screens open without a transition animation.
                        if (activity != null
                                && (kind == NotificationType.NEW_CONTACT_INVITATION
                                || kind == NotificationType.NEW_GROUP_INVITATION)) {
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }
                return;
            }
            case 1: {
                PeerCallViewHolder holder = (PeerCallViewHolder) primaryRef;
                ConversationItemBase host = (ConversationItemBase) secondaryRef;
                // The holder's video flag decides the call kind; any other holder state is
                // ignored.
                if (holder.isVideo) {
                    host.startVideoCall();
                } else {
                    host.startAudioCall();
                }
                return;
            }
            case 2: {
                FileItemViewHolder holder = (FileItemViewHolder) primaryRef;
                ConversationItemBase host = (ConversationItemBase) secondaryRef;
                // In selection mode a tap only toggles the row, and nothing is opened or marked
                // read.
                if (holder.listener.isSelectMode()) {
                    holder.toggleSelection();
                } else if (((DocumentItem) holder.item).descriptor.isAvailable()) {
                    try {
                        // The read mark is sent before the viewer starts, so it happens even if no
                        // app can open the file.
                        if (((DocumentItem) holder.item).needsReadMark()) {
                            host.markDescriptorRead(((DocumentItem) holder.item).descriptorId);
                        }
                        NamedFileProvider provider = NamedFileProvider.INSTANCE;
                        // The provider builds a content URI from the local path, paired with the
                        // descriptor's name for display.
                        Uri uri = provider.getUri(new File(holder.filePath), ((DocumentItem) holder.item).descriptor.name);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving
                        // app read the provider URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        host.startActivity(intent);
                    } catch (Exception ex) {
                        Theme.logError(ex, "FileItemViewHolder() exception=", "FileItemViewHolder");
                    }
                }
                return;
            }
            case 3: {
                PhotoViewHolder holder = (PhotoViewHolder) primaryRef;
                ConversationItemBase host = (ConversationItemBase) secondaryRef;
                if (holder.listener.isSelectMode()) {
                    holder.toggleSelection();
                } else {
                    ConversationItem ec = holder.item;
                    ImageConversationItem mediaItem = ec instanceof ImageConversationItem ? (ImageConversationItem) ec : null;
                    if (mediaItem != null && mediaItem.descriptor.isAvailable()) {
                        // Images removed by local cleanup show a short toast instead of opening.
                        if (mediaItem.isLocalCleanup()) {
                            Toast.makeText(host, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                        } else {
                            // The always-hidden soft input mode keeps the
                            // keyboard closed behind the full-screen view.
                            host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            host.showFullscreenMedia(mediaItem.descriptorId);
                        }
                    }
                }
                return;
            }
            case 4: {
                ConversationPeerLinkItem holder = (ConversationPeerLinkItem) primaryRef;
                ConversationActivity activity = (ConversationActivity) secondaryRef;
                if (holder.listener.isSelectMode()) {
                    holder.toggleSelection();
                } else {
                    // The link URL is turned to text and parsed again, so the view intent carries
                    // whatever scheme the stored URL has.
                    Uri uri = Uri.parse(((PeerLinkItem) holder.item).url.toString());
                    Intent browserIntent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        activity.startActivity(browserIntent);
                    } catch (ActivityNotFoundException ex) {
                        Log.e("ConversationActivity", "Unable to open link", ex);
                    }
                }
                return;
            }
            case 5: {
                MemberViewHolder holder = (MemberViewHolder) primaryRef;
                ConversationItemBase host = (ConversationItemBase) secondaryRef;
                if (holder.listener.isSelectMode()) {
                    holder.toggleSelection();
                } else {
                    MemberItem memberItem = (MemberItem) holder.item;
                    ItemDescriptor change = memberItem.conversationChange;
                    // A conversation change takes precedence; the participant is shown only when
                    // there is no change, and nothing happens when both are null.
                    if (change != null) {
                        host.onConversationChange(change);
                    } else {
                        ParticipantRecord participant = memberItem.participant;
                        if (participant != null) {
                            host.showParticipant(participant);
                        }
                    }
                }
                return;
            }
            case 6: {
                VideoConversationViewHolder holder = (VideoConversationViewHolder) primaryRef;
                ConversationItemBase host = (ConversationItemBase) secondaryRef;
                if (holder.listener.isSelectMode()) {
                    holder.toggleSelection();
                } else {
                    PeerVideoItem videoItem = (PeerVideoItem) holder.item;
                    // Unlike the image branch, playability is checked on the item itself, and a
                    // local item gets the cleanup toast.
                    if (videoItem != null && videoItem.isPlayable()) {
                        if (videoItem.isLocal()) {
                            Toast.makeText(host, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                        } else {
                            host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            host.showFullscreenMedia(videoItem.descriptorId);
                        }
                    }
                }
                return;
            }
            case 7: {
                CapabilitiesAdapter adapter = (CapabilitiesAdapter) primaryRef;
                ActionChoice choice = (ActionChoice) secondaryRef;
                FeatureView dialog = (FeatureView) ((CallbackDispatcher2) adapter.callback).target;
                // Maps the choice to an index: 0 opens the in-app subscription screen, 1 the
                // wallet, 2 premium services; other indexes do nothing and keep the dialog open.
                int actionIndex = IntEnums.ordinal(choice.action);
                if (actionIndex != 0) {
                    if (actionIndex != 1) {
                        if (actionIndex == 2) {
                            Context context = dialog.getContext();
                            int flags = PremiumServicesActivity.DEFAULT_FLAGS;
                            Intent serviceIntent = new Intent(context, PremiumServicesActivity.class);
                            context.startActivity(serviceIntent);
                            // Dismissed after startActivity, so the dialog's context is still
                            // valid while the intent is built.
                            dialog.dismiss();
                        }
                    } else {
                        Context context = dialog.getContext();
                        Intent walletIntent = new Intent(context, WalletActivity.class);
                        context.startActivity(walletIntent);
                        dialog.dismiss();
                    }
                } else {
                    Context context = dialog.getContext();
                    int flags = PremiumServicesActivity.DEFAULT_FLAGS;
                    Intent subIntent = new Intent(context, InAppSubscriptionActivity.class);
                    context.startActivity(subIntent);
                    dialog.dismiss();
                }
                return;
            }
            case 8: {
                ActivityHolder holder = (ActivityHolder) primaryRef;
                RecyclerView.ViewHolder previewHolder = (RecyclerView.ViewHolder) secondaryRef;
                int position = previewHolder.getBindingAdapterPosition();
                if (position >= 0) {
                    // The holder's first slot wraps the preview activity, whose file list backs
                    // both the preview and thumbnail adapters.
                    PreviewFileActivity activity = (PreviewFileActivity) ((TypedHolder) holder.first).target;
                    ArrayList<?> items = activity.files;
                    if (position >= 0 && position < items.size() && activity.previewAdapter != null) {
                        // Tapping the selected item removes it, but only while more than one file
                        // remains, so the last file can never be removed this way.
                        if (position == activity.selectedIndex && items.size() > 1) {
                            items.remove(position);
                            activity.previewAdapter.notifyItemRemoved(position);
                            activity.thumbnailAdapter.notifyItemRemoved(position);
                            if (!items.isEmpty()) {
                                // The selection stays at the same position or moves back to the
                                // new last item: with three files and index 2 selected, removal
                                // leaves two and the index becomes min(2, 1) = 1.
                                int newIndex = Math.min(position, items.size() - 1);
                                activity.selectedIndex = newIndex;
                                activity.thumbnailAdapter.notifyItemChanged(newIndex);
                                activity.previewAdapter.notifyItemChanged(activity.selectedIndex);
                                activity.previewList.scrollToPosition(position);
                            }
                        } else {
                            activity.previewAdapter.notifyItemChanged(position);
                            activity.previewList.scrollToPosition(position);
                            activity.thumbnailAdapter.notifyItemChanged(position);
                            // Notified before selectedIndex is overwritten, so the previously
                            // selected thumbnail is the one redrawn.
                            activity.thumbnailAdapter.notifyItemChanged(activity.selectedIndex);
                            activity.selectedIndex = position;
                        }
                    }
                }
                return;
            }
            case 9: {
                SettingsItem si = (SettingsItem) primaryRef;
                ((SettingsHost) secondaryRef).showSetting(si.value);
                return;
            }
            case 10: {
                ActivityHolder holder = (ActivityHolder) primaryRef;
                AudioSourceHolder sourceHolder = (AudioSourceHolder) secondaryRef;
                int position = sourceHolder.getBindingAdapterPosition();
                if (position >= 0) {
                    List<AudioSourceItem> items = (List<AudioSourceItem>) holder.first;
                    AudioSourceItem item = items.get(position);
                    // The listener is reached through the select view that the holder's third slot
                    // wraps, and its activity owns the select view.
                    CallActivityListener listener = (CallActivityListener) ((AudioSourceSelectView) ((CallbackDispatcher2) holder.third).target).listener;
                    DeviceItem deviceItem = item.device;
                    AudioSourceSelectView selectView = listener.activity.audioSourceSelectView;
                    // Collapsing keeps only the currently selected entry in the list, then
                    // update(true) redraws it.
                    selectView.expanded = false;
                    ArrayList views = selectView.entries;
                    views.clear();
                    views.add(selectView.selectedEntry);
                    selectView.update(true);
                    // The device is applied only when an audio controller is available; the list
                    // collapses either way.
                    AudioController controller = CallService.getAudioController();
                    if (controller != null) {
                        controller.selectDevice(deviceItem);
                    }
                }
                return;
            }
            case 11: {
                ConfirmItem ci = (ConfirmItem) primaryRef;
                ((SettingsHost) secondaryRef).showConfirmSetting(ci.value);
                return;
            }
            case 12: {
                ActivityHolder holder = (ActivityHolder) primaryRef;
                ProxyItem proxyItem = (ProxyItem) secondaryRef;
                int proxyIndex = proxyItem.index;
                SettingsAdvancedActivity activity = (SettingsAdvancedActivity) holder.second;
                Intent proxyIntent = new Intent();
                proxyIntent.putExtra("org.evroren.device.android.twinme.Proxy", proxyIndex);
                proxyIntent.setClass(activity, ProxyActivity.class);
                activity.startActivity(proxyIntent);
                return;
            }
            case 13: {
                ShareContactAdapter shareAdapter = (ShareContactAdapter) primaryRef;
                PositionedPanelHolder vh = (PositionedPanelHolder) secondaryRef;
                ShareContactActivity activity = shareAdapter.activity;
                BadgeAwareAvatar model = vh.contact;
                Originator avatarSource = model.originator;
                // Only contacts whose originator can be shared are taken; others ignore the tap.
                if (avatarSource.canBeShared()) {
                    activity.selectedContact = model;
                    // selectedContact is stored even when the shared contact has no name, but the
                    // share panel and message appear only when it has one.
                    if (activity.sharedContact.name != null) {
                        activity.shareView.setVisibility(View.VISIBLE);
                        AvatarDemandCallback cb = new AvatarDemandCallback(activity, (byte) 1);
                        activity.avatarService.getAvatar(activity.selectedContact.originator, cb);
                        // The format string gets the selected contact's name first and the shared
                        // contact's name second.
                        String txt = String.format(activity.getString(R.string.conversation_view_share_contact_item_local_message), activity.selectedContact.name, activity.sharedContact.name);
                        activity.messageView.setText(txt);
                    }
                }
                return;
            }
            case 14: {
                SideMenuAdapter ms = (SideMenuAdapter) primaryRef;
                DrawerItem drawerItem = (DrawerItem) secondaryRef;
                ms.listener.openMenuTarget(drawerItem);
                return;
            }
            case 15: {
                ProfileAdapter profileAdapter = (ProfileAdapter) primaryRef;
                ProfileViewHolder holder = (ProfileViewHolder) secondaryRef;
                ArrayList<ProfileEntry> entries = profileAdapter.entries;
                int position = holder.getBindingAdapterPosition();
                // Position is checked against the entry list because entries and profiles are
                // separate lists.
                if (position >= 0 && position < entries.size()) {
                    ProfileEntry entry = entries.get(position);
                    Profile profile = entry.profile;
                    if (profile != null) {
                        // indexOf finds the profile's place in the profile list using equals; a
                        // profile not in that list gives -1 and no callback.
                        int fromIndex = profileAdapter.profiles.indexOf(profile);
                        if (fromIndex >= 0) {
                            profileAdapter.listener.onProfileSelected(fromIndex);
                        }
                    }
                }
                return;
            }
            case 16: {
                WeekdayAdapter weekdayAdapter = (WeekdayAdapter) primaryRef;
                WeekdayItem weekdayItem = (WeekdayItem) secondaryRef;
                SubscriptionView sv = (SubscriptionView) weekdayAdapter.owner;
                sv.selectedItem = weekdayItem;
                WeekdayAdapter listAdapter = sv.adapter;
                // Every row is redrawn, from 0 for the list size, so the old and new selected
                // weekday both update.
                listAdapter.notifyItemRangeChanged(0, ((ArrayList) listAdapter.items).size());
                return;
            }
            case 17: {
                WeekdayAdapter weekdayAdapter = (WeekdayAdapter) primaryRef;
                SubscriptionRow row = (SubscriptionRow) secondaryRef;
                int action = row.type;
                SubscriptionInfoActivity activity = (SubscriptionInfoActivity) weekdayAdapter.owner;
                // Row type 10 asks to cancel; any other row type opens the store's subscription
                // management for merchant 1 only.
                if (action == 10) {
                    Subscription2 sub = activity.subscription;
                    if (sub == null) {
                        return;
                    }
                    // The confirm view is shown only for merchant value 4 with a status other than
                    // 5; other subscriptions ignore the tap.
                    if (sub.merchant == 4 && sub.status != 5) {
                        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.subscription_info_activity_layout);
                        ChildView confirmView = new ChildView(activity);
                        String title = activity.getString(R.string.in_app_subscription_view_cancel_subscription);
                        confirmView.setTitle(title);
                        String message = activity.getString(R.string.in_app_subscription_view_cancel_subscription_confirmation);
                        confirmView.setMessage(message);
                        confirmView.setImage(null);
                        String confirmText = activity.getString(R.string.application_confirm);
                        confirmView.setConfirmTitle(confirmText);
                        // The observer gets the activity, view, parent and subscription, with code
                        // 23 choosing its action.
                        LoadState observer = new LoadState(activity, confirmView, parent, sub, (byte) 23);
                        confirmView.setObserver(observer);
                        parent.addView(confirmView);
                        confirmView.show();
                        // While the overlay is up, the top bar takes the overlay color laid over
                        // the background color.
                        int topColor = ColorUtils.compositeOver(Theme.overlayColor, Theme.backgroundColor);
                        activity.setBarColors(topColor, Theme.navigationBarColor);
                    }
                } else {
                    Subscription2 sub = activity.subscription;
                    if (sub == null) {
                        return;
                    }
                    if (sub.merchant == 1) {
                        ChangeInfo info = sub.plan;
                        Uri.Builder uriBuilder = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon();
                        String subId = info.productId;
                        // An empty product id opens the general subscription page with no sku and
                        // no package parameters.
                        if (!subId.isEmpty()) {
                            uriBuilder.appendQueryParameter("sku", subId);
                            String appId = activity.getString(R.string.skred_app_id);
                            uriBuilder.appendQueryParameter("package", appId);
                        }
                        try {
                            Uri uri = uriBuilder.build();
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Log.e("SubscriptionInfoActivity", "Unable to open Google Play subscriptions", ex);
                        }
                    }
                }
                return;
            }
            case 18: {
                ActivityHolder holder = (ActivityHolder) primaryRef;
                TemplateItemHolder templateHolder = (TemplateItemHolder) secondaryRef;
                List<TemplateItem> listItems = (List<TemplateItem>) holder.first;
                int position = templateHolder.getBindingAdapterPosition();
                if (position >= 0) {
                    TemplateItem templateItem = listItems.get(position);
                    int itemKind = templateItem.type;
                    // Only type 2 rows that are TemplateEntry objects start creation; other rows
                    // ignore the tap.
                    if (itemKind == 2) {
                        TemplateItem rawItem = listItems.get(position);
                        if (rawItem instanceof TemplateEntry) {
                            TemplateExternalCallActivity activity = (TemplateExternalCallActivity) ((DispatchAdapter) holder.second).target;
                            int requestCode = TemplateExternalCallActivity.NO_REQUEST_CODE;
                            TemplateEntry te = (TemplateEntry) rawItem;
                            if (te != null) {
                                Intent createIntent = new Intent();
                                // The template is passed as its ordinal, so the create screen must
                                // read the same enum order.
                                int ordinal = IntEnums.ordinal(te.template);
                                createIntent.putExtra("org.evroren.device.android.twinme.TemplateSelection", ordinal);
                                createIntent.setClass(activity, CreateExternalCallActivity.class);
                                activity.startActivity(createIntent);
                            }
                        }
                    }
                }
                return;
            }
            case 19: {
                ActivityHolder holder = (ActivityHolder) primaryRef;
                TemplateSpaceHolder spaceHolder = (TemplateSpaceHolder) secondaryRef;
                int position = spaceHolder.getBindingAdapterPosition();
                if (position >= 0) {
                    TemplateSpaceActivity activity = (TemplateSpaceActivity) ((DispatchAdapter) holder.second).target;
                    int requestCode = TemplateSpaceActivity.REQUEST_CODE;
                    ArrayList<SpaceTemplate> templates = activity.templates;
                    // Position is checked again against the activity's own template list, which
                    // the adapter may not share.
                    if (position >= 0 && position < templates.size()) {
                        SpaceTemplate st = templates.get(position);
                        Intent editIntent = new Intent();
                        int ordinal = IntEnums.ordinal(st.category);
                        editIntent.putExtra("org.evroren.device.android.twinme.SpaceSelection", ordinal);
                        editIntent.setClass(activity, EditSpaceActivity.class);
                        activity.startActivity(editIntent);
                    }
                }
                return;
            }
            case 20: {
                PhotoViewHolder holder = (PhotoViewHolder) primaryRef;
                ConversationItemBase host = (ConversationItemBase) secondaryRef;
                if (holder.listener.isSelectMode()) {
                    holder.toggleSelection();
                } else {
                    ConversationItem ec = holder.item;
                    // This image branch accepts any peer image item with no availability check,
                    // unlike the other image branch.
                    PeerImageItem mediaItem = ec instanceof PeerImageItem ? (PeerImageItem) ec : null;
                    if (mediaItem != null) {
                        if (mediaItem.isLocalCleanup()) {
                            Toast.makeText(host, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                        } else {
                            host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            host.showFullscreenMedia(mediaItem.descriptorId);
                        }
                    }
                }
                return;
            }
            case 21: {
                WeekdayAdapter weekdayAdapter = (WeekdayAdapter) primaryRef;
                CodeLabelHandler codeLabel = (CodeLabelHandler) secondaryRef;
                WalletActivity walletActivity = (WalletActivity) weekdayAdapter.owner;
                TransferItemInfo transferInfo = codeLabel.handler;
                if (transferInfo == null) {
                    return;
                }
                WalletTransaction tx = transferInfo.transfer;
                // Only completed receive transfers react; sends, other types and pending receives
                // ignore the tap.
                if (tx.subscriptionType != SubscriptionType.RECEIVE || transferInfo.isPendingReceive()) {
                    return;
                }
                // Haptic feedback and the celebration run on every such tap, whether or not the
                // transfer was acknowledged before.
                walletActivity.performHapticFeedback();
                CelebrationUtils.reset();
                CelebrationUtils.show(CelebrationType.CONGRATULATIONS, walletActivity, walletActivity.application);
                if (transferInfo.isUnacknowledged()) {
                    SubscriptionTestTask service = walletActivity.walletService;
                    WalletTransaction ackTx = transferInfo.transfer;
                    // The store holder is taken from the service, or fetched once from the
                    // registry and cached on the service for later calls.
                    FactoryProvider db = service.holder;
                    if (db == null) {
                        db = SerializerRegistry.INSTANCE.keyStore;
                        service.holder = db;
                    }
                    if (db != null) {
                        Migration dbService = (Migration) db.second;
                        // Store the acknowledge date of the transaction.
                        try {
                            Transaction transaction = dbService.openSession();
                            try {
                                long now = System.currentTimeMillis();
                                ContentValues values = new ContentValues();
                                Long nowVal = now;
                                values.put("ackDate", nowVal);
                                long ackId = ackTx.id;
                                String idStr = Long.toString(ackId);
                                int updateResult;
                                // Updates the ackDate column of the row whose id equals the
                                // transaction id, passed as a string argument.
                                updateResult = transaction.update("kredTransaction", values, "id=?", new String[]{idStr});
                                // The commit and the in-memory ackDate change happen only when
                                // exactly one row changed; any other count leaves the transaction
                                // uncommitted and the object untouched.
                                if (updateResult == 1) {
                                    transaction.commit();
                                    ackTx.ackDate = now;
                                }
                            } catch (Throwable failure) {
                                try {
                                    transaction.close();
                                } catch (Throwable closeError) {
                                    failure.addSuppressed(closeError);
                                }
                                throw failure;
                            }
                            transaction.close();
                        } catch (Exception ex) {
                            dbService.reporter.onDatabaseException(ex);
                        }
                    }
                }
                ViewGroup oldParent = (ViewGroup) walletActivity.findViewById(R.id.wallet_activity_layout);
                FeatureView dialog = new FeatureView(walletActivity);
                String infoText = walletActivity.getString(R.string.earn_kreds_info);
                WalletAmount amount = transferInfo.transfer.amount;
                float value = amount.numerator;
                float divisor = amount.denominator;
                // The amount is a fraction turned to a float rate, for example numerator 3 and
                // denominator 2 give 1.5, which fills the info text.
                float rate = value / divisor;
                String rateStr = "" + WalletFormatter.format(rate);
                Object[] args = new Object[]{rateStr};
                String formatted = String.format(infoText, args);
                StringBuilder sb = new StringBuilder(formatted);
                sb.append("\n\n");
                String msgText = walletActivity.getString(R.string.earn_kreds_message);
                sb.append(msgText);
                String finalText = sb.toString();
                dialog.setMessage(finalText);
                // The observer with code 26 handles the dialog's buttons and gets the parent so
                // the view can be removed later.
                ActionDispatcher observer = new ActionDispatcher(walletActivity, dialog, oldParent, (byte) 26);
                dialog.setObserver(observer);
                oldParent.addView(dialog);
                dialog.show();
                // The navigation bar gets its theme color and the status bar the
                // overlay-over-background color while the dialog shows.
                int topColor = ColorUtils.compositeOver(Theme.overlayColor, Theme.backgroundColor);
                int bottomColor = Theme.navigationBarColor;
                walletActivity.getWindow().setNavigationBarColor(bottomColor);
                walletActivity.applyStatusBarColor(topColor);
                return;
            }
            // The word-completion branch is the fallback: any code above 21 lands here, with the
            // clicked word as the second reference.
            default: {
                ActivityHolder holder = (ActivityHolder) primaryRef;
                String word = (String) secondaryRef;
                WordCompletionView wcv = (WordCompletionView) ((DispatchAdapter) holder.first).target;
                int defaultIndex = WordCompletionView.DEFAULT_INDEX;
                RestoreActivity restoreActivity = wcv.restoreActivity;
                ArrayList<MessageItem> wordEntries = restoreActivity.wordList;
                int selectedIndex = restoreActivity.selectedIndex;
                // Only indexes 0 to 11 are filled; outside that range the word is dropped, but
                // completeness is still checked below.
                if (selectedIndex >= 0 && selectedIndex < 12) {
                    MessageItem selectedEntry = wordEntries.get(selectedIndex);
                    selectedEntry.word = word;
                    // Move the selection to the first word still missing.
                    for (int j = 0; j < wordEntries.size(); j++) {
                        if (wordEntries.get(j).word == null) {
                            restoreActivity.selectedIndex = j;
                            break;
                        }
                    }
                    // Item 1 of the words adapter is redrawn to show the new word and selection.
                    restoreActivity.wordsAdapter.notifyItemChanged(1);
                }
                ArrayList<MessageItem> allEntries = restoreActivity.wordList;
                // A null list counts as incomplete; otherwise one missing word is enough to make
                // it false.
                boolean allOk = allEntries != null;
                if (allOk) {
                    for (MessageItem entry : allEntries) {
                        if (entry.word == null) {
                            allOk = false;
                            break;
                        }
                    }
                }
                // The flag is recomputed on every pick, and item 2 is redrawn to reflect it.
                restoreActivity.wordsComplete = allOk;
                restoreActivity.wordsAdapter.notifyItemChanged(2);
                return;
            }
        }
    }
}
