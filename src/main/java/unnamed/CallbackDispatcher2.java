/*
 * Routes many unrelated callbacks through one object that holds an untyped target and a byte code.
 * Each switch-based method picks its branch from the code and casts the target to the class that
 * branch expects. The default branch casts to a fixed class, so an unknown code still assumes a
 * particular target. A code paired with the wrong target fails with ClassCastException at the
 * cast. Methods without a switch ignore the code and always cast the target the same way.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.view.View;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.transformer.PacketConsumerToFrameProcessorAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.evroren.twinme.ui.rooms.RoomMembersActivity;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;
import org.evroren.twinme.ui.spaces.NotificationSpaceActivity;
import org.evroren.twinme.ui.spaces.SecretSpaceActivity;
import org.evroren.twinme.ui.spaces.SettingsSpaceActivity;
import org.evroren.twinme.utils.AvatarView;

public final class CallbackDispatcher2 implements CompletionCallback, SettingsListener, Consumer,
        MemberListener, ValueConsumer, RequestResultCallback, SelectionListener, SubscriptionMarker, CompletionListener,
        AppAudioManager.AudioListener {
    /**
     * Selects the branch in the switch-based methods: 6 in onSwitchChanged; 8, 10 and 11 in
     * accept; 4 in onComplete; 12, 16, 19, 24 and 25 in onResult.
     */
    public final byte type;
    /**
     * The object the callback acts on; its class must match the branch chosen by type.
     */
    public final Object target;

    public CallbackDispatcher2(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Code 6 handles the notification space screen; any other code handles the settings space
     * screen.
     */
    @Override
    public void onSwitchChanged(String key, boolean value) {
        switch (type) {
            case 6:
                NotificationSpaceActivity notificationSpaceActivity = (NotificationSpaceActivity) target;
                // Only this key changes the flag. Any other key still triggers the save or result
                // below with the unchanged value.
                if (key.equals("DisplayNotifications")) {
                    notificationSpaceActivity.allowNotification = value;
                }
                // With a space, the change is saved through spaceService and the screen stays
                // open. Without one, the choice goes back to the caller in a RESULT_OK intent and
                // the screen closes.
                if (notificationSpaceActivity.space != null) {
                    ServerConnection spaceEditor = notificationSpaceActivity.space.getSpaceSettings();
                    spaceEditor.setName(notificationSpaceActivity.space.getName());
                    spaceEditor.setBoolean("DisplayNotifications", notificationSpaceActivity.allowNotification);
                    notificationSpaceActivity.spaceService.updateSpace(notificationSpaceActivity.space, spaceEditor);
                } else {
                    Intent result = new Intent();
                    result.putExtra("org.evroren.device.android.twinme.AllowNotification", notificationSpaceActivity.allowNotification);
                    notificationSpaceActivity.setResult(Activity.RESULT_OK, result);
                    notificationSpaceActivity.finish();
                }
                break;

            default:
                SettingsSpaceActivity settingsSpaceActivity = (SettingsSpaceActivity) target;
                // Unknown keys change no flag, but all three flags are still saved.
                switch (key) {
                    case "DefaultAppearanceSettings":
                        settingsSpaceActivity.defaultAppearance = value;
                        break;

                    case "DefaultMessageSettings":
                        settingsSpaceActivity.defaultMessage = value;
                        break;

                    case "DefaultNotificationSettings":
                        settingsSpaceActivity.defaultNotification = value;
                        break;

                    default:
                        break;
                }
                if (settingsSpaceActivity.space != null) {
                    ServerConnection spaceEditor = settingsSpaceActivity.space.getSpaceSettings();
                    spaceEditor.setName(settingsSpaceActivity.space.getName());
                    // All three flags are written on every change, not just the one that changed,
                    // so the saved settings match the activity's fields.
                    spaceEditor.setBoolean("DefaultAppearanceSettings", settingsSpaceActivity.defaultAppearance);
                    spaceEditor.setBoolean("DefaultMessageSettings", settingsSpaceActivity.defaultMessage);
                    spaceEditor.setBoolean("DefaultNotificationSettings", settingsSpaceActivity.defaultNotification);
                    settingsSpaceActivity.spaceService.updateSpace(settingsSpaceActivity.space, spaceEditor);
                } else {
                    // This result intent carries no extras, unlike the notification branch.
                    settingsSpaceActivity.setResult(Activity.RESULT_OK, new Intent());
                    settingsSpaceActivity.finish();
                }
                break;
        }
    }

    @Override
    public void accept(Object obj) {
        switch (type) {
            case 8:
                PacketConsumerToFrameProcessorAdapter.f((PacketConsumerToFrameProcessorAdapter) target, (Exception) obj);
                break;

            case 10:
                PeerCallViewHolder peerCallViewHolder = (PeerCallViewHolder) target;
                Bitmap bitmap = (Bitmap) obj;
                if (bitmap != null) {
                    peerCallViewHolder.avatarView.setImageBitmap(bitmap);
                }
                break;

            case 11:
                AvatarViewHolder avatarViewHolder = (AvatarViewHolder) target;
                Bitmap bitmap1 = (Bitmap) obj;
                AvatarView avatarImageView = avatarViewHolder.avatarView;
                if (bitmap1 != null) {
                    avatarImageView.setImageBitmap(bitmap1);
                    avatarImageView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                ((AvatarView) target).setImageBitmap((Bitmap) obj);
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (type) {
            case 4:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) target;
                photoViewHolder.showDeleteMessage(photoViewHolder.item);
                break;

            default:
                PollItemViewHolder pollItemViewHolder = (PollItemViewHolder) target;
                pollItemViewHolder.showDeleteMessage(pollItemViewHolder.item);
                break;
        }
    }

    public void onAction() {
        ((ViewHolderOwner) target).activity.onItemAction();
    }

    public Object combineList(Object key, Object values) {
        Collection collection = (Collection) values;
        TransformedMultimap transformedMultimap = (TransformedMultimap) target;
        // Filters the list passed as `values` with a MemberFilter built from the multimap's
        // transformer and `key`.
        return ArgumentChecks.transform((List) collection, new MemberFilter(transformedMultimap.transformer, key));
    }

    @Override
    public void onAudioDeviceSelected(AudioDeviceInfo audioDeviceInfo) {
        ExoPlayer exoPlayer = ((PeerAudioItemViewHolder) target).player;
        if (exoPlayer != null) {
            exoPlayer.setPreferredAudioDevice(audioDeviceInfo);
        }
    }

    @Override
    public void onDisplayModeChanged(int mode) {
        // The target is a holder whose listener is a DelegateAdapter wrapping the personalization
        // screen, so this path ignores type.
        PersonalizationActivity self = (PersonalizationActivity) ((DelegateAdapter) ((ActivityHolder) target).listener).target;

        self.application.setDisplayMode(mode);
        // The screen takes its settings again, which applies the theme and redraws every row with
        // the new appearance.
        self.onChanged(self.appearanceSettings);
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        switch (type) {
            case 12:
                ProfileHolder profileHolder = (ProfileHolder) target;
                UUID uuid = (UUID) obj;
                if (uuid != null) {
                    // Written under the holder's lock so readers that take the same lock see the
                    // new id. A null id leaves the previous one in place.
                    synchronized (profileHolder.lock) {
                        profileHolder.profileId = uuid;
                    }
                    break;
                }
                break;

            case 16:
                ProcessInvocationExecutor processInvocationExecutor = (ProcessInvocationExecutor) target;
                Connection2 conversationRecord = (Connection2) obj;
                SwitchCallback switchCallback = processInvocationExecutor.callback;
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    // Offline only suspends: the callback is not called and the executor stays
                    // registered.
                    processInvocationExecutor.suspended = true;
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
                    // Both outcomes are reported as expired.
                    switchCallback.onResult(ErrorCode.EXPIRED, null);
                    processInvocationExecutor.unregister();
                } else if (conversationRecord == null) {
                    switchCallback.onResult(ErrorCode.BAD_REQUEST, null);
                    processInvocationExecutor.unregister();
                } else {
                    // ORs in the value 8, keeping any bits already set, before storing the record
                    // and continuing.
                    processInvocationExecutor.retryCount |= 8;
                    processInvocationExecutor.conversationRecord = conversationRecord;
                    processInvocationExecutor.process();
                }
                break;

            case 19:
                ImageLoader imageLoader = (ImageLoader) target;
                BarcodeResult barcodeResult = (BarcodeResult) obj;
                if (errorCode == ErrorCode.SUCCESS && barcodeResult != null) {
                    ArrayList images = imageLoader.context.evroren.proxyManager.getProxies();
                    // Goes ahead when fewer than 4 entries exist or an existing slot is being
                    // edited. For example, 4 entries with editIndex -1 take the full-list branch.
                    if (images.size() < 4 || imageLoader.editIndex != -1) {
                        int itemCount = images.size();
                        for (int i = 0; i < itemCount; i++) {
                            ServerAddress address = (ServerAddress) images.get(i);
                            // An entry counts as a duplicate when its URL equals the scanned text
                            // exactly.
                            if (address.toUrl().equals(barcodeResult.text)) {
                                // Already in the list.
                                imageLoader.runOnUiThread(new CallbackRunnable(imageLoader, (byte) 2));
                                return;
                            }
                        }
                        ImageItem image = ImageItem.parse(barcodeResult.text);
                        // Unparseable text calls onDone; a stored entry calls onCancelled.
                        if (image == null) {
                            InvitationCallbacks invitationCallbacks = imageLoader.listener;
                            if (invitationCallbacks != null) {
                                invitationCallbacks.onDone();
                            }
                        } else {
                            int editIndex = imageLoader.editIndex;
                            if (editIndex != -1) {
                                // An edit replaces the slot in place, otherwise the entry is
                                // appended. The whole list is then written back.
                                images.set(editIndex, image);
                            } else {
                                images.add(image);
                            }
                            imageLoader.context.evroren.proxyManager.setProxies(images);
                            InvitationCallbacks invitationCallbacks = imageLoader.listener;
                            if (invitationCallbacks != null) {
                                invitationCallbacks.onCancelled();
                            }
                        }
                    } else {
                        // The list is full.
                        imageLoader.runOnUiThread(new CallbackRunnable(imageLoader, (byte) 1));
                    }
                } else {
                    // A failed scan or a null result posts code 0. Code 1 marks a full list and
                    // code 2 a duplicate.
                    imageLoader.runOnUiThread(new CallbackRunnable(imageLoader, (byte) 0));
                }
                break;

            case 24:
                SecretSpaceSettingsService secretSpaceSettingsService = (SecretSpaceSettingsService) target;
                List spaceList = (List) obj;
                if (spaceList != null) {
                    SecretSpaceActivity secretSpaceActivity = (SecretSpaceActivity) secretSpaceSettingsService.listener;
                    if (secretSpaceActivity != null) {
                        // The list reaches the activity on the UI thread.
                        secretSpaceSettingsService.runOnUiThread(new ActionRunnable(secretSpaceActivity, spaceList, (byte) 7));
                    }
                }
                // Runs whether or not a list arrived.
                secretSpaceSettingsService.finishOperations();
                break;

            case 25:
                RosterRequestHandler rosterRequestHandler = (RosterRequestHandler) target;
                ContactInfo contactInfo = (ContactInfo) obj;
                // Nothing happens unless the request succeeded and returned contact info.
                if (errorCode == ErrorCode.SUCCESS && contactInfo != null) {
                    TwinmeContext twinmeContext = rosterRequestHandler.connection;
                    twinmeContext.updateGroup(twinmeContext.newRequestId(), contactInfo);
                }
                break;

            default:
                AvatarHolder avatarHolder = (AvatarHolder) target;
                String str = (String) obj;
                AnalyticsEvent2 analyticsEvent2 = avatarHolder.callback;
                KredTransaction kredTransaction = avatarHolder.transaction;
                String localizedAmount = avatarHolder.formatAmount(kredTransaction.amount);
                // Both a success code and a formatted amount are needed. A success with a null
                // amount is forwarded as SUCCESS with a null value.
                if (errorCode == ErrorCode.SUCCESS && localizedAmount != null) {
                    // Marks the transaction pending with 0L before the caller hears of the
                    // success.
                    avatarHolder.transactionStore.updateState(kredTransaction, 0L, NoteState.PENDING);
                    analyticsEvent2.onResult(ErrorCode.SUCCESS, localizedAmount);
                } else {
                    analyticsEvent2.onResult(errorCode, null);
                }
                break;
        }
    }

    /**
     * Returns early when there is no contact or the contact has no member.
     */
    public void onMemberUpdated(ImageRequest imageRequest) {
        RoomMembersActivity roomMembersActivity = (RoomMembersActivity) target;
        Contact contact = roomMembersActivity.contact;
        if (contact == null || contact.getMember() == null) return;

        // Capability flag 2 decides whether members can be edited.
        boolean canEdit = roomMembersActivity.contact.getCapabilities().hasFlag(2);
        boolean inList = false;

        ArrayList<ImageRequest> members = roomMembersActivity.members;
        for (int i = 0; i < members.size(); i++) {
            ImageRequest member = members.get(i);
            // Members are matched by source item id to learn whether this one is already in the
            // list.
            if (member.sourceItem.id.equals(imageRequest.sourceItem.id)) {
                inList = true;
                break;
            }
        }

        // True for any member other than the contact's own member.
        boolean canChangeName = !imageRequest.sourceItem.id.equals(roomMembersActivity.contact.getMember().id);

        // The menu opens only while it is INVISIBLE. When it is VISIBLE or GONE, nothing happens.
        if ((canEdit || canChangeName) && roomMembersActivity.menuRoomMemberView.getVisibility() == View.INVISIBLE) {
            roomMembersActivity.selectedMember = imageRequest;
            roomMembersActivity.menuRoomMemberView.setVisibility(View.VISIBLE);
            roomMembersActivity.overlayView.setVisibility(View.VISIBLE);
            roomMembersActivity.menuRoomMemberView.open(imageRequest, canEdit, canChangeName, inList);
            int overlayColor = Theme.overlayColor;
            roomMembersActivity.setStatusBarColor(overlayColor);

            Resources res = roomMembersActivity.getResources();
            int nightMode = res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            int themeMode = AppSettings.displayMode.getIndex();

            // Dark appearance, either forced or following the system night mode.
            if (nightMode == Configuration.UI_MODE_NIGHT_YES && themeMode == Theme.DISPLAY_MODE_SYSTEM || themeMode == Theme.DISPLAY_MODE_DARK) {
                roomMembersActivity.setNavigationBarColor(Theme.darkOverlayColor);
            } else {
                // Blend the background and overlay colors.
                int c1 = Theme.backgroundColor;
                int red1 = Color.red(c1);
                int green1 = Color.green(c1);
                int blue1 = Color.blue(c1);
                int red2 = Color.red(overlayColor);
                int green2 = Color.green(overlayColor);
                int blue2 = Color.blue(overlayColor);
                roomMembersActivity.setNavigationBarColor(Color.rgb((red1 + red2) / 2, (green1 + green2) / 2, (blue1 + blue2) / 2));
            }
        }
    }

}
