/*
 * Routes clicks in the conversation screen to one ConversationActivity action, chosen by the kind
 * byte given at construction, so one listener class serves many buttons. Audio (kind 0) and video
 * (kind 8) clicks run the same checks in the same order before starting CallActivity with contact
 * or group extras. Other kinds open a picker, close the menu, cancel a pending preview, finish an
 * edit or start voice recording. All state that is read or changed lives on the activity; the
 * listener keeps only its two final fields.
 */
package unnamed;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

public final class ConversationClickListener2 implements View.OnClickListener {
    public final ConversationActivity activity;
    /**
     * Selects the branch in onClick. Kinds 1, 3 and 4, and any value with no case of its own, only
     * dismiss the menu.
     */
    public final byte kind;

    public ConversationClickListener2(ConversationActivity conversationActivity, byte b) {
        this.kind = b;
        this.activity = conversationActivity; }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                Menu menu = conversationActivity.menu;
                // Until the options menu exists there is no call item to check, so the click is
                // ignored.
                if (menu == null) break;
                MenuItem item = menu.findItem(R.id.audio_call_action);
                // An ongoing call or a disabled call item ends the click silently, so this click
                // does not start a second call on top of the active one.
                if (conversationActivity.application.activeCall != null || !item.isEnabled()) break;
                // Group conversations need group calling enabled; without it the user sees the
                // restriction notice and no call starts.
                if (conversationActivity.groupId != null && !conversationActivity.application.isGroupCallEnabled()) {
                    conversationActivity.showCallRestricted();
                    break;
                }
                // Groups with more than 8 members cannot call. With 9 members, the alert shows the
                // max-participant message formatted with 8, and the branch stops. One-to-one chats
                // skip this check because groupId is null.
                if (conversationActivity.groupId != null && conversationActivity.members.size() > 8) {
                    String title = conversationActivity.getString(R.string.deleted_account_view_warning);
                    conversationActivity.showAlertMessage(R.id.conversation_activity_layout, title, String.format(conversationActivity.getString(R.string.call_view_max_participant_message), 8), true, null);
                    break;
                }
                Intent intent = new Intent(conversationActivity.getApplicationContext(), CallActivity.class);
                UUID contactId = conversationActivity.contactId;
                // Only identifiers that are set go into the intent, so a contact chat carries
                // ContactId and a group chat carries GroupId.
                if (contactId != null) {
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", contactId.toString());
                }
                UUID groupId = conversationActivity.groupId;
                if (groupId != null) {
                    intent.putExtra("org.evroren.device.android.twinme.GroupId", groupId.toString());
                }
                // The call mode extra is the only difference between this audio branch and the
                // video branch for kind 8.
                intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_CALL);
                conversationActivity.startActivity(intent);
                break;
            }
            case 11: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.openLocation();
                break;
            }
            case 1: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.dismissMenu();
                break;
            }
            case 12: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                // Cancelling a preview releases the photo holder and the media preview and nulls
                // each one before clearing the input. It then applies a stored contact change.
                PhotoViewHolder itemPreview = conversationActivity.itemPreview;
                if (itemPreview != null) {
                    itemPreview.reset();
                    conversationActivity.itemPreview = null;
                }
                MediaPreview mediaPreview = conversationActivity.mediaPreview;
                if (mediaPreview != null) {
                    mediaPreview.release();
                    conversationActivity.mediaPreview = null;
                }
                conversationActivity.resetInput();
                ContactChange pendingChange = conversationActivity.pendingChange;
                // The change is skipped when none is stored or when changeApplied is already set.
                if (pendingChange == null || conversationActivity.changeApplied) break;
                conversationActivity.applyChange(pendingChange);
                break;
            }
            case 2: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                // While the conversation is locked, the options panel does not open.
                if (conversationActivity.locked) break;
                conversationActivity.hideKeyboard();
                conversationActivity.openOptions();
                break;
            }
            case 5: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.openCamera();
                break;
            }
            case 6: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.openGallery();
                break;
            }
            case 9: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.openFiles();
                break;
            }
            case 10: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.hideKeyboard();
                // Leaving edit mode first returns input to the default mode and resets the field,
                // then swaps the controls back.
                conversationActivity.setInputMode(AttachmentType.DEFAULT);
                conversationActivity.resetInput();
                // The edit controls hide while send and
                // attach show again.
                conversationActivity.editIconView.setVisibility(View.GONE);
                conversationActivity.editMessageView.setVisibility(View.GONE);
                conversationActivity.editCloseView.setVisibility(View.GONE);
                conversationActivity.sendView.setVisibility(View.VISIBLE);
                conversationActivity.attachmentsView.setVisibility(View.VISIBLE);
                // This runs only when an item was being edited. Non-blank text is sent as an
                // update of that item's descriptor through a task on the service context;
                // whitespace-only text sends nothing. In both cases editedItem is cleared, so the
                // next send is no longer tied to the edited item.
                if (conversationActivity.editedItem != null) {
                    String text = conversationActivity.getMessageText();
                    if (!text.trim().isEmpty()) {
                        conversationActivity.editText.setText("");
                        BaseService service = conversationActivity.conversationService;
                        DescriptorId descriptorId = conversationActivity.editedItem.descriptorId;
                        service.context.execute(new ConversationTask(service, descriptorId, text, (byte) 13));
                    }
                    conversationActivity.editedItem = null;
                }
                // Refreshes the send button after the mode and edit state have changed.
                conversationActivity.updateSendButton();
                break;
            }
            case 7: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                AttachmentType mode = AttachmentType.MICRO;
                conversationActivity.hideKeyboard();
                // Members without posting rights get a message, and recording does not start.
                if (!conversationActivity.canPostMessage) {
                    conversationActivity.showMessage(conversationActivity.getString(R.string.conversation_view_group_not_allowed_post_message));
                    break;
                }
                // If audio permission is already granted, the MICRO mode is set and recording
                // starts at once. Otherwise MICRO is only stored in pendingInputMode, and nothing
                // records yet.
                if (conversationActivity.checkPermissions(new PermissionType[]{PermissionType.RECORD_AUDIO}, true)) {
                    conversationActivity.setInputMode(mode);
                    conversationActivity.voiceRecorderView.startRecording();
                    break;
                }
                conversationActivity.pendingInputMode = mode;
                break;
            }
            case 3: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.dismissMenu();
                break;
            }
            case 4: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.dismissMenu();
                break;
            }
            case 8: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                Menu menu = conversationActivity.menu;
                if (menu == null) break;
                // Video call path: it applies the same guards as kind 0, but checks the video call
                // menu item, and the intent asks for an outgoing video call.
                MenuItem item = menu.findItem(R.id.video_call_action);
                if (conversationActivity.application.activeCall != null || !item.isEnabled()) break;
                if (conversationActivity.groupId != null && !conversationActivity.application.isGroupCallEnabled()) {
                    conversationActivity.showCallRestricted();
                    break;
                }
                if (conversationActivity.groupId != null && conversationActivity.members.size() > 8) {
                    String title = conversationActivity.getString(R.string.deleted_account_view_warning);
                    conversationActivity.showAlertMessage(R.id.conversation_activity_layout, title, String.format(conversationActivity.getString(R.string.call_view_max_participant_message), 8), true, null);
                    break;
                }
                Intent intent = new Intent(conversationActivity.getApplicationContext(), CallActivity.class);
                UUID contactId = conversationActivity.contactId;
                if (contactId != null) {
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", contactId.toString());
                }
                UUID groupId = conversationActivity.groupId;
                if (groupId != null) {
                    intent.putExtra("org.evroren.device.android.twinme.GroupId", groupId.toString());
                }
                intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_VIDEO_CALL);
                conversationActivity.startActivity(intent);
                break;
            }
            default: {
                ConversationActivity conversationActivity = this.activity;
                int n = ConversationActivity.REQUEST_CODE;
                conversationActivity.dismissMenu();
            }
        }
    }
}
