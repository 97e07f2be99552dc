/*
 * Builds and posts the app's tray notifications on top of NotificationCenter. New messages and
 * annotations share one notification per conversation, whose id is kept in pendingMap. Each new
 * contact gets its own notification. Every notify path first asks isNotificationEnabled, which
 * joins the app-wide setting with a profile's silent mode. Descriptors are also recorded through
 * twinmeContext.postNotification before that check. A tap opens the conversation, or the main
 * activity, with extras that name the contact or group.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;

import androidx.core.app.NotificationCompat;

import java.util.UUID;

import mobi.skred.app.R;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The app's notification center: one tray notification per conversation, opening it on a tap.
 */
public class AppNotificationCenter extends NotificationCenter {
    public static final String CHANNEL_ID = "notification-10-messages";

    public AppNotificationCenter(TwinmeContext twinmeContext, TwinmeApplicationImpl application) {
        super(twinmeContext, application, CHANNEL_ID);
        // Called from the constructor, so on Android O and above the channel exists before the
        // first notification.
        updateSettings();
    }

    @Override
    public Bitmap getAvatar(Object subject) {
        // Only a ContactChange has an avatar, and only while the image service can be reached;
        // otherwise there is no large icon.
        if (!(subject instanceof ContactChange) || twinmeContext.evroren == null || twinmeContext.evroren.imageService == null) {
            return null;
        }
        ImageRowId avatar = ((ContactChange) subject).getAvatar();
        return avatar != null ? twinmeContext.evroren.imageService.getImage(avatar, 1) : null;
    }

    @Override
    public String getNotificationTitle(ContactChange contact) {
        String name = contact.getName();
        // A null or empty name falls back to the app name.
        return name != null && !name.isEmpty() ? name : application.getString(R.string.app_name);
    }

    /**
     * A new message shows its text unless the settings hide the content of notifications; a group
     * invitation says that it is one.
     */
    @Override
    public void notifyDescriptor(ContactChange contact, ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        // The notifications list keeps it, under the conversation's tray notification, shown or not.
        NotificationType type = ConversationNotificationHandler.notificationTypes.get(cacheEntry.getType());
        // Descriptor types with no entry in notificationTypes are not recorded. This step also
        // reserves the conversation's notification id, even when notifications are off.
        if (type != null) {
            twinmeContext.postNotification(type, pendingId(conversationId(contact)), contact, ((DescriptorImpl) cacheEntry).descriptorId, null, null);
        }
        if (!isNotificationEnabled(contact)) {
            return;
        }
        String text = cacheEntry instanceof Descriptor ? ((Descriptor) cacheEntry).getDescription() : null;
        // A generic text replaces the description when the entry is not a Descriptor, has no text,
        // or the settings hide content. Invitation descriptors get the group-invitation title
        // instead of "new message".
        if (text == null || text.isEmpty() || !AppSettings.displayNotificationContent.isEnabled()) {
            text = application.getString(cacheEntry.getType() == ExportFile.INVITATION_DESCRIPTOR ? R.string.accept_group_invitation_activity_title : R.string.notification_center_new_message);
        }
        notifyConversation(contact, conversationEvent, text);
    }

    @Override
    public void notifyAnnotation(ContactChange contact, ConversationEvent conversationEvent, SpannableStringBuilder message,
                                 long timestamp, NotificationType type, CacheEntry cacheEntry, Object connection, Object annotation) {
        // Of the arguments, only the contact and the message are used; the annotation's text
        // becomes the conversation's notification text.
        if (isNotificationEnabled(contact)) {
            notifyConversation(contact, conversationEvent, message);
        }
    }

    @Override
    public void notifyContact(Object contact) {
        if (!isNotificationEnabled(contact)) {
            return;
        }
        // isNotificationEnabled returns false for anything but a ContactChange, so this cast only
        // runs on one.
        ContactChange subject = (ContactChange) contact;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ShowSplashScreen", false);
        intent.putExtra(subject.isGroup() ? "org.evroren.device.android.twinme.GroupId" : "org.evroren.device.android.twinme.ContactId", subject.getId().toString());
        intent.putExtra("org.evroren.device.android.twinme.NewContact", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each new contact takes a fresh id, unlike a conversation, which reuses its id from
        // pendingMap.
        int id = newNotificationId();
        postNotification(id, build(getNotificationTitle(subject), application.getString(R.string.notification_center_new_contact),
                getAvatar(subject), createPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT, intent)));
    }

    /**
     * The channel takes the sound and vibration settings; the system keeps a channel once made.
     */
    @Override
    public void updateSettings() {
        // Channels exist only from Android O; below that version, build sets the sound on each
        // notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, application.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(AppSettings.messageVibration.isEnabled());
        channel.setSound(AppSettings.messageSound.isEnabled() ? application.getSoundUri(3) : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The app-wide setting, then the subject's own silent mode (a group member's, its group's),
     * which ends at its expiration (in seconds; 0 or less: until it is switched off).
     */
    @Override
    public boolean isNotificationEnabled(Object subject) {
        if (!(subject instanceof ContactChange) || !AppSettings.NOTIFICATIONS.isEnabled()) {
            return false;
        }
        // For a group member, silent mode is read from peerTwincode.
        Object owner = subject instanceof GroupMemberProxy ? ((GroupMemberProxy) subject).peerTwincode : subject;
        // Only a Profile can carry silent mode; any other owner, or silent mode off, leaves
        // notifications on.
        if (!(owner instanceof Profile) || !((Profile) owner).getBooleanAttribute("ConversationSilentMode", false)) {
            return true;
        }
        long expiration = ((Profile) owner).getLongAttribute(0L, "ConversationSilentModeExpiration");
        // Silent mode set with expiration 1000 and a current time of 1200 seconds means the
        // silence has ended, so notifications are on. An expiration of 0 keeps them off for as
        // long as silent mode is set.
        return expiration > 0 && expiration < System.currentTimeMillis() / 1000L;
    }

    @Override
    public void setBigText(NotificationBuilder builder, String channelId, CharSequence text) {
        // The channelId argument is not used; only the expanded text style is applied.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
    }

    /**
     * The conversation keeps one notification, replaced by each new one until it is seen.
     */
    private synchronized void notifyConversation(ContactChange contact, ConversationEvent conversationEvent, CharSequence text) {
        // Synchronized with pendingId on the same monitor, so concurrent messages for one
        // conversation get the same id.
        UUID subjectId = conversationId(contact);
        int id = pendingId(subjectId);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(contact.isGroup() ? "org.evroren.device.android.twinme.GroupId" : "org.evroren.device.android.twinme.ContactId", subjectId.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        updateNotification(id, build(getNotificationTitle(contact), text, getAvatar(contact),
                createPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT, intent)));
    }

    /** The id of the contact's conversation: a group member's is his group's. */
    private static UUID conversationId(ContactChange contact) {
        return (contact instanceof GroupMemberProxy ? ((GroupMemberProxy) contact).peerTwincode : contact).getId();
    }

    /** The id of the conversation's one tray notification, made on its first use. */
    private synchronized int pendingId(UUID subjectId) {
        PendingNotification pending = pendingMap.get(subjectId);
        // The first notification for a subject reserves an id; every later one reuses it.
        if (pending == null) {
            pending = new PendingNotification(newNotificationId(), subjectId);
            pendingMap.put(subjectId, pending);
        }
        return pending.id;
    }

    private Notification build(String title, CharSequence text, Bitmap avatar, PendingIntent intent) {
        // BigTextStyle shows the whole text when the notification is expanded, and auto-cancel
        // removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(avatar)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setSound(AppSettings.messageSound.isEnabled() ? application.getSoundUri(3) : null)
                .build();
    }
}
