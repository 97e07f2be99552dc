/*
 * Builds a bottom-aligned vertical strip of three switches in code, each mirrored in a boolean
 * field through one shared change listener. setCapabilities loads flags 4, 5 and 13 into both the
 * fields and the switches. closeMenu hands off to the observer or, when there is none, only hides
 * the view.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;
import unnamed.CallCapabilitiesObserver;
import unnamed.Capabilities;
import unnamed.Theme;

/**
 * The slide-up menu of a call link's capabilities: one switch each for audio calls, video calls
 * and group calls. The observer hears when it is closed and then reads the switches.
 */
public class MenuCallCapabilitiesView extends FrameLayout {

    public CallCapabilitiesObserver observer;
    public BaseCallActivity activity;
    /**
     * Until setCapabilities runs, the fields say audio and video are on, while the switches
     * themselves start unchecked.
     */
    public boolean audioEnabled = true;
    public boolean videoEnabled = true;
    public boolean optionEnabled = false;
    public int viewHeight;
    public final Switch audioSwitch;
    public final Switch videoSwitch;
    public final Switch optionSwitch;

    public MenuCallCapabilitiesView(Context context) {
        this(context, null);
    }

    public MenuCallCapabilitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Theme.backgroundColor);
        // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity pin the switches to the
        // bottom of the frame.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        // The order of these three calls sets the order of the rows from top to bottom.
        audioSwitch = addSwitch(content, R.string.conversation_view_audio_call);
        videoSwitch = addSwitch(content, R.string.conversation_view_video_call);
        optionSwitch = addSwitch(content, R.string.show_call_view_settings_group_calls);
    }

    private Switch addSwitch(LinearLayout content, int title) {
        Switch switchView = new Switch(getContext());
        switchView.setText(title);
        switchView.setTextColor(Theme.textColor);
        switchView.setPadding(Theme.horizontalMargin, Theme.horizontalMargin, Theme.horizontalMargin, Theme.horizontalMargin);
        // One listener serves all three switches; onSwitchChanged tells them apart by identity.
        switchView.setOnCheckedChangeListener(this::onSwitchChanged);
        content.addView(switchView);
        return switchView;
    }

    private void onSwitchChanged(CompoundButton button, boolean isChecked) {
        if (button == audioSwitch) {
            audioEnabled = isChecked;
        } else if (button == videoSwitch) {
            videoEnabled = isChecked;
        } else {
            // Any switch that is neither the audio nor the video switch counts as the option
            // switch.
            optionEnabled = isChecked;
        }
    }

    public void setObserver(CallCapabilitiesObserver observer) {
        this.observer = observer;
    }

    public void setActivity(BaseCallActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the link's capabilities: flag 4 audio, 5 video, 13 the group calls option.
     */
    public void setCapabilities(Capabilities capabilities) {
        audioEnabled = capabilities.hasFlag(4);
        videoEnabled = capabilities.hasFlag(5);
        optionEnabled = capabilities.hasFlag(13);
        // The fields are set before setChecked. setChecked calls the listener only when the state
        // changes, and the listener then writes back the same values.
        audioSwitch.setChecked(audioEnabled);
        videoSwitch.setChecked(videoEnabled);
        optionSwitch.setChecked(optionEnabled);
    }

    /**
     * Closes the menu; the observer copies the switches and hides it.
     */
    public void closeMenu() {
        // Without an observer the menu only hides itself and hands its values to nobody.
        if (observer != null) {
            observer.onMenuClosed();
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
