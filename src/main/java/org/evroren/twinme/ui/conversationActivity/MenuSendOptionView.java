/*
 * Builds a bottom-aligned vertical panel with an allow-copy switch, an ephemeral switch, a timeout
 * row and a send row. The timeout row shows only while ephemeral is on. Each click goes to the
 * Observer when one is set. Without one, the view keeps its own copyAllowed and ephemeralAllowed
 * state, and a send tap reports expireTimeout and both flags to the listener. The update methods
 * let the owner push state back into the rows, which keeps the switches in step when an observer
 * handles the clicks.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.GlobalLayoutDispatcher;
import unnamed.ViewStateListener;

/**
 * The send options of the preview screens, above the send button: allow copy, ephemeral with its
 * timeout, and send.
 */
public class MenuSendOptionView extends FrameLayout {

    /**
     * Hears the rows of the menu.
     */
    public interface Observer {

        void onProtectClick();

        void onTimeoutClick();

        void onExpireClick();

        void onSendClick();
    }

    /**
     * Used by send only when no Observer is set.
     */
    public ViewStateListener listener;
    public AbstractPreviewActivity activity;
    /**
     * Starts true, so the copy switch starts checked while the ephemeral switch starts unchecked
     * and the timeout row hidden.
     */
    public boolean copyAllowed = true;
    public boolean ephemeralAllowed;
    public int expireTimeout;
    public int selectedValue;
    public final ArrayList values = new ArrayList();
    public final ArrayList labels = new ArrayList();
    public int viewHeight;

    private Observer observer;
    private final LinearLayout contentView;
    private final Switch protectView;
    private final Switch expireView;
    private final TextView timeoutView;
    private final TextView sendView;

    public MenuSendOptionView(Context context) {
        this(context, null);
    }

    public MenuSendOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Gravity.BOTTOM pins the wrapped rows to the bottom edge of this frame.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        protectView = new Switch(context);
        protectView.setText(R.string.settings_view_allow_copy_text_title);
        protectView.setChecked(copyAllowed);
        protectView.setOnClickListener(v -> onProtectClick());
        contentView.addView(protectView);

        expireView = new Switch(context);
        expireView.setText(R.string.settings_view_ephemeral_title);
        expireView.setOnClickListener(v -> onExpireClick());
        contentView.addView(expireView);

        timeoutView = new TextView(context);
        timeoutView.setVisibility(View.GONE);
        // Unlike the other rows, the timeout tap has no fallback: without an observer it does
        // nothing.
        timeoutView.setOnClickListener(v -> {
            if (observer != null) {
                observer.onTimeoutClick();
            }
        });
        contentView.addView(timeoutView);

        sendView = new TextView(context);
        sendView.setText(R.string.feedback_view_send_message);
        sendView.setOnClickListener(v -> onSendClick());
        contentView.addView(sendView);

        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 18));
    }

    /**
     * Ties the menu to its screen; the listener hears the send and the chosen values.
     */
    public void initialize(AbstractPreviewActivity activity, ViewStateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setForceDarkMode(boolean darkMode) {
        int textColor = darkMode ? Color.WHITE : Color.BLACK;
        contentView.setBackgroundColor(darkMode ? Color.rgb(72, 72, 72) : Color.WHITE);
        protectView.setTextColor(textColor);
        expireView.setTextColor(textColor);
        timeoutView.setTextColor(textColor);
        sendView.setTextColor(textColor);
    }

    /**
     * Any non-visible state counts as closed, including the INVISIBLE set by closeMenu in
     * PreviewFileActivity.
     */
    public boolean isOpen() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The argument is inverted: updateProtect(true) means protected, so copyAllowed becomes false
     * and the switch is unchecked.
     */
    public void updateProtect(boolean enabled) {
        copyAllowed = !enabled;
        protectView.setChecked(copyAllowed);
    }

    public void updateExpire(boolean enabled) {
        ephemeralAllowed = enabled;
        expireView.setChecked(enabled);
        // GONE rather than INVISIBLE, so the hidden timeout row takes no space in the panel.
        timeoutView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void updateTimeout(String label) {
        timeoutView.setText(label);
    }

    private void onProtectClick() {
        if (observer != null) {
            observer.onProtectClick();
        } else {
            // The Switch has already toggled itself when its click listener runs, so isChecked is
            // the new value. With an observer set, copyAllowed keeps its old value until
            // updateProtect is called.
            copyAllowed = protectView.isChecked();
        }
    }

    private void onExpireClick() {
        if (observer != null) {
            observer.onExpireClick();
        } else {
            // Going through updateExpire also shows or hides the timeout row.
            updateExpire(expireView.isChecked());
        }
    }

    private void onSendClick() {
        if (observer != null) {
            observer.onSendClick();
        } else if (listener != null) {
            listener.onSendClick(expireTimeout, copyAllowed, ephemeralAllowed);
        }
    }
}
