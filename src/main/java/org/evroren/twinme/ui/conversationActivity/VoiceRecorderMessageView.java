/*
 * Panel inside ConversationActivity for recording, replaying and sending a voice message. The
 * attribute constructor inflates the layout, tints the buttons and gives six buttons a click
 * listener with codes 0 to 5, plus a long-press listener on send. startRecording creates a
 * VoiceRecorder and hands it a start task on its executor, and resetRecording hands it code 4 and
 * changes the buttons and scroll area. pauseRecording stops the timer and shows the duration, and
 * sendRecording releases everything and passes the file to the activity. The nullable recorder and
 * timer are shared by these methods and cleared together by releaseRecorder.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import java.io.File;
import java.util.concurrent.ExecutorService;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.Theme;
import unnamed.AttachmentType;
import unnamed.DescriptorType;
import unnamed.LayoutDirectionUtils;
import unnamed.RecorderRunnable;
import unnamed.SendLongClickListener;
import unnamed.ServerConnection;
import unnamed.VoiceRecorder;
import unnamed.VoiceRecorderClickListener;
import unnamed.VoiceRecorderTimer;

public class VoiceRecorderMessageView extends PercentRelativeLayout {

    /**
     * Null until startRecording creates it; releaseRecorder sets it back to null.
     */
    @Nullable
    public VoiceRecorder recorder;
    /**
     * pauseRecording and releaseRecorder use it as a CountDownTimer; both cancel it and set it to
     * null.
     */
    @Nullable
    public VoiceRecorderTimer timer = null;

    public TextView timerView;
    public ScrollView scrollView;
    public View scrollContentView;
    public View audioContainerView;
    public RecordTrackView trackView;
    /**
     * Fully opaque fill colour of the record button.
     */
    public static final int RECORD_COLOR = Color.argb(0xff, 0xfd, 0x60, 0x5d);
    public View recordView;
    public View pauseRecordView;
    public View sendView;
    public View trashView;
    public View playView;
    public View pauseView;

    /**
     * Set only by the attribute constructor. The one-argument constructor leaves this field and
     * every view reference unset.
     */
    public ConversationActivity activity;

    public VoiceRecorderMessageView(Context context) {
        super(context);
    }

    public VoiceRecorderMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast throws ClassCastException unless the view is created from a
        // ConversationActivity context.
        this.activity = (ConversationActivity) context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the constructor returns early and every view reference stays null.
        if (inflater == null) {

            return;
        }

        // During construction the view has no parent, so the root is null: inflate returns the new
        // hierarchy unattached, and addView attaches it next.
        View contentView = inflater.inflate(R.layout.conversation_activity_voice_recorder_view, (ViewGroup) getParent());
        contentView.setLayoutParams(new PercentRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        addView(contentView);
        setBackgroundColor(Theme.BACKGROUND_COLOR);

        audioContainerView = findViewById(R.id.conversation_activity_voice_recorder_audio_container);
        audioContainerView.setClickable(true);

        scrollView = findViewById(R.id.conversation_activity_voice_recorder_scroll_view);
        scrollContentView = findViewById(R.id.conversation_activity_voice_recorder_scroll_content_view);

        trackView = findViewById(R.id.conversation_activity_voice_recorder_audio_track_view);

        recordView = findViewById(R.id.conversation_activity_voice_recorder_record_view);
        recordView.setOnClickListener(new VoiceRecorderClickListener(this, (byte) 0));

        RoundedView recordRoundedView = findViewById(R.id.conversation_activity_voice_recorder_record_rounded_view);
        recordRoundedView.setColor(RECORD_COLOR);

        RoundedView recordIconView = findViewById(R.id.conversation_activity_voice_recorder_record_icon_view);
        recordIconView.setColor(Color.WHITE);

        pauseRecordView = findViewById(R.id.conversation_activity_voice_recorder_pause_record_view);
        pauseRecordView.setOnClickListener(new VoiceRecorderClickListener(this, (byte) 1));

        RoundedView pauseRecordRoundedView = findViewById(R.id.conversation_activity_voice_recorder_pause_record_rounded_view);
        pauseRecordRoundedView.setBorder(2.0f, Theme.MAIN_COLOR);
        pauseRecordRoundedView.setColor(Theme.BACKGROUND_COLOR);

        ImageView pauseRecordIconView = findViewById(R.id.conversation_activity_voice_recorder_pause_record_icon_view);
        pauseRecordIconView.setColorFilter(Theme.MAIN_COLOR);

        trashView = findViewById(R.id.conversation_activity_voice_recorder_trash_view);
        trashView.setOnClickListener(new VoiceRecorderClickListener(this, (byte) 2));
        // Trash, play and pause start hidden, and send starts at half opacity until a recording
        // begins.
        trashView.setVisibility(View.INVISIBLE);

        RoundedView trashRoundedView = findViewById(R.id.conversation_activity_voice_recorder_trash_rounded_view);
        trashRoundedView.setColor(Theme.DELETE_COLOR);

        ImageView trashIconView = findViewById(R.id.conversation_activity_voice_recorder_trash_icon_view);
        trashIconView.setColorFilter(Theme.BACKGROUND_COLOR);

        playView = findViewById(R.id.conversation_activity_voice_recorder_play_view);
        playView.setVisibility(View.INVISIBLE);
        playView.setOnClickListener(new VoiceRecorderClickListener(this, (byte) 3));

        RoundedView playRoundedView = findViewById(R.id.conversation_activity_voice_recorder_play_rounded_view);
        playRoundedView.setColor(Color.WHITE);

        // Each margin is 12 * 0.5 * HEIGHT_RATIO; with HEIGHT_RATIO 2 that is 12 px. Start and end
        // are set as well, so right-to-left layouts get the same spacing.
        ViewGroup.MarginLayoutParams playIconParams = (ViewGroup.MarginLayoutParams) playRoundedView.getLayoutParams();
        playIconParams.leftMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);
        playIconParams.rightMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);
        playIconParams.topMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);
        playIconParams.bottomMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);

        playIconParams.setMarginStart((int) (12 * 0.5f * Theme.HEIGHT_RATIO));
        playIconParams.setMarginEnd((int) (12 * 0.5f * Theme.HEIGHT_RATIO));

        ImageView playIconView = findViewById(R.id.conversation_activity_voice_recorder_play_icon_view);
        playIconView.setColorFilter(Theme.MAIN_COLOR);

        pauseView = findViewById(R.id.conversation_activity_voice_recorder_pause_view);
        pauseView.setOnClickListener(new VoiceRecorderClickListener(this, (byte) 4));
        pauseView.setVisibility(View.INVISIBLE);

        RoundedView pauseRoundedView = findViewById(R.id.conversation_activity_voice_recorder_pause_rounded_view);
        pauseRoundedView.setColor(Color.WHITE);

        ViewGroup.MarginLayoutParams pauseIconParams = (ViewGroup.MarginLayoutParams) pauseRoundedView.getLayoutParams();
        pauseIconParams.leftMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);
        pauseIconParams.rightMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);
        pauseIconParams.topMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);
        pauseIconParams.bottomMargin = (int) (12 * 0.5f * Theme.HEIGHT_RATIO);

        pauseIconParams.setMarginStart((int) (12 * 0.5f * Theme.HEIGHT_RATIO));
        pauseIconParams.setMarginEnd((int) (12 * 0.5f * Theme.HEIGHT_RATIO));

        ImageView pauseIconView = findViewById(R.id.conversation_activity_voice_recorder_pause_icon_view);
        pauseIconView.setColorFilter(Theme.MAIN_COLOR);

        sendView = findViewById(R.id.conversation_activity_voice_recorder_send_clickable_view);
        sendView.setOnClickListener(new VoiceRecorderClickListener(this, (byte) 5));
        sendView.setAlpha(0.5f);
        sendView.setOnLongClickListener(new SendLongClickListener(this, (byte) 4));

        ImageView sendIconView = findViewById(R.id.conversation_activity_voice_recorder_send_image_view);
        sendIconView.setColorFilter(Color.WHITE);

        ViewGroup.LayoutParams layoutParams = sendIconView.getLayoutParams();
        layoutParams.height = (int) (30 * Theme.HEIGHT_RATIO);

        timerView = findViewById(R.id.conversation_activity_voice_recorder_timer_view);
        Theme.setFont(timerView, Theme.TIMER_FONT);

        timerView.setTextColor(Color.WHITE);
        timerView.setText(formatTime(0));
    }

    /**
     * Takes seconds, not milliseconds (pauseRecording divides by 1000 first), and casts them to
     * int before formatting with the mm:ss pattern.
     */
    public static String formatTime(long time) {

        return LayoutDirectionUtils.formatDuration((int) time, "mm:ss");
    }

    /**
     * Stops only the timer and the screen state; this method does not send anything to the
     * recorder. It shows the recorder's duration, swaps pause for play and scrolls back to the
     * start.
     */
    public final void pauseRecording() {
        CountDownTimer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }

        VoiceRecorder recorder = this.recorder;
        if (recorder != null) {
            String duration = formatTime(recorder.getDuration() / 1000);
            this.timerView.setText(duration);
        }

        this.pauseView.setVisibility(INVISIBLE);
        this.playView.setVisibility(VISIBLE);

        this.scrollView.scrollTo(0, 0);
    }

    /**
     * Releases the recorder and hides the panel before the null check, so a null file still closes
     * the recorder.
     */
    public final void sendRecording(File audio) {
        this.releaseRecorder();

        ConversationActivity conversationActivity = this.activity;
        conversationActivity.showVoiceRecorder(false);

        if (audio == null) {
            return;
        }

        ServerConnection settings = conversationActivity.getSpaceSettings();
        boolean allowEphemeralMessage = settings.getBoolean("AllowEphemeralMessage", false);
        String timeoutEphemeralMessage = settings.getString("TimeoutEphemeralMessage", "30");
        // The timeout is parsed even when ephemeral messages are off, so a non-numeric setting
        // throws NumberFormatException either way. With the flag on and the default "30",
        // expireTimeout becomes 30; with it off, it stays 0.
        long timeout = Long.parseLong(timeoutEphemeralMessage);
        long expireTimeout = 0;
        if (allowEphemeralMessage) {
            expireTimeout = timeout;
        }
        // The ephemeral flag comes from the settings object's field, separately from the
        // AllowEphemeralMessage setting.
        boolean isEphemeral = settings.ephemeral;

        conversationActivity.sendFile(Uri.fromFile(audio), audio.getName(), DescriptorType.AUDIO_DESCRIPTOR, isEphemeral, expireTimeout);
        conversationActivity.setAttachmentType(AttachmentType.DEFAULT);
    }

    /**
     * Can be called repeatedly: each part is released or cancelled only when present and is then
     * set to null.
     */
    public final void releaseRecorder() {
        VoiceRecorder recorder = this.recorder;
        if (recorder != null) {
            recorder.release();
            this.recorder = null;
        }

        CountDownTimer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    /**
     * The activity is notified first. A new recorder is made only when none exists or the current
     * one has zero duration; otherwise only the keep-screen-on flag is set.
     */
    public final void startRecording() {
        ConversationActivity conversationActivity = this.activity;

        conversationActivity.onVoiceRecorderAction();

        VoiceRecorder recorder = this.recorder;
        if (recorder == null || recorder.getDuration() == 0) {
            ViewGroup.LayoutParams layoutParams = trackView.getLayoutParams();
            // The track view takes the scroll view's current height.
            layoutParams.height = scrollView.getHeight();

            // Drops a zero-duration recorder and any running timer before the new recorder takes
            // their place.
            releaseRecorder();

            recorder = this.recorder = new VoiceRecorder(getContext(), this);
            // Start the capture on the recorder thread.
            ExecutorService executor = recorder.executor;
            // Skips the task when the executor is shut down, since a shut-down executor would
            // reject it.
            if (!executor.isShutdown()) {
                executor.execute(new RecorderRunnable(recorder, (byte) 5));
            }

            conversationActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Recording has begun: show pause-record and trash, hide record and fully enable send.
            pauseRecordView.setVisibility(VISIBLE);
            trashView.setVisibility(VISIBLE);
            recordView.setVisibility(INVISIBLE);
            sendView.setAlpha(1f);
        }
        // This is the only step left when a recorder with recorded audio already exists.
        conversationActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The activity is notified, and the pause task is queued only when a recorder exists. The
     * screen changes happen in every case.
     */
    public final void resetRecording() {
        activity.onVoiceRecorderAction();

        VoiceRecorder recorder = this.recorder;
        if (recorder != null) {
            // Pause the capture on the recorder thread.
            ExecutorService executor = recorder.executor;
            if (!executor.isShutdown()) {
                executor.execute(new RecorderRunnable(recorder, (byte) 4));
            }
        }

        scrollView.scrollTo(0, 0);

        trashView.setVisibility(VISIBLE);
        playView.setVisibility(VISIBLE);
        sendView.setAlpha(1f);

        PercentRelativeLayout.LayoutParams scrollLayoutParams = (PercentRelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Narrows the scroll view to make room for the trash and play buttons. With a 1000 px
        // parent it becomes about 604 px wide, starting 185 px from the left or start edge.
        scrollLayoutParams.getPercentLayoutInfo().widthPercent = 0.6042f;
        scrollLayoutParams.getPercentLayoutInfo().leftMarginPercent = 0.185f;
        scrollLayoutParams.getPercentLayoutInfo().startMarginPercent = 0.185f;

        // Changes to the percent info take effect only at the next layout, so a layout pass is
        // requested here.
        scrollView.requestLayout();

        // Brings back the record button in place of pause-record. The pause view's visibility is
        // left as it was.
        pauseRecordView.setVisibility(INVISIBLE);
        recordView.setVisibility(VISIBLE);
    }
}
