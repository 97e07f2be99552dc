/*
 * Routes clicks from many list rows, menus and media views through one listener. The constructor
 * fixes an action code and two objects, and onClick switches on that code, casts owner and target
 * to the types that branch expects, and calls into the activity, adapter, fragment or controller
 * they lead to. Row branches first read the view holder's binding-adapter position, drop taps
 * where it is negative, and then index the adapter's list with it. The conversation-menu branches
 * share one guard sequence before they copy, export, save or share the focused item, and they call
 * refreshMenu on the conversation screen. The class keeps no state beyond its three final fields.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.FeedbackActivity;
import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.MenuItemView;
import org.evroren.twinme.ui.conversationActivity.MenuReactionView;
import org.evroren.twinme.ui.conversationActivity.NamedFileProvider;
import org.evroren.twinme.ui.conversationActivity.poll.CreatePollActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.conversationFilesActivity.CustomTabView;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.externalCallActivity.OnboardingExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.TransferCallActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;
import org.evroren.twinme.ui.settingsActivity.FAQActivity;
import org.evroren.twinme.ui.settingsActivity.HelpActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.QualityOfServiceActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;
import org.evroren.twinme.ui.welcomeActivity.WelcomeHelpActivity;
import org.evroren.twinme.utils.FileInfo;

/**
 * All three fields are final and set once, so an instance always performs the same action on the
 * same pair of objects. A mismatch between actionType and the runtime types of owner and target
 * surfaces as a ClassCastException inside onClick on the first click, not at construction.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Each code from 0 through 28 has its own case. Any other value
     * reaches the default branch, which treats owner as a MenuSelectValueView and target as a
     * SpaceTimeoutInfo.
     */
    public final byte actionType;
    /**
     * Typed as Object because its real type depends on actionType: depending on the branch it is
     * an ActivityHolder, an adapter, a view holder or a menu view.
     */
    public final Object owner;
    /**
     * Also depends on actionType. Depending on the branch it is a view holder whose adapter
     * position is read, a data item, a view, or the hosting activity.
     */
    public final Object target;

    /**
     * The action code comes last, after the two objects it decides how to cast.
     */
    public ClickDispatcher(Object owner, Object target, byte value) {
        this.actionType = value;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Declared at method scope because the image branch assigns it inside its instanceof
        // condition. No other branch uses it.
        ImageConversationItem imageItem;
        // The default label sits second, but Java matches every case label before falling back to
        // default, so default only runs for codes without a case. Every block ends in break or
        // return, so the order of the blocks does not change behaviour.
        switch (actionType) {
            case 28: {
                ActivityHolder holder = (ActivityHolder) owner;
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder
                // is unbound or its adapter is mid-update. The check below drops such taps instead
                // of forwarding -1.
                int pos = ((MenuIconItemHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    ((MenuIconView) ((TaskDispatcher) holder.wrapper).target).onItemSelected(pos);
                }
                break;
            }
            default: {
                MenuSelectValueView menuView = (MenuSelectValueView) owner;
                SpaceTimeoutInfo item = (SpaceTimeoutInfo) target;
                menuView.valueSetter.onEventReceived(item);
                break;
            }
            case 27: {
                // Reaction picker. The tapped reaction is taken from the holder's list, sent for
                // the conversation's focused item, and then moved to the front of the saved
                // reaction order.
                ActivityHolder holder = (ActivityHolder) owner;
                int pos = ((MenuReactionChildViewHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    Reaction reaction = (Reaction) ((ArrayList) holder.items).get(pos);
                    MenuReactionView menuView = (MenuReactionView) ((CallbackDispatcher2) holder.dispatcher).target;
                    int position = MenuReactionView.DEFAULT_INDEX;
                    ConversationActivity activity = menuView.conversationActivity;
                    // With no focused item nothing is sent, the saved order is unchanged, and the
                    // menu is not refreshed.
                    if (activity.currentItem != null) {
                        ConversationActivityService serviceHelper = activity.baseService;
                        DescriptorId descriptorId = activity.currentItem.descriptorId;
                        // The reaction travels to the service as its id, the index of its icon.
                        long reactionType = reaction.index;
                        TwinmeContext service = serviceHelper.twinmeContext;
                        // A DescriptorActionTask with action byte 0 is handed to the context's
                        // executor. It carries the focused item's descriptor id and the reaction
                        // id.
                        service.executor.execute(new DescriptorActionTask(service, descriptorId, reactionType, (byte) 0));
                        TwinmeApplicationImpl application = activity.application;
                        // oldPos equals newPos here, so the value moved to the front below is the
                        // reaction type's ordinal.
                        int newPos = reaction.type.ordinal();
                        int oldPos = newPos;
                        if (newPos >= 0 && oldPos < ReactionType.values().length) {
                            // Moves the ordinal to the head of the stored order. Example with
                            // order [0, 1, 2, 3] and ordinal 2: remove gives [0, 1, 3], add(0, …)
                            // gives [2, 0, 1, 3], and that list is saved. An ordinal missing from
                            // the list is simply inserted at the front.
                            ArrayList<Integer> loaded = application.loadReactionOrder();
                            // Boxing with Integer.valueOf selects remove(Object), which removes
                            // the first element equal to the value. A plain int would select
                            // remove(int) and delete whatever element sits at that index.
                            loaded.remove(Integer.valueOf(oldPos));
                            loaded.add(0, Integer.valueOf(oldPos));
                            TwinmeApplicationImpl.saveReactionOrder(loaded);
                        }
                        // Runs after the send and the reorder, and only when a focused item
                        // existed.
                        activity.refreshMenu();
                    }
                }
                break;
            }
            case 26: {
                ActivityHolder activityHolder = (ActivityHolder) owner;
                // Long-press menu on a conversation item. The tapped MenuActionItem comes from the
                // holder's list, and the screen comes from the MenuItemView reached through the
                // dispatcher.
                int position = ((MenuItemChildViewHolder) target).getBindingAdapterPosition();
                if (position >= 0) {
                    MenuActionItem actionItem = (MenuActionItem) ((ArrayList) activityHolder.items).get(position);
                    MenuItemView menuItemView = (MenuItemView) ((CallbackDispatcher2) activityHolder.dispatcher).target;
                    int i = MenuItemView.DEFAULT_INDEX;
                    ConversationActivity activity = menuItemView.conversationActivity;
                    // text starts empty. Branches that fill nothing fall back to the empty string.
                    String text = "";
                    // Types: 1 copies to the clipboard, 2 opens InfoItemActivity, 3 queues a
                    // descriptor action, 4 opens ShareActivity, 5 starts a reply, 6 saves media or
                    // a file, 7 opens a share chooser, 8 enters selection mode, and 9 starts
                    // editing. Any other type returns without effect.
                    switch (actionItem.type) {
                        case 1:
                            // Copy, export, share and save all run the same ordered checks. The
                            // first match wins: local cleanup, state 6, a deletable item that is
                            // not own or is ephemeral, and not ready. For example, a peer item
                            // that is also under local cleanup shows the local-cleanup toast, not
                            // the not-allowed one.
                            if (activity.currentItem != null) {
                                if (activity.currentItem.isLocalCleanup()) {
                                    Toast.makeText(activity, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (activity.currentItem.state == 6) {
                                    Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // isDeletable is the same value later sent as IsPeerItem.
                                    // Trace: deletable true, own true and not ephemeral gives true
                                    // && (false || false), which passes. Deletable true with own
                                    // false is refused.
                                    if (activity.currentItem.isDeletable() && (!activity.currentItem.own || activity.currentItem.isEphemeral())) {
                                        Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (!activity.currentItem.isReady()) {
                                        return;
                                    } else {
                                        ItemType type = activity.currentItem.infoType;
                                        // Only these six types fill text. Any other type copies the
                                        // empty string and still shows the "copied" toast.
                                        if (type == ItemType.MESSAGE) {
                                            text = ((MessageListItem) activity.currentItem).content;
                                        } else if (type == ItemType.PEER_MESSAGE) {
                                            text = ((PeerMessageItem) activity.currentItem).content;
                                        } else if (type == ItemType.LINK) {
                                            text = ((LinkItem) activity.currentItem).content;
                                        } else if (type == ItemType.PEER_LINK) {
                                            text = ((PeerLinkItem) activity.currentItem).content;
                                        } else if (type == ItemType.LOCATION) {
                                            // Location items have no stored text. describe builds
                                            // it and takes the activity as its context.
                                            text = ((LocationItem) activity.currentItem).describe(activity);
                                        } else if (type == ItemType.PEER_LOCATION) {
                                            text = ((PeerLocationItem) activity.currentItem).describe(activity);
                                        }
                                        // The clipboard is written before the menu refresh and
                                        // before the confirmation toast.
                                        ClipboardHelper.copyToClipboard(activity, text);
                                        activity.refreshMenu();
                                        Toast.makeText(activity, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            } else {
                                // With no focused item the copy action does nothing, not even a
                                // menu refresh.
                                return;
                            }
                        case 2:
                            if (activity.currentItem != null) {
                                // Contact and group ids are added only when present. The
                                // descriptor id and peer flag are always added, which depends on
                                // the non-null check above.
                                Intent intent = new Intent(activity, InfoItemActivity.class);
                                if (activity.contactId != null) {
                                    intent.putExtra("org.evroren.device.android.twinme.ContactId", activity.contactId.toString());
                                }
                                if (activity.groupId != null) {
                                    intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
                                }
                                intent.putExtra("org.evroren.device.android.twinme.DescriptorId", activity.currentItem.descriptorId.toString());
                                intent.putExtra("org.evroren.device.android.twinme.IsPeerItem", activity.currentItem.isDeletable());
                                // Only a PEER_CLEAR item adds the reset-name extra, and only that
                                // case casts to PeerClearItem.
                                if (activity.currentItem.infoType == ItemType.PEER_CLEAR) {
                                    intent.putExtra("org.evroren.device.android.twinme.ResetConversationName", ((PeerClearItem) activity.currentItem).resetName);
                                }
                                activity.startActivity(intent);
                                activity.refreshMenu();
                                return;
                            }
                            return;
                        case 3:
                            if (activity.currentItem != null) {
                                // The choice depends on isDeletable. One branch takes a request id
                                // from newRequestId(262144) and sends action byte 4, the other
                                // takes it from newRequestId(65536) and sends action byte 3. Both
                                // use the focused item's descriptor id.
                                boolean peerItem = activity.currentItem.isDeletable();
                                ConversationActivityService serviceHelper = activity.baseService;
                                if (peerItem) {
                                    DescriptorId descriptorId = activity.currentItem.descriptorId;
                                    long requestId = serviceHelper.newRequestId(262144);
                                    TwinmeContext service = serviceHelper.twinmeContext;
                                    service.executor.execute(new DescriptorActionTask(service, requestId, descriptorId, (byte) 4));
                                } else {
                                    DescriptorId descriptorId = activity.currentItem.descriptorId;
                                    long requestId = serviceHelper.newRequestId(65536);
                                    TwinmeContext service = serviceHelper.twinmeContext;
                                    service.executor.execute(new DescriptorActionTask(service, requestId, descriptorId, (byte) 3));
                                }
                                // The menu is refreshed only after the task has been handed to the
                                // executor.
                                activity.refreshMenu();
                                return;
                            }
                            return;
                        case 4:
                            if (activity.currentItem != null) {
                                if (activity.currentItem.isLocalCleanup()) {
                                    Toast.makeText(activity, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (activity.currentItem.state == 6) {
                                    Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (activity.currentItem.isDeletable() && (!activity.currentItem.own || activity.currentItem.isEphemeral())) {
                                    Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!activity.currentItem.isReady()) {
                                    return;
                                } else {
                                    ExportFile descriptorType;
                                    DescriptorId descriptorId = activity.currentItem.descriptorId;
                                    // The ordinal values used here and in the save and share
                                    // actions are tied to the declaration order of ItemType. The
                                    // share action casts 8–11 to MessageListItem, PeerMessageItem,
                                    // LinkItem and PeerLinkItem, and 29/30 to LocationItem and
                                    // PeerLocationItem, so inserting a constant before them breaks
                                    // every one of these switches. Each pair (12/13, 14/15, 16/17,
                                    // 18/19) maps to one export type.
                                    int ordinal = activity.currentItem.infoType.ordinal();
                                    // Chooses the export type from the item-type ordinal. Example:
                                    // ordinal 15 falls in 14/15 and maps to AUDIO_DESCRIPTOR,
                                    // ordinal 29 maps to GEOLOCATION_DESCRIPTOR, and a text
                                    // ordinal such as 8 hits the default and maps to
                                    // OBJECT_DESCRIPTOR.
                                    if (ordinal != 29 && ordinal != 30) {
                                        switch (ordinal) {
                                            case 12:
                                            case 13:
                                                descriptorType = ExportFile.IMAGE_DESCRIPTOR;
                                                break;
                                            case 14:
                                            case 15:
                                                descriptorType = ExportFile.AUDIO_DESCRIPTOR;
                                                break;
                                            case 16:
                                            case 17:
                                                descriptorType = ExportFile.VIDEO_DESCRIPTOR;
                                                break;
                                            case 18:
                                            case 19:
                                                descriptorType = ExportFile.NAMED_FILE_DESCRIPTOR;
                                                break;
                                            default:
                                                descriptorType = ExportFile.OBJECT_DESCRIPTOR;
                                                break;
                                        }
                                    } else {
                                        descriptorType = ExportFile.GEOLOCATION_DESCRIPTOR;
                                    }
                                    // The descriptor id and peer flag are both read before
                                    // refreshMenu, so the intent does not read currentItem after
                                    // that call.
                                    boolean deletable = activity.currentItem.isDeletable();
                                    activity.refreshMenu();
                                    Intent intent = new Intent(activity, ShareActivity.class);
                                    intent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptorId.toString());
                                    intent.putExtra("org.evroren.device.android.twinme.IsPeerItem", deletable);
                                    intent.putExtra("org.evroren.device.android.twinme.DescriptorType", descriptorType);
                                    activity.startActivity(intent);
                                    return;
                                }
                            } else {
                                return;
                            }
                        case 5:
                            if (activity.currentItem != null) {
                                // The reply target is stored first, then the change is announced,
                                // then the reply view is shown, and finally the menu closes. All
                                // four steps are skipped when no item is focused.
                                activity.replyItem = activity.currentItem;
                                activity.onReplyItemChanged();
                                activity.showReplyView();
                                activity.refreshMenu();
                            }
                            return;
                        case 6:
                            if (activity.currentItem != null) {
                                if (activity.currentItem.isLocalCleanup()) {
                                    Toast.makeText(activity, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The save action applies its state 6 check in inverted form. The
                                // not-allowed toast sits in the else branch further down, but the
                                // checks run in the same order as copy and share.
                                if (activity.currentItem.state != 6) {
                                    if (activity.currentItem.isDeletable() && (!activity.currentItem.own || activity.currentItem.isEphemeral())) {
                                        Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (!activity.currentItem.isReady()) {
                                        return;
                                    }
                                    // Images and videos (12, 13, 16, 17) go through the media
                                    // picker after a storage permission check. Audio and files
                                    // (14, 15, 18, 19) go through a create-document picker. Every
                                    // other type returns without effect.
                                    switch (activity.currentItem.infoType.ordinal()) {
                                        case 12:
                                        case 13:
                                        case 16:
                                        case 17:
                                            // The flag is set before the check and cleared only
                                            // when checkPermissions returns true at once. When it
                                            // returns false the flag stays true and this branch
                                            // does nothing more.
                                            activity.waitingForPermission = true;
                                            if (activity.checkPermissions(new PermissionType[]{PermissionType.WRITE_EXTERNAL_STORAGE}, true)) {
                                                activity.waitingForPermission = false;
                                                activity.openMediaPicker();
                                                return;
                                            }
                                            return;
                                        case 14:
                                        case 15:
                                        case 18:
                                        case 19:
                                            if (activity.currentItem != null) {
                                                String fileName = activity.currentItem.getPath();
                                                // The file is resolved under the core's files
                                                // directory, using the item's stored relative path.
                                                File file = new File(((AndroidCore) activity.services).filesDir, fileName);
                                                Uri uri = Uri.fromFile(file);
                                                // The MIME type is looked up in three steps: the
                                                // content resolver for the file URI, then a guess
                                                // from the file name, then the generic
                                                // application/octet-stream. A name whose type
                                                // neither source knows therefore still gets a usable
                                                // type for the picker.
                                                String mimeType = activity.getContentResolver().getType(uri);
                                                if (mimeType == null) {
                                                    mimeType = URLConnection.guessContentTypeFromName(file.getPath());
                                                    if (mimeType == null) {
                                                        mimeType = "application/octet-stream";
                                                    }
                                                }
                                                // The system document picker lets the user choose
                                                // where to create the copy. Its result comes back to
                                                // the activity under request code 2.
                                                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                                                intent.addCategory("android.intent.category.OPENABLE");
                                                intent.setType(mimeType);
                                                int ordinal = activity.currentItem.infoType.ordinal();
                                                // Suggests a file name. A file item (18) uses its
                                                // FileItem descriptor name, a document item (19)
                                                // uses its DocumentItem descriptor name, and audio
                                                // (14, 15) uses the stored file's name.
                                                if (ordinal == 18) {
                                                    intent.putExtra("android.intent.extra.TITLE", ((FileItem) activity.currentItem).descriptor.name);
                                                } else if (ordinal != 19) {
                                                    intent.putExtra("android.intent.extra.TITLE", file.getName());
                                                } else {
                                                    intent.putExtra("android.intent.extra.TITLE", ((DocumentItem) activity.currentItem).descriptor.name);
                                                }
                                                // The initial-location extra is honoured from API 26
                                                // (O), so on older versions the picker opens at its
                                                // default location.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    intent.putExtra("android.provider.extra.INITIAL_URI", activity.application.getDocumentsUri());
                                                }
                                                activity.startActivityForResult(intent, 2);
                                                return;
                                            }
                                            return;
                                        default:
                                            return;
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                return;
                            }
                        case 7:
                            if (activity.currentItem != null) {
                                if (activity.currentItem.isLocalCleanup()) {
                                    Toast.makeText(activity, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (activity.currentItem.state == 6) {
                                    Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    if (activity.currentItem.isDeletable() && (!activity.currentItem.own || activity.currentItem.isEphemeral())) {
                                        Toast.makeText(activity, R.string.conversation_view_menu_item_view_operation_not_allowed, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (!activity.currentItem.isReady()) {
                                        return;
                                    } else {
                                        // uri and text are filled by disjoint ordinals. Text and
                                        // location types set text, media and file types set uri,
                                        // and any other ordinal leaves uri null and text empty.
                                        Uri uri = null;
                                        // Keep these ordinals in step with the ItemType
                                        // comparisons in the copy action. 8–11 must be the
                                        // MESSAGE, PEER_MESSAGE, LINK and PEER_LINK constants, and
                                        // 29/30 must be LOCATION and PEER_LOCATION, or the casts
                                        // below throw ClassCastException.
                                        int ordinal = activity.currentItem.infoType.ordinal();
                                        // Location (29) and peer location (30) are handled before
                                        // the switch because they are outside the 8–19 range it
                                        // covers.
                                        if (ordinal == 29) {
                                            text = ((LocationItem) activity.currentItem).describe(activity);
                                        } else if (ordinal != 30) {
                                            switch (ordinal) {
                                                case 8:
                                                    text = ((MessageListItem) activity.currentItem).content;
                                                    break;
                                                case 9:
                                                    text = ((PeerMessageItem) activity.currentItem).content;
                                                    break;
                                                case 10:
                                                    text = ((LinkItem) activity.currentItem).content;
                                                    break;
                                                case 11:
                                                    text = ((PeerLinkItem) activity.currentItem).content;
                                                    break;
                                                case 12:
                                                case 13:
                                                case 14:
                                                case 15:
                                                case 16:
                                                case 17:
                                                    // Image, audio and video items (12–17) get their URI
                                                    // from the activity's createFileUri with the stored
                                                    // path.
                                                    uri = activity.createFileUri(activity.currentItem.getPath());
                                                    break;
                                                case 18:
                                                    // File and document items build a provider URI from
                                                    // the stored file and the descriptor's name, so the
                                                    // receiving app gets that name along with the
                                                    // content.
                                                    uri = NamedFileProvider.helper.createUri(new File(((AndroidCore) activity.services).filesDir, activity.currentItem.getPath()), ((FileItem) activity.currentItem).descriptor.name);
                                                    break;
                                                case 19:
                                                    uri = NamedFileProvider.helper.createUri(new File(((AndroidCore) activity.services).filesDir, activity.currentItem.getPath()), ((DocumentItem) activity.currentItem).descriptor.name);
                                                    break;
                                            }
                                        } else {
                                            text = ((PeerLocationItem) activity.currentItem).describe(activity);
                                        }
                                        activity.refreshMenu();
                                        Intent intent = new Intent("android.intent.action.SEND");
                                        // A URI takes precedence over text. When neither was set,
                                        // the intent keeps no type and no payload but the chooser
                                        // is still started.
                                        if (uri != null) {
                                            // The MIME type comes from FileInfo built on the
                                            // application context and the shared URI.
                                            intent.setType(new FileInfo(activity.getApplicationContext(), uri).mimeType);
                                            intent.putExtra("android.intent.extra.STREAM", uri);
                                        } else if (!text.isEmpty()) {
                                            intent.setType("text/plain");
                                            intent.putExtra("android.intent.extra.TEXT", text);
                                        }
                                        Intent shareIntent = Intent.createChooser(intent, activity.getString(R.string.conversation_view_menu_item_view_share_title));
                                        // The chooser result returns under request code 100.
                                        activity.startActivityForResult(shareIntent, 100);
                                        return;
                                    }
                                }
                            } else {
                                return;
                            }
                        case 8:
                            // Selection mode starts with the focused item, which is marked
                            // selected and appended to the shared selectedItems list. If no item
                            // is focused, the mode is still entered with whatever the list already
                            // holds.
                            ArrayList<ConversationItem> selectedItems = activity.selectedItems;
                            if (activity.currentItem != null) {
                                activity.currentItem.selected = true;
                                selectedItems.add(activity.currentItem);
                            }
                            activity.refreshMenu();
                            // The call actions are hidden and the cancel action shown only when
                            // the options menu exists. Otherwise only the views below change.
                            if (activity.optionsMenu != null) {
                                MenuItem audioItem = activity.optionsMenu.findItem(R.id.audio_call_action);
                                MenuItem videoItem = activity.optionsMenu.findItem(R.id.video_call_action);
                                MenuItem cancelItem = activity.optionsMenu.findItem(R.id.cancel_action);
                                audioItem.setVisible(false);
                                videoItem.setVisible(false);
                                cancelItem.setVisible(true);
                            }
                            activity.selectionMode = true;
                            // Selection mode hides the
                            // input, options, attachments and toolbar.
                            activity.selectionView.setVisibility(View.VISIBLE);
                            activity.setInputMode(AttachmentType.DEFAULT);
                            activity.inputView.setVisibility(View.GONE);
                            activity.optionsView.setVisibility(View.GONE);
                            activity.attachmentsView.setVisibility(View.GONE);
                            activity.toolbarView.setVisibility(View.GONE);
                            // The selection bar's counter shows the list size, for example 1 after
                            // the first long-press selection.
                            activity.selectionView.setSelectedCount(selectedItems.size());
                            // A full data-set refresh lets every row redraw its selection state,
                            // not just the tapped one.
                            activity.adapter.notifyDataSetChanged();
                            activity.setBarColors(Theme.surface, Theme.surface);
                            return;
                        case 9:
                            if (activity.currentItem != null) {
                                // Put the message text back into the editor
                                activity.editedItem = activity.currentItem;
                                // An open reply is closed first, and the reply view is hidden
                                // below, so the reply and edit states are never shown together.
                                if (activity.replyItem != null) {
                                    activity.closeReplyView();
                                }
                                ConversationItem editedItem = activity.editedItem;
                                ItemType editedType = editedItem.infoType;
                                // Only MESSAGE and LINK items provide text. Any other type leaves
                                // text empty, so the editor is cleared and the cursor is set to 0.
                                if (editedType == ItemType.MESSAGE) {
                                    text = ((MessageListItem) editedItem).content;
                                } else if (editedType == ItemType.LINK) {
                                    text = ((LinkItem) editedItem).content;
                                }
                                activity.editMessageView.setVisibility(View.VISIBLE);
                                activity.editCloseView.setVisibility(View.VISIBLE);
                                activity.editIconView.setVisibility(View.VISIBLE);
                                activity.optionsView.setVisibility(View.GONE);
                                activity.replyView.setVisibility(View.GONE);
                                activity.editText.setText(text);
                                activity.setInputMode(AttachmentType.TEXT);
                                activity.editText.requestFocus();
                                // The selection must follow setText so that text.length() is a
                                // valid cursor position; it places the cursor at the end.
                                activity.editText.setSelection(text.length());
                                // The string is the value of Context.INPUT_METHOD_SERVICE. The
                                // null check keeps a missing input manager from throwing; the
                                // keyboard is simply not requested.
                                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                                if (inputMethodManager != null) {
                                    inputMethodManager.showSoftInput(activity.editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                                activity.refreshMenu();
                            }
                            return;
                        default:
                            return;
                    }
                }
                break;
            }
            case 25: {
                // Expiration picker row. The tapped period's value is written into the panel's
                // expiration setting, and the panel's list is redrawn so the new choice shows.
                CleanupExpirationAdapter holder12 = (CleanupExpirationAdapter) owner;
                CleanUpPeriod option = (CleanUpPeriod) target;
                DelegateAdapter delegateAdapter = holder12.listener;
                int value = option.value;
                ResizablePanel panel = (ResizablePanel) delegateAdapter.target;
                panel.expiration.value = value;
                panel.adapter.notifyDataSetChanged();
                break;
            }
            case 24: {
                ActivityHolder holder = (ActivityHolder) owner;
                int pos = ((MenuItemChildViewHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    MenuActionItem menuItem = (MenuActionItem) ((ArrayList) holder.items).get(pos);
                    // The menu's parent view group and the conversation activity are both reached
                    // through the ProtocolHelper held by the container.
                    ProtocolHelper helper = ((ContainerRelativeLayout) ((CallbackDispatcher2) holder.dispatcher).target).helper;
                    ViewGroup menuParent = (ViewGroup) helper.target;
                    ConversationActivity activity = (ConversationActivity) helper.extra;
                    // The overlay is removed from its parent and the field is cleared before the
                    // action runs, so every action below starts with the attachment menu closed
                    // and the bar colours restored.
                    menuParent.removeView(activity.menuOverlay);
                    activity.menuOverlay = null;
                    activity.setBarColors(Theme.surface, Theme.toolbar);
                    activity.hideMenuView();
                    // Types: 0 files, 1 gallery, 2 location, 3 manage-conversation menu, 4 poll
                    // creation, 5 conversation files, 6 group picker, 7 reset confirmation, and 8
                    // camera. Any other type returns after the menu is closed.
                    switch (menuItem.type) {
                        case 0:
                            activity.openFiles();
                            return;
                        case 1:
                            activity.openGallery();
                            return;
                        case 2:
                            activity.openLocation();
                            return;
                        case 3:
                            activity.hideKeyboard();
                            ViewGroup layoutView = (ViewGroup) activity.findViewById(R.id.conversation_activity_layout);
                            ConversationManageMenu conversationMenuView = new ConversationManageMenu(activity);
                            // The observer is tied to the menu and its parent layout, and carries
                            // its own action code 6.
                            ConversationObserver conversationObserver = new ConversationObserver(activity, conversationMenuView, layoutView, (byte) 6);
                            conversationMenuView.setObserver(conversationObserver);
                            layoutView.addView(conversationMenuView);
                            ArrayList<MenuEntry> items = new ArrayList<>();
                            // Two entries are listed, cleanup first and export second.
                            items.add(new MenuEntry(activity.getString(R.string.show_contact_view_cleanup), null, R.drawable.cleanup_icon));
                            items.add(new MenuEntry(activity.getString(R.string.show_contact_view_export_contents), null, R.drawable.share_icon));
                            conversationMenuView.setMenuItems(items, activity);
                            conversationMenuView.show(true);
                            // Making the overlay non-clickable keeps taps on it from reaching any
                            // click handler the overlay had.
                            conversationMenuView.overlayView.setClickable(false);
                            activity.setBarColors(ColorHelper.compositeOver(Theme.background, Theme.surface), Theme.overlay);
                            return;
                        case 4:
                            activity.hideKeyboard();
                            // When posting is not allowed, a toast explains why and the poll
                            // screen is not opened.
                            if (!activity.canPost) {
                                activity.showToast(activity.getString(R.string.conversation_view_group_not_allowed_post_message));
                                return;
                            } else {
                                activity.pollLauncher.launch(new Intent(activity, CreatePollActivity.class), null);
                                return;
                            }
                        case 5:
                            activity.hideKeyboard();
                            // The contact id takes precedence over the group id. With neither id
                            // set, nothing opens.
                            if (activity.contactId != null) {
                                activity.openActivityWithId(ConversationFilesActivity.class, "org.evroren.device.android.twinme.ContactId", activity.contactId);
                                return;
                            } else if (activity.groupId != null) {
                                activity.openActivityWithId(ConversationFilesActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                                return;
                            } else {
                                return;
                            }
                        case 6:
                            activity.openGroupPicker();
                            return;
                        case 7:
                            // The plain reset message is the default. When the conversation's
                            // contact is a ContactInfo, the message is replaced by an admin or
                            // non-admin group variant depending on isAdmin.
                            Spanned resetMessage = Html.fromHtml(activity.getString(R.string.main_view_reset_conversation_message));
                            if (activity.contact instanceof ContactInfo) {
                                ContactInfo group = (ContactInfo) activity.contact;
                                if (group.isAdmin()) {
                                    resetMessage = Html.fromHtml(activity.getString(R.string.main_view_reset_group_conversation_admin_message));
                                } else {
                                    resetMessage = Html.fromHtml(activity.getString(R.string.main_view_reset_group_conversation_message));
                                }
                            }
                            ViewGroup layoutView2 = (ViewGroup) activity.findViewById(R.id.conversation_activity_layout);
                            ConfirmView resetConfirmView = new ResetConfirmView(activity, (byte) 3);
                            // The avatar counts as the default one when no bitmap is set, or when
                            // the bitmap equals the application's default avatar.
                            boolean defaultImage = true;
                            if (activity.avatarBitmap != null) {
                                defaultImage = activity.avatarBitmap.equals(activity.application.getDefaultAvatar());
                            }
                            resetConfirmView.avatar = activity.avatarBitmap;
                            resetConfirmView.defaultAvatar = defaultImage;
                            resetConfirmView.setMessage(resetMessage.toString());
                            // The confirmation view's observer carries action code 7 and the
                            // layout it was added to.
                            ConversationObserver conversationObserver2 = new ConversationObserver(activity, resetConfirmView, layoutView2, (byte) 7);
                            resetConfirmView.setObserver(conversationObserver2);
                            layoutView2.addView(resetConfirmView);
                            resetConfirmView.show();
                            activity.setBarColors(ColorHelper.compositeOver(Theme.background, Theme.surface), Theme.overlay);
                            return;
                        case 8:
                            activity.openCamera();
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            }
            case 23: {
                // Media grid row in the conversation files screen. The tapped entry is taken from
                // the file list and opened by the activity. Rows handled by codes 13 and 12 do the
                // same.
                ConversationFilesAdapter holder = (ConversationFilesAdapter) owner;
                int pos = ((ConversationFilesMediaViewHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    holder.activity.openItem((ConversationItem) holder.fileList.files.get(pos));
                }
                break;
            }
            case 22: {
                PhotoViewHolder holder = (LinkItemViewHolder) owner;
                BaseCallActivity activity = (ConversationActivity) target;
                // For ephemeral items, handleClick runs instead of opening the link.
                if (holder.listener.isEphemeral()) {
                    holder.handleClick();
                } else {
                    try {
                        // The link opens in whatever app handles VIEW for its URL. When no app
                        // does, the exception is logged and the tap has no visible effect.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((LinkItem) holder.item).url.toString())));
                    } catch (ActivityNotFoundException ex) {
                        Theme.logError(ex, "LinkItemViewHolder() exception=", "LinkItemViewHolder");
                    }
                }
                break;
            }
            case 21: {
                ActivityHolder holder = (ActivityHolder) owner;
                int pos = ((LastCallsItemViewHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    ListDecorator listDecorator = (ListDecorator) holder.wrapper;
                    LastCallsActivity lastCallsActivity = (LastCallsActivity) listDecorator.target;
                    // Calls from the history list start only when no call is active in the
                    // application.
                    if (lastCallsActivity.application.activeCall == null) {
                        CallItem callItem = lastCallsActivity.items.get(pos);
                        ContactChange originator = lastCallsActivity.subject.contact;
                        if (callItem != null) {
                            // Only contact and group subjects are handled. Every other subject
                            // type ignores the tap.
                            if (originator.getType() == SubjectType.CONTACT || originator.getType() == SubjectType.GROUP) {
                                boolean video = callItem.getCallDescriptor().isVideo;
                                if (originator.getType() == SubjectType.CONTACT && originator instanceof Contact) {
                                    Contact contact = (Contact) originator;
                                    // A video entry needs capability flag 5, an audio entry needs
                                    // flag 4. Example: an audio entry for a contact without flag 4
                                    // leaves the tap without effect.
                                    if (video && contact.getCapabilities().hasFlag(5) || !video && contact.getCapabilities().hasFlag(4)) {
                                        lastCallsActivity.showCallDialog(lastCallsActivity.subject, false, video);
                                    }
                                } else if (originator.getType() == SubjectType.GROUP) {
                                    // When group calls are not enabled, a premium-feature panel is
                                    // shown in place of a call dialog. It is built with content
                                    // code 3 and observer code 24, and the bars are tinted to the
                                    // overlay colour.
                                    if (!lastCallsActivity.application.isGroupCallEnabled()) {
                                        ViewGroup layoutView = (ViewGroup) lastCallsActivity.findViewById(R.id.last_calls_activity_layout);
                                        PremiumFeatureView featureView = new PremiumFeatureView(lastCallsActivity, (byte) 1);
                                        featureView.setContent(new PremiumServiceContent(lastCallsActivity, 3), lastCallsActivity.application);
                                        featureView.setObserver(new InfoViewObserver(lastCallsActivity, featureView, layoutView, (byte) 24));
                                        layoutView.addView(featureView);
                                        featureView.open();
                                        lastCallsActivity.setBarColors(ColorHelper.compositeOver(Theme.background, Theme.surface), Theme.overlay);
                                    } else {
                                        // The group branch casts the same target to ContactInfo.
                                        // The dialog learns that the call is a group call from
                                        // the screen's call service.
                                        ContactInfo group = (ContactInfo) lastCallsActivity.subject.contact;
                                        if (video && group.getCapabilities().hasFlag(5) || !video && group.getCapabilities().hasFlag(4)) {
                                            lastCallsActivity.showCallDialog(lastCallsActivity.subject, false, video);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 20: {
                ActivityHolder holder = (ActivityHolder) owner;
                TimestampedEntry entry = (TimestampedEntry) target;
                DelegateAdapter delegate = (DelegateAdapter) holder.dispatcher;
                if (entry != null) {
                    Object invitationActivity = delegate.target;
                }
                break;
            }
            case 19: {
                // Image bubble. Ephemeral items defer to handleClick, and a holder item that is
                // not an ImageConversationItem leaves the tap without effect.
                PhotoViewHolder holder = (PhotoViewHolder) owner;
                ConversationItemBase conversationItemView = (ConversationItemBase) target;
                if (holder.listener.isEphemeral()) {
                    holder.handleClick();
                } else if ((holder.item instanceof ImageConversationItem) && (imageItem = (ImageConversationItem) holder.item) != null) {
                    // Items under local cleanup only show a toast. The image is not opened.
                    if (imageItem.isLocalCleanup()) {
                        Toast.makeText(conversationItemView, R.string.conversation_view_local_cleanup, Toast.LENGTH_SHORT).show();
                    } else {
                        // The always-hidden soft input mode keeps the keyboard closed
                        // when the image is opened.
                        conversationItemView.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The image is opened through its descriptor, after the soft-input mode
                        // has been set.
                        conversationItemView.onSelect(imageItem.descriptor);
                    }
                }
                break;
            }
            case 18: {
                ActivityHolder holder = (ActivityHolder) owner;
                HelpMenuItem menuItem2 = (HelpMenuItem) target;
                HelpActivity helpActivity = (HelpActivity) holder.owner;
                int itemType = menuItem2.itemType;
                // Switches on the index that IntEnums.ordinal returns for the help entry's type.
                // Indices without a case do nothing.
                switch (IntEnums.ordinal(itemType)) {
                    case 1:
                        helpActivity.openActivity(FAQActivity.class);
                        break;
                    case 2: {
                        // Open the blog in a custom tab
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // A new intent has no extras, so this always adds the session extra with a
                        // null binder, which marks the intent as a custom-tab launch without a
                        // bound session.
                        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                            Bundle sessionBundle = new Bundle();
                            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
                            intent.putExtras(sessionBundle);
                        }
                        // Custom-tab extras turn on instant apps and set the share state to 0.
                        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        intent.putExtras(new Bundle());
                        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // LocaleList exists from API 24. On older versions no Accept-Language
                        // header is added.
                        if (sdkInt >= 24) {
                            LocaleList locales = LocaleList.getAdjustedDefault();
                            // Uses the first locale of the adjusted default list. An empty list
                            // gives null, which TextUtils.isEmpty treats as empty, so the header
                            // is skipped.
                            String languageTag = locales.size() > 0 ? locales.get(0).toLanguageTag() : null;
                            if (!TextUtils.isEmpty(languageTag)) {
                                Bundle headers;
                                if (intent.hasExtra("com.android.browser.headers")) {
                                    headers = intent.getBundleExtra("com.android.browser.headers");
                                } else {
                                    headers = new Bundle();
                                }
                                // A header that is already present is left unchanged.
                                if (!headers.containsKey("Accept-Language")) {
                                    headers.putString("Accept-Language", languageTag);
                                    intent.putExtra("com.android.browser.headers", headers);
                                }
                            }
                        }
                        ActivityOptions options;
                        // From API 34 the launch options disable sharing the caller's identity
                        // with the started app. Below that, no options bundle is passed.
                        if (sdkInt >= 34) {
                            options = ActivityOptions.makeBasic();
                            options.setShareIdentityEnabled(false);
                        } else {
                            options = null;
                        }
                        if (sdkInt >= 36) {
                            if (options == null) {
                                options = ActivityOptions.makeBasic();
                            }
                            // The class path has no ActivityOptions call for background
                            // interaction: the intent's DISABLE_BACKGROUND_INTERACTION extra carries it.
                        }
                        // startActivity accepts a null options bundle, which is what it receives
                        // below API 34.
                        Bundle startOptions = options != null ? options.toBundle() : null;
                        // The page address is read from a string resource and set as the intent's
                        // data.
                        intent.setData(Uri.parse(helpActivity.getString(R.string.skred_blog)));
                        helpActivity.startActivity(intent, startOptions);
                        break;
                    }
                    case 3:
                        helpActivity.openActivity(FeedbackActivity.class);
                        break;
                    case 4:
                        helpActivity.startActivity(new Intent(helpActivity, WelcomeHelpActivity.class));
                        // Passing 0 for both animations switches off the transition when the help
                        // screen opens. The same call follows the other screens opened this way.
                        helpActivity.overridePendingTransition(0, 0);
                        break;
                    case 5: {
                        // The four message parts are joined with blank lines between them.
                        String message = helpActivity.getString(R.string.create_profile_view_onboarding_message_part_1) + "\n\n"
                                + helpActivity.getString(R.string.create_profile_view_onboarding_message_part_2) + "\n\n"
                                + helpActivity.getString(R.string.create_profile_view_onboarding_message_part_3) + "\n\n"
                                + helpActivity.getString(R.string.create_profile_view_onboarding_message_part_4);
                        String title = helpActivity.getString(R.string.application_profile);
                        // One of two numeric ids is passed, chosen by isDarkMode, together with
                        // the profile title and the joined message.
                        helpActivity.showOnboarding(helpActivity.isDarkMode() ? 2131231531 : 2131231530, title, message);
                        break;
                    }
                    case 6: {
                        String title = helpActivity.getString(R.string.authentified_relation_view_to_be_certified_title);
                        String message = helpActivity.getString(R.string.authentified_relation_view_onboarding_message);
                        helpActivity.showOnboarding(helpActivity.isDarkMode() ? 2131231533 : 2131231532, title, message);
                        break;
                    }
                    case 7:
                        helpActivity.startActivity(new Intent(helpActivity, QualityOfServiceActivity.class));
                        helpActivity.overridePendingTransition(0, 0);
                        break;
                    case 8:
                        helpActivity.showOnboarding(2131230949, helpActivity.getString(R.string.account_view_migration_title),
                                helpActivity.getString(R.string.account_view_migration_message));
                        break;
                    case 9: {
                        Intent intent = new Intent(helpActivity, PremiumServicesActivity.class);
                        // The flag tells the premium services screen it was opened from the side
                        // menu. The space and external-call onboarding screens below receive the
                        // same extra.
                        intent.putExtra("org.evroren.device.android.twinme.FromSideMenu", true);
                        helpActivity.startActivity(intent);
                        break;
                    }
                    case 10: {
                        Intent intent = new Intent(helpActivity, OnboardingSpaceActivity.class);
                        intent.putExtra("org.evroren.device.android.twinme.FromSideMenu", true);
                        helpActivity.startActivity(intent);
                        helpActivity.overridePendingTransition(0, 0);
                        break;
                    }
                    case 11: {
                        Intent intent = new Intent(helpActivity, OnboardingExternalCallActivity.class);
                        intent.putExtra("org.evroren.device.android.twinme.FromSideMenu", true);
                        helpActivity.startActivity(intent);
                        helpActivity.overridePendingTransition(0, 0);
                        break;
                    }
                    case 12: {
                        String message = helpActivity.getString(R.string.backup_view_beta_message_part_1) + "\n\n"
                                + helpActivity.getString(R.string.backup_view_beta_message_part_2) + "\n\n"
                                + helpActivity.getString(R.string.backup_view_beta_message_part_3);
                        helpActivity.showOnboarding(2131231534, helpActivity.getString(R.string.account_view_backup_restore), message);
                        break;
                    }
                    case 13:
                        helpActivity.showOnboarding(2131231545, helpActivity.getString(R.string.proxy_view_title),
                                helpActivity.getString(R.string.proxy_view_onboarding));
                        break;
                    default:
                        break;
                }
                break;
            }
            case 17: {
                // Avatar tap in the group member list. The menu is opened with false and true as
                // its two flags.
                GroupMemberAdapter holder = (GroupMemberAdapter) owner;
                BadgeAwareAvatar avatarView = (BadgeAwareAvatar) target;
                GroupMemberActivity groupMember = (GroupMemberActivity) holder.holder.target;
                groupMember.showMenuView(avatarView, false, true);
                break;
            }
            case 16: {
                GroupMemberAdapter holder = (GroupMemberAdapter) owner;
                BadgeAwareAvatar avatarView2 = (BadgeAwareAvatar) target;
                GroupMemberActivity activity2 = (GroupMemberActivity) holder.holder.target;
                // Unlike the branch above, both flags are computed here: isNotSelf on the tapped
                // avatar, and the activity's canEditMembers.
                activity2.showMenuView(avatarView2, holder.holder.isNotSelf(avatarView2), activity2.canEditMembers);
                break;
            }
            case 15: {
                VideoViewHolder videoHolder = (VideoViewHolder) owner;
                FullscreenMediaActivity activity = (FullscreenMediaActivity) target;
                View currentControlView = videoHolder.controlView;
                // INVISIBLE keeps the control view's layout space, so hiding and showing it does
                // not move the video. The activity's own controls are toggled afterwards.
                if (currentControlView.getVisibility() == View.VISIBLE) {
                    currentControlView.setVisibility(View.INVISIBLE);
                } else {
                    currentControlView.setVisibility(View.VISIBLE);
                }
                activity.toggleControls();
                break;
            }
            case 14: {
                FileItemViewHolder fileHolder = (FileItemViewHolder) owner;
                BaseCallActivity fileView = (ConversationItemBase) target;
                // Ephemeral file items defer to handleClick rather than opening.
                if (fileHolder.listener.isEphemeral()) {
                    fileHolder.handleClick();
                } else {
                    try {
                        // The file path comes from the holder, and the shown name comes from the
                        // FileItem descriptor.
                        File file = new File(fileHolder.filePath);
                        Uri uri = NamedFileProvider.helper.createUri(file, ((FileItem) fileHolder.item).descriptor.name);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // setFlags replaces all flags with FLAG_GRANT_READ_URI_PERMISSION,
                        // which lets the viewing app read the provider URI. The catch also covers
                        // the case where no app can view the file.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        fileView.startActivity(intent);
                    } catch (Exception ex) {
                        Theme.logError(ex, "FileItemViewHolder() exception=", "FileItemViewHolder");
                    }
                }
                break;
            }
            case 13: {
                ConversationFilesAdapter holder = (ConversationFilesAdapter) owner;
                int pos = ((ConversationFileViewHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    holder.activity.openItem((ConversationItem) holder.fileList.files.get(pos));
                }
                break;
            }
            case 12: {
                ConversationFilesAdapter holder = (ConversationFilesAdapter) owner;
                int pos = ((LinkViewHolder) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    holder.activity.openItem((ConversationItem) holder.fileList.files.get(pos));
                }
                break;
            }
            case 11: {
                // FAQ row. The tapped entry goes straight to the FAQ activity.
                ActivityHolder holder = (ActivityHolder) owner;
                FaqItem menuItem3 = (FaqItem) target;
                ((FAQActivity) holder.owner).onFAQClick(menuItem3);
                break;
            }
            case 10: {
                ActivityHolder holder = (ActivityHolder) owner;
                // The tapped setting label is passed to the dispatcher's onPeerRemoved.
                ExternalCallSettingLabel combinedView = (ExternalCallSettingLabel) target;
                ((PeerListener) holder.dispatcher).onPeerRemoved(combinedView);
                break;
            }
            case 9: {
                ExportItemHolder holder = (ExportItemHolder) owner;
                SelectableItem item = (SelectableItem) target;
                ExportActivity exportActivity = (ExportActivity) holder.listener.target;
                // Entries with size 0 cannot be toggled. For the rest, XOR with true flips
                // selected, the list is redrawn, and the activity recalculates its selection.
                if (item.size > 0L) {
                    item.selected ^= true;
                    exportActivity.adapter.notifyDataSetChanged();
                    exportActivity.updateSelection();
                }
                break;
            }
            case 8: {
                DigitsAdapter adapter = (DigitsAdapter) owner;
                View view2 = (View) target;
                DispatchAdapter dispatchAdapter = adapter.digitListener;
                // The view's tag must hold an Integer. Any other tag makes this line throw.
                int value = ((Integer) view2.getTag()).intValue();
                SkredBoardFragment fragment = (SkredBoardFragment) dispatchAdapter.target;
                // Toggle the tapped value in the current input
                int index = fragment.input.contains(String.valueOf(value)) ? fragment.input.indexOf(String.valueOf(value)) : -1;
                if (index != -1) {
                    // String.replace removes every occurrence, so a value that appears twice
                    // disappears entirely in one tap.
                    fragment.input = fragment.input.replace(String.valueOf(value), "");
                } else {
                    fragment.input += value;
                }
                // The adapter keeps its own copy of the input string, so it has to be updated
                // before the redraw.
                fragment.adapter.input = fragment.input;
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 7: {
                TabAdapter holder = (TabAdapter) owner;
                int position = ((TabViewHolder) target).getBindingAdapterPosition();
                if (position >= 0) {
                    TabItem tabItem = (TabItem) holder.items.get(position);
                    // Tab bar. The tapped tab becomes the only selected one, the listener is told,
                    // and the bar is redrawn.
                    CustomTabView tabView = (CustomTabView) holder.holder.target;
                    int i = CustomTabView.DEFAULT_TAB_INDEX;
                    ArrayList tabs = tabView.mTabs;
                    int size = tabs.size();
                    // Every tab is cleared before the tapped one is set, so exactly one tab ends
                    // up selected.
                    for (int index = 0; index < size; index++) {
                        ((TabItem) tabs.get(index)).selected = false;
                    }
                    tabItem.selected = true;
                    // The listener is optional. With none set, only the visual selection changes.
                    if (tabView.mTabSelectedListener != null) {
                        tabView.mTabSelectedListener.onResult(tabItem);
                    }
                    tabView.mTabAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 6: {
                ActivityHolder holder = (ActivityHolder) owner;
                int pos = ((ContactView) target).getBindingAdapterPosition();
                if (pos >= 0) {
                    // The suggestion is taken from the connection state's list at the row position
                    // and passed back with false as the second argument.
                    ConnectionState state = ((ConnectionOwner) holder.wrapper).state;
                    SuggestionEntry suggestionEntry = (SuggestionEntry) state.suggestions.get(pos);
                    state.onSuggestionClicked(suggestionEntry, false);
                }
                break;
            }
            case 5: {
                StyleColorAdapter adapter = (StyleColorAdapter) owner;
                StyleItem styleItem = (StyleItem) target;
                // The tapped colour item is passed straight to the adapter's listener.
                adapter.listener.onSelected(styleItem);
                break;
            }
            case 4: {
                CleanUpAdapter holder = (CleanUpAdapter) owner;
                FrameStats selectableItem = (FrameStats) target;
                CleanUpActivity cleanUpActivity = (CleanUpActivity) holder.actionListener.target;
                ArrayList cleanupItems = cleanUpActivity.cleanUpItems;
                // Only entries with lastSeenTime above 0 react to a tap.
                if (selectableItem.lastSeenTime > 0L) {
                    boolean wasSelected = selectableItem.enabled;
                    selectableItem.enabled = !wasSelected;
                    int kind = selectableItem.priority;
                    // Turning on an entry of priority 7 turns off the first list entry, and
                    // turning on one of priority 6 turns off the second. Example: enabling a
                    // priority-7 entry that was off sets cleanUpItems[0].enabled to false. Turning
                    // an entry off changes nothing else.
                    if (kind == 7 && !wasSelected) {
                        ((FrameStats) cleanupItems.get(0)).enabled = false;
                    } else if (kind == 6 && !wasSelected) {
                        ((FrameStats) cleanupItems.get(1)).enabled = false;
                    }
                    cleanUpActivity.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 3: {
                ControllerHolder holder = (ControllerHolder) owner;
                CallItem callItem = (CallItem) target;
                ControllerHelper helper = holder.helper;
                HostActivity callActivity = ((CallController) helper.target).activity;
                // A history entry is selected only when the call activity exists, no call is
                // active, and the item is non-null.
                if (callActivity != null && callActivity.application.activeCall == null && callItem != null) {
                    CallController controller = (CallController) helper.target;
                    if (controller.activity != null) {
                        controller.selectedItem = callItem;
                        // Video entries update the detail view directly. Other entries go through
                        // refreshDetails.
                        if (callItem.callData.video) {
                            CallDetailView detailView = controller.detailView;
                            detailView.video = controller.selectedItem.callData.video;
                            // Sets bit 16 and clears bits 16 and 17 of the pending mask. Example:
                            // flags 0x2 becomes 0x10002, and pendingFlags 0x30005 becomes 0x5.
                            detailView.flags |= 0x10000;
                            detailView.pendingFlags &= ~0x30000;
                            detailView.update();
                        } else {
                            controller.refreshDetails();
                        }
                    }
                }
                break;
            }
            case 2: {
                ControllerHolder holder = (ControllerHolder) owner;
                ContactItemHolder contactHolder = (ContactItemHolder) target;
                BaseController controller = (CallController) holder.helper.target;
                if (controller.activity != null && contactHolder != null) {
                    Intent intent2 = new Intent();
                    // Both branches send the same receiver id. TransferCallActivity opens only for
                    // a CallReceiver that reports isTransferable; every other target opens
                    // ShowExternalCallActivity.
                    if ((contactHolder.target instanceof CallReceiver) && ((CallReceiver) contactHolder.target).isTransferable()) {
                        intent2.putExtra("org.evroren.device.android.twinme.CallReceiverId", contactHolder.target.getId().toString());
                        controller.openActivity(intent2, TransferCallActivity.class);
                    } else {
                        intent2.putExtra("org.evroren.device.android.twinme.CallReceiverId", contactHolder.target.getId().toString());
                        controller.openActivity(intent2, ShowExternalCallActivity.class);
                    }
                }
                break;
            }
            case 1: {
                PhotoViewHolder holder = (PhotoViewHolder) owner;
                ConversationItemBase activity = (ConversationItemBase) target;
                // Media bubble. Ephemeral items defer to handleClick, and items in state 8 ignore
                // the tap.
                if (holder.listener.isEphemeral()) {
                    holder.handleClick();
                } else if (holder.item.state != 8) {
                    // The holder's refreshable flag decides between onRefreshItem and onStartItem.
                    if (holder.refreshable) {
                        activity.onRefreshItem();
                    } else {
                        activity.onStartItem();
                    }
                }
                break;
            }
            case 0: {
                LocationAnnotationHolder holder = (LocationAnnotationHolder) owner;
                ConversationItemBase activity = (ConversationItemBase) target;
                // Location bubble. The tap opens the item's menu on the conversation view.
                activity.onMenu(holder.item);
                break;
            }
        }
    }
}
