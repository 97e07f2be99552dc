package y3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import mobi.skred.app.R;

import org.evroren.evroren.PeerConnectionService;
import org.evroren.twinme.services.CallService;
import org.evroren.twinme.services.CancelCallService;
import org.evroren.twinme.ui.CallActivity;

import unnamed.AppSettings;
import unnamed.CallState;
import unnamed.Contact;
import x3.CallDetails;

/**
 * The notifications of the one-to-one calls: the incoming call that rings, the outgoing call, the
 * call in progress and its end. Shown from the call service, each one keeps the service in the
 * foreground.
 */
public class CallNotifier {
    private static final String CHANNEL_ID = "calls";
    private static final int CALL_ID = Integer.MAX_VALUE;

    private final Context context;

    public CallNotifier(@NonNull Context context) {

        this.context = context.getApplicationContext();
    }

    /**
     * A call is announced before its contact is known.
     */
    public int notifyStart(@NonNull Context context, @NonNull PeerConnectionService.CallType callType) {

        boolean video = callType != PeerConnectionService.CallType.AUDIO_CALL;
        return show(context, CALL_ID, null, null, video);
    }

    public int notifyIncomingCall(@NonNull Context context, @NonNull Contact contact, boolean video, boolean videoBell) {

        return notifyIncomingCall(context, new CallDetails(contact), video, videoBell);
    }

    public int notifyIncomingCall(@NonNull Context context, @NonNull CallDetails call, boolean video, boolean videoBell) {

        return show(context, CALL_ID, call, video ? CallState.INCOMING_VIDEO_CALL : CallState.INCOMING_CALL, video);
    }

    public int notifyOutgoingCall(@NonNull Context context, @NonNull CallDetails call, boolean video, boolean videoBell) {

        return show(context, CALL_ID, call, video ? CallState.OUTGOING_VIDEO_CALL : CallState.OUTGOING_CALL, video);
    }

    /**
     * The notification of the call as it is now, in the place of the one before: the service tracks
     * one notification of its call; an incoming call that is answered or over no longer rings.
     */
    public int updateCallNotification(@NonNull Context context, @NonNull CallState callState, @NonNull CallDetails call,
                                      boolean audioOn, boolean video, boolean videoBell) {

        return show(context, CALL_ID, call, callState, video);
    }

    public void cancelIncomingCall(@NonNull CallDetails call, boolean video) {

        cancel(CALL_ID);
    }

    public void cancel(int notificationId) {

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * The phone vibrates for a call unless it is silent.
     */
    public boolean shouldVibrate() {

        AudioManager audioManager = context.getSystemService(AudioManager.class);
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    public boolean shouldVibrateVideo() {

        return shouldVibrate();
    }

    /**
     * The call's ringtone picked in the sounds settings, else the app's default one; null when the
     * call's ringtone is switched off.
     */
    @Nullable
    public Uri getRingtoneUri(boolean video) {

        if (!(video ? AppSettings.videoCallRingtoneEnabled : AppSettings.audioCallRingtoneEnabled).getBooleanValue()) {
            return null;
        }
        String sound = (video ? AppSettings.videoCallRingtone : AppSettings.audioCallRingtone).getStringValue();
        if (sound != null && !sound.isEmpty()) {
            return Uri.parse(sound);
        }

        return Uri.parse("android.resource://" + context.getPackageName() + "/" + (video ? R.raw.video_call_ringtone : R.raw.audio_call_ringtone));
    }

    /**
     * The notification opens the call's screen in the call's mode; a ringing call shows it at once
     * and can be declined or answered. A call not known yet opens the application.
     */
    private int show(@NonNull Context context, int notificationId, @Nullable CallDetails call, @Nullable CallState callMode, boolean video) {

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            // Silent: the call service's player rings.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(call != null && call.getName() != null ? call.getName() : context.getString(R.string.app_name))
                .setContentText(context.getString(video ? R.string.conversation_view_video_call : R.string.conversation_view_audio_call))
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (call != null) {
            intent = new Intent(context, CallActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", call.getId().toString())
                    .putExtra("org.evroren.device.android.twinme.CallMode", callMode);
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent screen = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(screen);
            if (call != null && (callMode == CallState.INCOMING_CALL || callMode == CallState.INCOMING_VIDEO_CALL)) {
                Intent decline = new Intent(context, CancelCallService.class)
                        .putExtra("org.evroren.device.android.twinme.PeerConnectionId", String.valueOf(CallService.getPeerConnectionId()));
                builder.setFullScreenIntent(screen, true).addAction(0, context.getString(R.string.call_notification_decline),
                        PendingIntent.getService(context, notificationId, decline, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                Intent answer = new Intent(context, CallService.class).setAction("acceptCall");
                builder.addAction(0, context.getString(R.string.call_notification_answer_action),
                        PendingIntent.getService(context, notificationId, answer, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        Notification notification = builder.build();
        if (context instanceof Service) {
            ((Service) context).startForeground(notificationId, notification);
        } else {
            notificationManager.notify(notificationId, notification);
        }
        return notificationId;
    }
}
