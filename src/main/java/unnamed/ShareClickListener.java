/*
 * Click handler for the share screen, where the action byte picks the button: 0 and 1 open the
 * space picker, 2 clears the search field, and any other value sends. Sending has two paths.
 * Without shared items it forwards a message to the first selected contact through the share
 * service. Otherwise it collects the shared files and opens the file preview, with the recipients
 * and message settings as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;
import org.evroren.twinme.utils.FileInfo;

public final class ShareClickListener implements View.OnClickListener {
    public final byte action;
    public final ShareActivity activity;

    public ShareClickListener(ShareActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        byte b = this.action;
        ShareActivity shareActivity = this.activity;
        switch (b) {
            case 0:
            case 1:
                int i = ShareActivity.GREY_COLOR;
                // The picker's result comes back to the activity's onActivityResult with request
                // code 1.
                Intent intent = new Intent();
                intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                intent.setClass(shareActivity, SpacesActivity.class);
                shareActivity.startActivityForResult(intent, 1);
                return;
            case 2:
                int i2 = ShareActivity.GREY_COLOR;
                shareActivity.searchEditText.setText("");
                // Emptying the search field and hiding its clear button happen together.
                shareActivity.clearImageView.setVisibility(View.GONE);
                return;
            default:
                int i3 = ShareActivity.GREY_COLOR;
                // With nobody selected, pressing send just closes the screen.
                if (shareActivity.selectedContacts.isEmpty()) {
                    shareActivity.finish();
                    return;
                }
                shareActivity.sendPending = Boolean.FALSE.booleanValue();
                // The comment is kept only when its field is shown and holds text; otherwise any
                // earlier textMessage is left as it was.
                if (shareActivity.commentEditText.getVisibility() == View.VISIBLE && shareActivity.commentEditText.getText() != null && !shareActivity.commentEditText.getText().toString().isEmpty()) {
                    shareActivity.textMessage = shareActivity.commentEditText.getText().toString();
                }
                if (shareActivity.getSharedItems().isEmpty()) {
                    // Without shared items, one click handles only the first selected contact. It
                    // is removed from the list, the views refresh, and action 15 runs for it on
                    // the share service; the remaining contacts stay selected.
                    ContactListRow item = (BadgeAwareAvatar) shareActivity.selectedContacts.remove(0);
                    shareActivity.refreshViews();
                    BaseService baseService = shareActivity.shareService;
                    ContactChange contact = item.contact;
                    baseService.execute(new ServiceDispatchRunnable(shareActivity.shareService, contact, (byte) 15));
                    return;
                }
                List<FileInfo> fileInfos = shareActivity.getSharedItems();
                shareActivity.selectedFiles.clear();
                // Entries without a file are dropped, so selectedFiles may be shorter than the
                // list of shared items.
                for (FileInfo fileInfo : fileInfos) {
                    if (fileInfo.file != null) {
                        shareActivity.selectedFiles.add(fileInfo);
                    }
                }
                Intent intent2 = new Intent(shareActivity, PreviewFileActivity.class);
                // A single recipient is passed by id; several are passed as names joined with ",
                // ", for example "X, Y".
                if (shareActivity.selectedContacts.size() == 1) {
                    intent2.putExtra("org.evroren.device.android.twinme.ContactId", ((BadgeAwareAvatar) shareActivity.selectedContacts.get(0)).contact.getId().toString());
                } else {
                    StringBuilder name = new StringBuilder();
                    for (Object o : shareActivity.selectedContacts) {
                        ContactListRow contactEntry = (BadgeAwareAvatar) o;
                        if (name.length() != 0) {
                            name.append(", ");
                        }
                        name.append(contactEntry.name);
                    }
                    intent2.putExtra("org.evroren.device.android.twinme.ContactName", name.toString());
                }
                ServerConnection messageSettings = shareActivity.getMessageSettings();
                // Ephemeral messages default to off when the setting is absent.
                boolean allowEphemeral = messageSettings.getBoolean("AllowEphemeralMessage", false);
                long expireTimeout = ShareActivity.getEphemeralTimeout(messageSettings);
                intent2.putExtra("org.evroren.device.android.twinme.PreviewStartWithMedia", Boolean.TRUE.booleanValue());
                intent2.putExtra("org.evroren.device.android.twinme.SelectedFiles", new ArrayList<>(shareActivity.selectedFiles));
                intent2.putExtra("org.evroren.device.android.twinme.AllowCopyFile", messageSettings.allowCopyFile);
                intent2.putExtra("org.evroren.device.android.twinme.AllowEphemeral", allowEphemeral);
                intent2.putExtra("org.evroren.device.android.twinme.ExpireTimeout", expireTimeout);
                if (shareActivity.sharedText != null) {
                    intent2.putExtra("org.evroren.device.android.twinme.TextMessage", shareActivity.sharedText.toString());
                }
                // Request code 4 lets the activity tell the preview's result apart from the
                // picker's code 1.
                shareActivity.startActivityForResult(intent2, 4);
                return;
        }
    }
}
