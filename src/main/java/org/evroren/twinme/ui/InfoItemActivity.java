/*
 * Shows a details screen for one conversation item: the item itself, its date, actions for its
 * content, reply and reaction rows, and rows for when it was sent, updated, seen or received.
 * onCreate reads a contact or group id and a descriptor id from the intent and creates a
 * DescriptorManager with this activity as its observer. The observer callbacks (onGetContact,
 * onGetGroup, onGetGroupMembers, onGetDescriptor and the update callbacks) fill the shared fields
 * descriptor, contact, group, members and the avatars, often inside an asynchronous avatar
 * callback. Each of those paths ends in updateItems, which rebuilds the list only once all the
 * data it needs is present, so the callbacks may arrive in any order. loadReactions builds the
 * reaction and receipt rows in the background and hands them to the current adapter.
 */
package org.evroren.twinme.ui;

import services.DescriptorManager;
import services.TwincodeLauncher;

import style.AppearanceHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.Utils;

import annotations.AnnotationInfo;

import loader.BitmapLoader;

import mobi.skred.app.R;

import unnamed.Theme;
import unnamed.TextStyle;

import menu.MenuEvent;
import menu.MenuHelper;
import menu.MenuObserver;

import org.evroren.evroren.ConversationService.AnnotationType;
import unnamed.AudioDescriptor;
import unnamed.CallDescriptor;
import unnamed.ClearDescriptor;
import unnamed.Descriptor;
import org.evroren.evroren.ConversationService.DescriptorAnnotation;
import unnamed.DescriptorId;
import unnamed.GeolocationDescriptor;
import org.evroren.evroren.ConversationService.GroupConversation;
import unnamed.ImageMedia;
import unnamed.InvitationDescriptor;
import unnamed.NamedFileDescriptor;
import unnamed.ObjectDescriptor;
import unnamed.ParticipantRecord;
import unnamed.UpdateType;
import unnamed.VideoDescriptor;
import org.evroren.twinme.ui.baseItemActivity.AudioDetailItem;
import org.evroren.twinme.ui.baseItemActivity.AudioItem;
import org.evroren.twinme.ui.baseItemActivity.CallDetailItem;
import org.evroren.twinme.ui.baseItemActivity.CallItem;
import org.evroren.twinme.ui.baseItemActivity.ClearDetailItem;
import org.evroren.twinme.ui.baseItemActivity.ClearItem;
import org.evroren.twinme.ui.baseItemActivity.CopyItem;
import org.evroren.twinme.ui.baseItemActivity.DateItem;
import org.evroren.twinme.ui.baseItemActivity.GeolocationDetailItem;
import org.evroren.twinme.ui.baseItemActivity.GeolocationItem;
import org.evroren.twinme.ui.baseItemActivity.ImageDetailItem;
import org.evroren.twinme.ui.baseItemActivity.ImageItem;
import org.evroren.twinme.ui.baseItemActivity.InvitationDetailItem;
import org.evroren.twinme.ui.baseItemActivity.InvitationItem;
import org.evroren.twinme.ui.baseItemActivity.ItemAdapter;
import org.evroren.twinme.ui.baseItemActivity.ItemDescriptor;
import org.evroren.twinme.ui.baseItemActivity.LabelItem;
import org.evroren.twinme.ui.baseItemActivity.NamedFileDetailItem;
import org.evroren.twinme.ui.baseItemActivity.NamedFileItem;
import org.evroren.twinme.ui.baseItemActivity.ObjectDetailItem;
import org.evroren.twinme.ui.baseItemActivity.ObjectItem;
import org.evroren.twinme.ui.baseItemActivity.ReactionItem;
import org.evroren.twinme.ui.baseItemActivity.ReplyItem;
import org.evroren.twinme.ui.baseItemActivity.ShareItem;
import org.evroren.twinme.ui.baseItemActivity.StatusItem;
import org.evroren.twinme.ui.baseItemActivity.TwincodeDetailItem;
import org.evroren.twinme.ui.baseItemActivity.TwincodeItem;
import org.evroren.twinme.ui.baseItemActivity.VideoDetailItem;
import org.evroren.twinme.ui.baseItemActivity.VideoItem;
import unnamed.Reaction;

import unnamed.Originator;

import unnamed.Contact;
import unnamed.Group;
import unnamed.GroupMember;
import models.Member;

/**
 * Info item descriptor activity.
 */
public class InfoItemActivity extends BaseItemActivity implements DescriptorManager.Observer, BaseItemActivity.Listener, MenuObserver {
    /**
     * The item shown on screen, built by onGetDescriptor from the loaded descriptor; it stays null
     * until then, and updateItems does nothing while it is null.
     */
    private ItemDescriptor descriptor;
    private Contact contact;
    /**
     * Set only through setPeerAvatar, from the identity-avatar callbacks in onGetContact and
     * onGetGroup; the status rows pair it with the identity name.
     */
    private Bitmap peerAvatar;
    /**
     * The status rows pair this with the peer name or the group member; setAvatar and
     * setDefaultAvatar both write it and replace a null with a fallback bitmap.
     */
    public Bitmap avatar;
    /**
     * Fallback for member and originator avatars when no member matches; set from the contact or
     * group avatar given to onGetContact and onGetGroup.
     */
    private Bitmap defaultAvatar;
    private Group group;
    /**
     * Annotations per originator, stored by onGetDescriptor; loadReactions returns at once while
     * this is null.
     */
    private Map<Originator, List<DescriptorAnnotation>> descriptorAnnotations = null;
    /**
     * Group id from the intent; having this id alone makes isGroupConversation true, even before
     * the Group object has arrived.
     */
    private UUID groupId;
    private ItemAdapter adapter;
    private DescriptorManager descriptorManager;
    private String resetConversationName;
    /**
     * Intent flag that decides, for each descriptor type in onGetDescriptor, whether the
     * DetailItem class or the plain item class is built.
     */
    private boolean isPeerItem;
    /**
     * Cleared in onGetContact when the contact's capabilities lack date display, and never set
     * back to true; each new ItemAdapter receives it.
     */
    private boolean displayDate = true;
    private AppearanceHelper appearance;
    /**
     * Group members keyed by their peer twincode outbound id, filled by onGetGroup and
     * onGetGroupMembers; a later member with the same id replaces the earlier one.
     */
    private final Map members = new HashMap<>();
    /**
     * Created on the first menu event and disposed in onDestroy.
     */
    private MenuHelper menuHelper;

    /**
     * Falls back to the application's default group avatar and a default-built appearance, then
     * tries a rebuild; updateItems still waits for its other required fields.
     */
    @Override
    public void onGetGroupNotFound() {

        setAvatar(getTwinmeApplication().getDefaultGroupAvatar());
        this.appearance = new AppearanceHelper();
        updateItems();
    }

    @Override
    public Contact getContact() {

        return this.contact;
    }

    @Override
    public Group getGroup() {

        return this.group;
    }

    @Override
    public TextStyle getTextStyle() {

        return Theme.DEFAULT_TEXT_STYLE;
    }

    @Override
    public List getSelectedItems() {

        return null;
    }

    @Override
    public List getVisibleItems() {

        return null;
    }

    /**
     * Depends on the intent's group id, not on whether the Group has loaded, so callers that need
     * the group also check it for null.
     */
    @Override
    public boolean isGroupConversation() {

        return this.groupId != null;
    }

    @Override
    public boolean isSelectItemMode() {

        return false;
    }

    @Override
    public boolean isMenuOpen() {

        return false;
    }

    @Override
    public boolean isReplyViewOpen() {

        return false;
    }

    @Override
    public boolean isEditMode() {

        return false;
    }

    @Override
    public boolean isSelectedItem(DescriptorId descriptorId) {

        return false;
    }

    @Override
    public void onDeleteItem(DescriptorId descriptorId) {

    }

    @Override
    public void onForwardItem(DescriptorId descriptorId) {

    }

    @Override
    public void onItemClick(ItemDescriptor itemDescriptor) {

    }

    @Override
    public void onItemLongPress(ItemDescriptor itemDescriptor) {

    }

    @Override
    public void onCopyItem(DescriptorId descriptorId) {

    }

    @Override
    public void onShareItem(DescriptorId descriptorId) {

    }

    @Override
    public void onSaveItem(Uri uri, DescriptorId descriptorId) {

    }

    /**
     * Marks the shown item selected or not, redraws the current adapter if there is one, and
     * passes the same choice to the manager under the item's descriptor id; before the item has
     * loaded it returns early.
     */
    @Override
    public void onSelectItem(boolean select) {

        if (this.descriptor == null) {

            return;
        }
        this.descriptor.setSelected(select);
        ItemAdapter adapter = this.adapter;
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }

        this.descriptorManager.setSelected(this.descriptor.getDescriptorId(), select);
    }

    @Override
    public void onCloseReplyView() {

    }

    @Override
    public void onReplyClick(DescriptorId descriptorId) {

    }

    /**
     * The helper is created on the first event and reused for all later ones.
     */
    @Override
    public void onMenuEvent(MenuEvent event) {

        if (this.menuHelper == null) {
            this.menuHelper = new MenuHelper(this, getTwinmeContext(), this);
        }
        this.menuHelper.handle(event);
    }

    /**
     * A contact that is not found still gets a screen: the default avatar (setAvatar supplies a
     * fallback if that is null), a default appearance, then a rebuild attempt.
     */
    @Override
    public void onGetContactNotFound() {

        setAvatar(getDefaultAvatar());
        this.appearance = new AppearanceHelper();
        updateItems();
    }

    /**
     * Stores the updated group, writes the avatar field through setDefaultAvatar, chooses the
     * appearance and rebuilds the list.
     */
    @Override
    public void onUpdateGroup(@NonNull Group group, Bitmap defaultAvatar) {

        this.group = group;
        setDefaultAvatar(defaultAvatar);
        // The container's own settings set the appearance only when the container exists and its
        // DefaultAppearanceSettings flag is false; a missing flag reads as true and selects the
        // context's default settings. For example, a container whose settings hold
        // DefaultAppearanceSettings=false gets an AppearanceHelper built from those settings.
        if (group.getContainer() == null || group.getContainer().getSettings().getBoolean("DefaultAppearanceSettings", true)) {
            this.appearance = new AppearanceHelper(this, getTwinmeContext().getDefaultSettings());
        } else if (group.getContainer() != null) {
            this.appearance = new AppearanceHelper(this, group.getContainer().getSettings());
        }
        updateItems();
    }

    /**
     * Uses the same appearance rule as onUpdateGroup; the avatar comes from the outbound twincode
     * only when the contact has a peer.
     */
    @Override
    public void onUpdateContact(@NonNull Contact contact, Bitmap twincodeOutboundAvatar) {

        if (contact.hasPeer()) {
            setAvatar(twincodeOutboundAvatar);
        } else {
            setAvatar(getDefaultAvatar());
        }
        if (contact.getContainer() == null || contact.getContainer().getSettings().getBoolean("DefaultAppearanceSettings", true)) {
            this.appearance = new AppearanceHelper(this, getTwinmeContext().getDefaultSettings());
        } else if (contact.getContainer() != null) {
            this.appearance = new AppearanceHelper(this, contact.getContainer().getSettings());
        }
        updateItems();
    }

    /**
     * Never returns null: until a callback sets the field, each call builds a new helper from the
     * default settings and does not store it.
     */
    @Override
    @NonNull
    public AppearanceHelper getAppearance() {

        AppearanceHelper appearance = this.appearance;
        return appearance == null ? new AppearanceHelper(this, getTwinmeContext().getDefaultSettings()) : appearance;
    }

    /**
     * A null id, or an id not found in members, falls back to the current group member's avatar
     * when this is a group conversation whose Group has loaded, and to defaultAvatar in every
     * other case.
     */
    @Override
    public void getOriginatorAvatar(UUID memberTwincodeId, BitmapLoader.Callback callback) {

        if (memberTwincodeId == null) {

            if (isGroupConversation() && this.group != null)  {
                this.descriptorManager.getMemberAvatar(this.group.getCurrentMember(), callback);
            } else {
                callback.accept(this.defaultAvatar);
            }
            return;
        }

        // Looks the id up in the map filled by onGetGroup and onGetGroupMembers; the map stays
        // empty until those group callbacks have run.
        Member member = (Member) this.members.get(memberTwincodeId);
        if (member != null) {
            // In this branch fetchMember is asked for the member and its avatar goes to the callback.
            this.descriptorManager.fetchMember(member);
            this.descriptorManager.getMemberAvatar(member, callback);
        } else if (isGroupConversation() && this.group != null)  {
            this.descriptorManager.getMemberAvatar(this.group.getCurrentMember(), callback);
        } else {
            callback.accept(this.defaultAvatar);
        }
    }

    /**
     * Unlike getOriginatorAvatar, a null or unknown id goes straight to defaultAvatar, with no
     * fallback to the current group member.
     */
    @Override
    public void getMemberAvatar(UUID memberTwincodeId, BitmapLoader.Callback callback) {

        if (memberTwincodeId == null) {

            callback.accept(this.defaultAvatar);
            return;
        }

        Member member = (Member) this.members.get(memberTwincodeId);
        if (member != null) {
            this.descriptorManager.getMemberAvatar(member, callback);
        } else {
            callback.accept(this.defaultAvatar);
        }
    }

    /**
     * Returns the member's name when the id is known; a null id, an empty members map or an
     * unknown id each give getDefaultName().
     */
    @Override
    public String getMemberName(UUID memberTwincodeId) {

        if (memberTwincodeId == null) {

            return getDefaultName();
        }
        if (this.members.isEmpty()) {

            return getDefaultName();
        }
        Member member = (Member) this.members.get(memberTwincodeId);
        if (member != null) {

            return member.getName();
        } else {

            return getDefaultName();
        }
    }

    //
    // Private methods
    //

    private void setupView() {

        // Called through setupContent during onCreate; setToolBar and applyInsets look up views by
        // id, so they must come after setContentView has set this layout.
        Theme.setupColors(this, getTwinmeApplication());
        setContentView(R.layout.info_item_activity);
        initWindow();
        setToolBar(R.id.info_item_activity_toolbar);
        showToolBar(true);
        showBackButton(true);
        setTitle(getString(R.string.title_info_item_activity));
        applyInsets(R.id.info_item_left_view, R.id.info_item_activity_toolbar, R.id.info_item_list_view, Theme.BACKGROUND_COLOR, false);
    }

    /**
     * A null bitmap becomes getAvatarFromMissing(), so once this has been called, the avatar check
     * in updateItems passes.
     */
    public void setAvatar(Bitmap avatar) {

        this.avatar = avatar == null ? getAvatarFromMissing() : avatar;
    }

    /**
     * Writes the same avatar field as setAvatar, with the application's default group avatar as
     * the fallback for null; the defaultAvatar field is set elsewhere.
     */
    private void setDefaultAvatar(Bitmap avatar) {

        this.avatar = avatar == null ? getTwinmeApplication().getDefaultGroupAvatar() : avatar;
    }

    /**
     * A null bitmap becomes the application's unknown avatar, so after a call the peerAvatar check
     * in updateItems passes.
     */
    public void setPeerAvatar(Bitmap avatar) {

        this.peerAvatar = avatar == null ? getTwinmeApplication().getUnknownAvatar() : avatar;
    }

    /**
     * Turns the stored annotations into AnnotationInfo rows off the UI thread, then hands them to
     * the adapter on the UI thread.
     */
    public void loadReactions() {

        if (this.descriptorAnnotations == null) {
            return;
        }

        // Filled only inside the background task and read only in the UI-thread step posted at its
        // end, so the two never use it at the same time.
        final List<AnnotationInfo> reactions = new ArrayList<>();
        runInBackground(() -> {

            for (Map.Entry<Originator, List<DescriptorAnnotation>> entry : this.descriptorAnnotations.entrySet()) {
                Originator contact = entry.getKey();
                String name = contact.getName();
                for (DescriptorAnnotation descriptorAnnotation : entry.getValue()) {
                    AnnotationType kind = descriptorAnnotation.getType();

                    // A LIKE keeps its value as a Reaction and gets -1 as its timestamp; RECEIVED
                    // and READ keep their value as a timestamp with no Reaction; every other
                    // annotation type is skipped.
                    if (kind == AnnotationType.LIKE) {
                        Bitmap avatar = this.descriptorManager.getAvatar(contact);

                        Reaction reaction = new Reaction((int) descriptorAnnotation.getValue());
                        // Rows without a name or an avatar are dropped; for example, an originator
                        // whose avatar lookup returns null adds nothing, whatever its annotations
                        // are.
                        if (name != null && avatar != null) {
                            reactions.add(new AnnotationInfo(reaction, name, avatar, -1, AnnotationType.LIKE));
                        }
                    } else if (descriptorAnnotation.getType() == AnnotationType.RECEIVED || descriptorAnnotation.getType() == AnnotationType.READ) {
                        Bitmap avatar = this.descriptorManager.getAvatar(contact);

                        long timestamp = descriptorAnnotation.getValue();
                        if (name != null && avatar != null) {
                            reactions.add(new AnnotationInfo(null, name, avatar, timestamp, descriptorAnnotation.getType()));
                        }
                    }
                }
            }

            // The adapter is read here, when the rows are delivered, so they go to whichever
            // adapter the latest updateItems built; if no adapter exists yet, they are not shown.
            runOnUiThread(() -> {

                if (this.adapter != null) {

                    this.adapter.updateReactions(reactions);
                }
            });
        });
    }

    /**
     * Rebuilds the whole list from the current fields and attaches a new adapter and layout
     * manager on every call; every callback that may complete the data calls this, so it must stay
     * harmless when called too early.
     */
    public void updateItems() {

        // Returns until the item, a contact or group, and both avatars are all known. For example,
        // if onGetDescriptor runs before onGetContact's avatar callback, this first call returns
        // and the later callback builds the list.
        if (this.descriptor == null || (this.contact == null && this.group == null) || this.peerAvatar == null || this.avatar == null) {
            return;
        }

        // Rows go in this order: date, the item, type-specific actions, reply, reaction, then the
        // status section.
        final List items = new ArrayList<>();
        items.add(new DateItem(this.descriptor.getCreatedTimestamp()));

        items.add(this.descriptor);
        // Image, video, audio and file items get a content label with copy and share; calls get
        // share only; locations get a label and share; messages get a label and copy; any other
        // kind adds nothing here.
        switch (this.descriptor.getType()) {
            case IMAGE:
            case PEER_IMAGE:
            case VIDEO:
            case PEER_VIDEO:
            case AUDIO:
            case PEER_AUDIO:
            case FILE:
            case PEER_FILE:
                items.add(new LabelItem(this.descriptor, getString(R.string.application_content)));
                items.add(new CopyItem(this.descriptor));
                items.add(new ShareItem(this.descriptor));
                break;

            case CALL:
            case PEER_CALL:
                items.add(new ShareItem(this.descriptor));
                break;

            case LOCATION:
            case PEER_LOCATION:
                items.add(new LabelItem(this.descriptor, getString(R.string.geolocation_item_activity_title)));
                items.add(new ShareItem(this.descriptor));
                break;

            case PEER_MESSAGE:
            case MESSAGE:
                items.add(new LabelItem(this.descriptor, getString(R.string.application_content)));
                items.add(new CopyItem(this.descriptor));
                break;

            default:
                break;
        }

        // The reply row appears only when the item has a positive reply timestamp; the reaction
        // row appears only when reactions are enabled and the item has been read.
        if (this.descriptor.getReplyTimestamp() > 0) {
            items.add(new ReplyItem(this.descriptor));
        }

        if (this.descriptor.isReactionEnabled() && this.descriptor.getReadTimestamp() > 0) {
            items.add(new ReactionItem(this.descriptor));
        }

        // Calls get no status section; otherwise a contact conversation uses the contact's names,
        // and a group conversation uses the member name and the group's identity name.
        if (this.descriptor.getType() != ItemDescriptor.Kind.CALL && this.descriptor.getType() != ItemDescriptor.Kind.PEER_CALL) {
            if (this.contact != null) {
                items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_status)));
                // The SENT row names the sender: for a peer item, the peer's name with the avatar
                // field; for an own item, the identity name with peerAvatar. The SEEN or RECEIVED
                // row below swaps both the name and the avatar.
                items.add(new StatusItem(StatusItem.Status.SENT, this.descriptor, this.descriptor.isPeerItem() ? this.contact.getPeerName() : this.contact.getIdentityName(), this.descriptor.isPeerItem() ? this.avatar : this.peerAvatar));

                if (this.descriptor.isEdited()) {
                    items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_updated) + " : "));
                    items.add(new StatusItem(StatusItem.Status.UPDATED, this.descriptor, this.descriptor.isPeerItem() ? this.contact.getPeerName() : this.contact.getIdentityName(), this.descriptor.isPeerItem() ? this.avatar : this.peerAvatar));
                }

                // A positive read timestamp gives a SEEN row and otherwise a RECEIVED row, never
                // both.
                if (this.descriptor.getReadTimestamp() > 0) {
                    items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_seen)));
                    items.add(new StatusItem(StatusItem.Status.SEEN, this.descriptor, this.descriptor.isPeerItem() ? this.contact.getIdentityName() : this.contact.getPeerName(), this.descriptor.isPeerItem() ? this.peerAvatar : this.avatar));
                }
                else {
                    items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_received)));
                    items.add(new StatusItem(StatusItem.Status.RECEIVED, this.descriptor, this.descriptor.isPeerItem() ? this.contact.getIdentityName() : this.contact.getPeerName(), this.descriptor.isPeerItem() ? this.peerAvatar : this.avatar));
                }
            } else if (this.group != null) {
                items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_status)));
                if (this.descriptor.isPeerItem()) {
                    // The sender is found by the item's peer twincode outbound id; an unknown
                    // member gives an empty name rather than the default name.
                    Member member = (Member) this.members.get(this.descriptor.getPeerTwincodeOutboundId());

                    String name = member != null ? member.getName() : "";
                    items.add(new StatusItem(StatusItem.Status.SENT, this.descriptor, name, this.avatar));

                    if (this.descriptor.isEdited()) {
                        items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_updated) + " : "));
                        items.add(new StatusItem(StatusItem.Status.UPDATED, this.descriptor, name, this.avatar));
                    }

                    if (this.descriptor.getReadTimestamp() > 0) {
                        items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_seen)));
                        items.add(new StatusItem(StatusItem.Status.SEEN, this.descriptor, this.group.getIdentityName(), this.peerAvatar));
                    } else {
                        items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_received)));
                        items.add(new StatusItem(StatusItem.Status.RECEIVED, this.descriptor, this.group.getIdentityName(), this.peerAvatar));
                    }
                } else {
                    // An own item in a group lists only who sent it and any update, with no seen
                    // or received row.
                    items.add(new StatusItem(StatusItem.Status.SENT, this.descriptor, this.group.getIdentityName(), this.peerAvatar));
                    if (this.descriptor.isEdited()) {
                        items.add(new LabelItem(this.descriptor, getString(R.string.information_item_activity_updated) + " : "));
                        items.add(new StatusItem(StatusItem.Status.UPDATED, this.descriptor, this.group.getIdentityName(), this.peerAvatar));
                    }
                }
            }

        }

        // Worked example: an unedited PEER_MESSAGE from a contact, with read and reply timestamps
        // of 0, gives date, item, content label, copy, status label, SENT, received label and
        // RECEIVED. That is eight rows, so the list scrolls to position 7.
        this.adapter = new ItemAdapter(this, items, this.descriptor, this.displayDate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        RecyclerView itemRecyclerView = findViewById(getInfoListViewId());
        itemRecyclerView.setLayoutManager(linearLayoutManager);
        itemRecyclerView.setAdapter(this.adapter);
        itemRecyclerView.scrollToPosition(items.size() - 1);
        itemRecyclerView.setBackgroundColor(Theme.LIST_BACKGROUND_COLOR);
    }

    /**
     * Builds the shown item from the loaded descriptor and stores its annotations; a null
     * descriptor closes the screen.
     */
    @Override
    public void onGetDescriptor(@Nullable Descriptor descriptor, @Nullable Map annotations) {

        if (descriptor != null) {

            // Stored before the item is built, so loadReactions, which runs at the end of either
            // branch below, can see them.
            this.descriptorAnnotations = annotations;

            // Each descriptor type maps to one pair of item classes, chosen by isPeerItem;
            // invitation and twincode items pass this activity twice to their constructors, and
            // call and clear items are built without the reply target.
            switch (descriptor.getType()) {
                case OBJECT_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new ObjectDetailItem((ObjectDescriptor) descriptor, descriptor.replyTo);
                    } else {
                        this.descriptor = new ObjectItem((ObjectDescriptor) descriptor, descriptor.replyTo);
                    }
                    break;
                case NAMED_FILE_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new NamedFileDetailItem((NamedFileDescriptor) descriptor, descriptor.replyTo);
                    } else {
                        this.descriptor = new NamedFileItem((NamedFileDescriptor) descriptor, descriptor.replyTo);
                    }
                    break;
                case IMAGE_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new ImageDetailItem((ImageMedia) descriptor, descriptor.replyTo);
                    } else {
                        this.descriptor = new ImageItem((ImageMedia) descriptor, descriptor.replyTo);
                    }
                    break;
                case AUDIO_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new AudioDetailItem((AudioDescriptor) descriptor, descriptor.replyTo);
                    } else {
                        this.descriptor = new AudioItem((AudioDescriptor) descriptor, descriptor.replyTo);
                    }
                    break;
                case VIDEO_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new VideoDetailItem((VideoDescriptor) descriptor, descriptor.replyTo);
                    } else {
                        this.descriptor = new VideoItem((VideoDescriptor) descriptor, descriptor.replyTo);
                    }
                    break;
                case INVITATION_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new InvitationDetailItem(this, this,(InvitationDescriptor) descriptor);
                    } else {
                        this.descriptor = new InvitationItem(this, this,(InvitationDescriptor) descriptor);
                    }
                    break;
                case CALL_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new CallDetailItem((CallDescriptor) descriptor);
                    } else {
                        this.descriptor = new CallItem((CallDescriptor) descriptor);
                    }
                    break;
                case TWINCODE_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new TwincodeDetailItem(this, this,(ParticipantRecord) descriptor);
                    } else {
                        this.descriptor = new TwincodeItem(this, this,(ParticipantRecord) descriptor);
                    }
                    break;

                case GEOLOCATION_DESCRIPTOR:
                    if (this.isPeerItem) {
                        this.descriptor = new GeolocationDetailItem((GeolocationDescriptor) descriptor, descriptor.replyTo);
                    } else {
                        this.descriptor = new GeolocationItem((GeolocationDescriptor) descriptor, descriptor.replyTo);
                    }
                    break;
                case CLEAR_DESCRIPTOR:
                    if (this.isPeerItem) {
                        // Only the peer clear item carries the conversation name taken from the
                        // intent.
                        this.descriptor = new ClearDetailItem((ClearDescriptor) descriptor);
                        ((ClearDetailItem)this.descriptor).setResetConversationName(this.resetConversationName);
                    } else {
                        this.descriptor = new ClearItem((ClearDescriptor) descriptor);
                    }
                    break;
                // A type not listed here leaves the item unchanged, which on the first call means
                // null, so updateItems returns early.
                default:
                    break;
            }

            // For a peer item in a loaded group, the sending member's avatar is loaded first, and
            // the rebuild and reaction load run inside that callback; otherwise both run right
            // away.
            if (this.descriptor != null && this.descriptor.isPeerItem() && this.group != null) {
                this.descriptorManager.getMemberAvatar((Member) this.members.get(this.descriptor.getPeerTwincodeOutboundId()), bitmap -> {
                    setAvatar(bitmap);
                    updateItems();

                    // Wait that the descriptor is known before loading the reactions.
                    loadReactions();
                });
            } else {
                // Wait that the descriptor is known before loading the reactions.
                updateItems();

                loadReactions();
            }
        } else {

            // A missing descriptor ends the activity.
            finish();
        }
    }

    /**
     * Keeps the group avatar as the fallback, then, once the identity avatar arrives, records the
     * group and its members and sets the avatar used in the status rows.
     */
    @Override
    public void onGetGroup(@NonNull Group group, @NonNull List members, GroupConversation state, Bitmap groupAvatar) {

        this.defaultAvatar = groupAvatar;
        this.descriptorManager.getIdentityAvatar(group, (Bitmap twincodeOutboundAvatar) -> {
            setPeerAvatar(twincodeOutboundAvatar);

            // The group and members are set only inside this callback, so group stays null, and
            // getOriginatorAvatar falls back to defaultAvatar, until the identity avatar has
            // loaded.
            this.group = group;
            for (Member member : (List<Member>) members) {
                this.members.put(member.getPeerTwincodeOutboundId(), member);
            }
            // A peer item shows the sending member's avatar; otherwise the group avatar goes into
            // the avatar field, with the default group avatar used if it is null.
            if (this.descriptor != null && this.descriptor.isPeerItem()) {
                this.descriptorManager.getMemberAvatar((Member) this.members.get(this.descriptor.getPeerTwincodeOutboundId()), bitmap -> {
                    setAvatar(bitmap);
                    updateItems();
                });
            } else {
                setDefaultAvatar(groupAvatar);
                updateItems();
            }
        });
    }

    @Override
    public void closeMenu() {

    }

    @Override
    public void openMenu() {

    }

    /**
     * Merges newly reported members into the map; for a peer item it also reloads the sender's
     * avatar, since that sender's member entry may have just arrived.
     */
    @Override
    public void onGetGroupMembers(List members) {

        for (Member member : (List<Member>) members) {
            this.members.put(member.getPeerTwincodeOutboundId(), member);
        }

        if (this.descriptor != null && this.descriptor.isPeerItem()) {
            this.descriptorManager.getMemberAvatar((Member) this.members.get(this.descriptor.getPeerTwincodeOutboundId()), bitmap -> {
                setAvatar(bitmap);
                updateItems();
            });
        }
    }

    /**
     * Only redraws the existing adapter; the list of items is not rebuilt.
     */
    @Override
    public void onUpdateDescriptors(List statuses) {

        ItemAdapter adapter = this.adapter;
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the contact and its avatar at once, but sets the avatars and the appearance only
     * after the identity avatar arrives, so updateItems runs from that callback.
     */
    @Override
    public void onGetContact(@NonNull Contact _contact, Bitmap contactAvatar) {

        this.contact = _contact;
        this.defaultAvatar = contactAvatar;

        // Null capabilities leave date display on.
        if (_contact.getCapabilities() != null) {
             if (!_contact.getCapabilities().hasDateDisplay()) {
                 this.displayDate = false;
             }
        }
        this.descriptorManager.getIdentityAvatar(_contact, (Bitmap twincodeOutboundAvatar) -> {
            setPeerAvatar(twincodeOutboundAvatar);

            // When the contact has no peer, the contact avatar is set aside and the default avatar
            // is used instead.
            if (_contact.hasPeer()) {
                setAvatar(contactAvatar);
            } else {
                setAvatar(getDefaultAvatar());
            }

            // Uses the same appearance rule as onUpdateContact.
            if (_contact.getContainer() == null || _contact.getContainer().getSettings().getBoolean("DefaultAppearanceSettings", true)) {
                this.appearance = new AppearanceHelper(this, getTwinmeContext().getDefaultSettings());
            } else if (_contact.getContainer() != null) {
                this.appearance = new AppearanceHelper(this, _contact.getContainer().getSettings());
            }

            updateItems();
        });
    }

    /**
     * Redraws without rebuilding the list; before the first list exists it does nothing.
     */
    @Override
    public void onUpdateDescriptor(@Nullable Descriptor descriptorId, @Nullable UpdateType updateType) {

        ItemAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOpenTwincode(UUID twincodeId) {

        TwincodeLauncher.launch(this, twincodeId);
    }

    //
    // Lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The contact and group ids are each optional, but the check below needs at least one of
        // them plus the descriptor id; IsPeerItem defaults to false when absent.
        Intent intent = getIntent();
        UUID contactId = Utils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        this.groupId = Utils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        DescriptorId descriptorId = DescriptorId.fromString(intent.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
        this.resetConversationName = intent.getStringExtra("org.evroren.device.android.twinme.ResetConversationName");
        this.isPeerItem = intent.getBooleanExtra("org.evroren.device.android.twinme.IsPeerItem", false);

        if ((contactId == null && this.groupId == null) || descriptorId == null) {
            finish();
            return;
        }

        // The layout is set before the manager is created, so the list view that updateItems looks
        // up already exists when the manager's callbacks run.
        setupContent();

        this.descriptorManager = new DescriptorManager(this, getTwinmeContext(), this, contactId, this.groupId, descriptorId);
        // loader and descriptorManager point to the same object.
        this.loader = this.descriptorManager;
    }

    @Override
    protected void onDestroy() {

        // Each helper is disposed only if it was created: the menu helper after a menu event, and
        // the manager unless onCreate finished early.
        if (this.menuHelper != null) {
            this.menuHelper.dispose();
        }
        if (this.descriptorManager != null) {

            this.descriptorManager.dispose();
        }

        super.onDestroy();
    }

    /** The avatar loaded for the contact, kept apart from the one shown. */
    public Bitmap avatarBitmap;
    /** The appearance that applyStyle takes in. */
    public AppearanceHelper style;

    /**
     * Shows the items again with the appearance set in style.
     */
    public void applyStyle() {

        // A null style keeps the current appearance, but the list is still rebuilt.
        if (style != null) {
            this.appearance = style;
        }
        updateItems();
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int defaultFlags;

    /** The presenter, as the helpers that load the screen's pictures name it. */
    public DescriptorManager loader;

    /**
     * The list that shows the items; a screen with its own layout names its own.
     */
    public int getInfoListViewId() {

        return R.id.info_item_list_view;
    }

    /**
     * Sets the layout, the toolbar and the insets; a screen with its own layout sets its own.
     */
    public void setupContent() {

        setupView();
    }
}
