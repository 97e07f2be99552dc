/*
 * Runs one action of a full-screen media viewer on each click, chosen by the mode fixed when the
 * listener is built. Before choosing, it reads the item the activity shows at that moment, and
 * every action except close and mute does nothing without an item. The information action opens
 * another screen and copies the conversation ids from the intent that opened this one.
 */
package unnamed;

import org.evroren.twinme.ui.conversationActivity.InfoMediaActivity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;

/**
 * The buttons over a full-screen media, by mode: 0 close, 1 information, 2 save, 3 share, 4 mute, 5 delete.
 */
public final class FullscreenClickListener implements View.OnClickListener {
    public final FullscreenMediaActivity activity;
    public final byte mode;

    public FullscreenClickListener(FullscreenMediaActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        FullscreenMediaActivity activity = this.activity;
        // The item is read on every click, even for close, so each action uses the item shown now
        // rather than one captured when the listener was built.
        ConversationItem item = activity.getCurrentItem();
        switch (this.mode) {
            case 0:
                activity.finish();
                return;
            case 1: {
                if (item == null) {
                    return;
                }
                // The media's info screen; the conversation's ids come from the intent that opened the screen.
                Intent intent = new Intent(activity, InfoMediaActivity.class);
                Intent source = activity.getIntent();
                // getStringExtra gives null for an id that is missing from the source intent, and
                // that null is passed on as it is.
                intent.putExtra("org.evroren.device.android.twinme.ContactId", source.getStringExtra("org.evroren.device.android.twinme.ContactId"));
                intent.putExtra("org.evroren.device.android.twinme.GroupId", source.getStringExtra("org.evroren.device.android.twinme.GroupId"));
                // The descriptor id is passed as its string form.
                intent.putExtra("org.evroren.device.android.twinme.DescriptorId", item.descriptorId.toString());
                intent.putExtra("org.evroren.device.android.twinme.IsPeerItem", item.isPeerItem());
                activity.startActivity(intent);
                return;
            }
            case 2:
                // Without write access the save waits for the permission.
                if (item == null || !BaseConversationActivity.isDisplayable(item)) {
                    return;
                }
                if (activity.checkPermissions(new PermissionType[]{PermissionType.WRITE_EXTERNAL_STORAGE}, true)) {
                    activity.saveCurrentFile();
                } else {
                    // Records that a save is still owed; this listener never clears the flag.
                    activity.pendingSave = true;
                }
                return;
            case 3: {
                if (item == null || !BaseConversationActivity.isDisplayable(item)) {
                    return;
                }
                // The activity turns the item's path into a URI. The content resolver gives its
                // MIME type for the intent, and the read grant lets the receiving app open it.
                Uri uri = activity.getAttachmentUri(item.getPath());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(activity.getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser asks for the target app on every share and uses the share string as
                // its title.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.conversation_view_menu_item_view_share_title)));
                return;
            }
            case 4: {
                // Videos play on the music stream.
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // ADJUST_TOGGLE_MUTE flips the mute state of the music stream without showing
                    // volume UI, because the flags are 0. The icon's alpha is then read back from
                    // the stream, so it shows half transparent while the stream is muted.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, 0);
                    activity.muteImageView.setAlpha(audioManager.isStreamMute(AudioManager.STREAM_MUSIC) ? 0.5f : 1.0f);
                }
                return;
            }
            // Any mode other than 0 to 4 deletes, so mode 5 lands here. Nothing happens when there
            // is no item or no conversation.
            default:
                if (item != null && activity.conversation != null) {
                    activity.conversation.deleteDescriptor(item.descriptorId);
                }
        }
    }
}
