package org.evroren.twinme.ui.settingsActivity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import unnamed.GlobalLayoutDispatcher;
import unnamed.MenuSelectAnimatorListener;
import unnamed.PlayerEventListener;
import unnamed.SpaceTimeoutInfo;
import unnamed.Theme;

/**
 * Panel that slides up from the bottom with the values of one setting; the type of the menu picks
 * the values. A duration menu hands the chosen SpaceTimeoutInfo to onEventReceived, the others
 * hand the row index to setMode; onFinished comes once the panel has slid down.
 */
public class MenuSelectValueView extends FrameLayout {

    private static final long ANIMATION_DURATION = 300;

    /** Menu types whose rows are durations. */
    public static final int TYPE_TIMEOUT = 6;
    public static final int TYPE_MUTE = 13;

    public final View overlayView;
    public final LinearLayout actionView;
    public final TextView titleView;
    public final LinearLayout listView;

    /** The observer; listener and valueSetter hold the same one. */
    public PlayerEventListener observer;
    public PlayerEventListener listener;
    public PlayerEventListener valueSetter;

    public Activity activity;
    public int type;
    public int selectedValue = -1;
    public final List<SpaceTimeoutInfo> values = new ArrayList<>();

    public int overlayHeight;
    public int actionViewHeight;
    public boolean closing;
    public boolean darkMode;
    public boolean openAnimationDone;
    public boolean closeAnimationDone;

    public MenuSelectValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        overlayView = new View(context);
        overlayView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        overlayView.setAlpha(0f);
        overlayView.setOnClickListener(view -> closeMenu());
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        actionView = new LinearLayout(context);
        actionView.setOrientation(LinearLayout.VERTICAL);
        actionView.setPadding(padding, padding, padding, padding);
        actionView.setClickable(true);
        addView(actionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        actionView.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        actionView.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActivity(Activity activity) {

        this.activity = activity;
    }

    public void setObserver(PlayerEventListener observer) {

        this.observer = observer;
        this.listener = observer;
        this.valueSetter = observer;
    }

    public void setForceDarkMode(boolean darkMode) {

        this.darkMode = darkMode;
    }

    /**
     * The value shown as chosen: the duration in seconds for a duration menu, else the row's value.
     */
    public void setSelectedValue(int value) {

        this.selectedValue = value;
        updateRows();
    }

    /**
     * Fills the panel with the values of the type and slides it up once it is laid out; a value of
     * 0 or more is shown as chosen, a negative one keeps the chosen value.
     */
    public void openMenu(int type, int value) {

        this.type = type;
        if (value >= 0) {
            this.selectedValue = value;
        }
        titleView.setText(titleOf(type));
        values.clear();
        values.addAll(type == TYPE_TIMEOUT && timeoutOptions != null ? java.util.Arrays.asList(timeoutOptions) : valuesOf(getContext(), type));
        listView.removeAllViews();
        for (int i = 0; i < values.size(); i++) {
            TextView rowView = new TextView(getContext());
            int rowPadding = (int) (12 * getResources().getDisplayMetrics().density);
            rowView.setPadding(0, rowPadding, 0, rowPadding);
            rowView.setText(values.get(i).label);
            final int index = i;
            rowView.setOnClickListener(view -> onRowClick(index));
            listView.addView(rowView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateRows();

        closing = false;
        openAnimationDone = false;
        closeAnimationDone = false;
        setVisibility(View.VISIBLE);
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 17));
        requestLayout();
    }

    public void open(int type, int value) {

        openMenu(type, value);
    }

    public void showValues(int type, int value) {

        openMenu(type, value);
    }

    public void updateValues(int type, int value) {

        openMenu(type, value);
    }

    public void setSelection(int type, int value) {

        openMenu(type, value);
    }

    /**
     * Slides the panel down; the observer hears onFinished at the end of the animation.
     */
    public void closeMenu() {

        if (closing) {
            return;
        }
        closing = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionView, View.Y, actionView.getY(), overlayHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new MenuSelectAnimatorListener(this, (byte) 1));
        animator.start();
    }

    public void close() {

        closeMenu();
    }

    /**
     * The height that the panel takes on the screen once laid out.
     */
    public static int computeActionViewHeight(MenuSelectValueView menuView) {

        return menuView.actionView.getHeight();
    }

    private void onRowClick(int index) {

        if (observer == null || closing) {
            return;
        }
        if (type == TYPE_TIMEOUT || type == TYPE_MUTE) {
            valueSetter.onEventReceived(values.get(index));
        } else {
            observer.setMode(index);
        }
    }

    private void updateRows() {

        int textColor = darkMode ? Color.WHITE : Theme.textColor;
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView rowView = (TextView) listView.getChildAt(i);
            boolean selected = values.get(i).duration == selectedValue;
            rowView.setTextColor(selected ? Theme.accentColor : textColor);
            rowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
    }

    /**
     * The title of a menu type: the setting whose values it lists.
     */
    private static int titleOf(int type) {

        switch (type) {
            case TYPE_TIMEOUT:
                return R.string.application_timeout;
            case TYPE_MUTE:
                return R.string.conversation_notifications_view_silent_mode;
            case 2:
                return R.string.application_edit;
            case 8:
                return R.string.menu_select_value_view_profile_update_title;
            case 9:
                return R.string.premium_services_view_camera_control_title;
            case 10:
                return R.string.create_external_call_view_link_validity;
            case 11:
                return R.string.menu_select_value_view_first_day_title;
            default:
                return R.string.menu_select_value_view_connection_title;
        }
    }

    /**
     * The rows of a menu type: durations for the timeout and mute menus, the first day of a
     * schedule and the validity of a link, the space's edit menu, and the choices of the settings that
     * have a string array.
     */
    public static List<SpaceTimeoutInfo> valuesOf(Context context, int type) {

        List<SpaceTimeoutInfo> list = new ArrayList<>();
        switch (type) {
            case TYPE_TIMEOUT:
                list.add(new SpaceTimeoutInfo(String.format(context.getString(R.string.application_timeout_after_seconds), 5), 5));
                list.add(new SpaceTimeoutInfo(String.format(context.getString(R.string.application_timeout_after_seconds), 10), 10));
                list.add(new SpaceTimeoutInfo(String.format(context.getString(R.string.application_timeout_after_seconds), 30), 30));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.application_timeout_after_minute), 60));
                list.add(new SpaceTimeoutInfo(String.format(context.getString(R.string.application_timeout_after_minutes), 5), 60 * 5));
                list.add(new SpaceTimeoutInfo(String.format(context.getString(R.string.application_timeout_after_minutes), 30), 60 * 30));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.application_timeout_after_hour), 60 * 60));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.application_timeout_after_day), 60 * 60 * 24));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.application_timeout_after_week), 60 * 60 * 24 * 7));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.application_timeout_after_month), 60 * 60 * 24 * 30));
                break;
            case TYPE_MUTE:
                // A duration of 0 or less is kept as it is: the conversation stays silent until
                // the user turns the sound back on.
                list.add(new SpaceTimeoutInfo(context.getString(R.string.menu_select_value_view_mute_hour), 60 * 60));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.menu_select_value_view_mute_day), 60 * 60 * 24));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.menu_select_value_view_mute_week), 60 * 60 * 24 * 7));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.menu_select_value_view_mute_always), -1));
                break;
            case 2:
                // The edit menu of a space: the space itself, then its profile.
                list.add(new SpaceTimeoutInfo(context.getString(R.string.edit_space_activity_title), 0));
                list.add(new SpaceTimeoutInfo(context.getString(R.string.edit_profile_activity_title), 1));
                break;
            case 10:
                // The schedule type of a link: none (1), a date range (2) or a weekly range (3).
                String[] validities = context.getResources().getStringArray(R.array.menu_select_value_view_link_validity);
                for (int scheduleType = 1; scheduleType <= validities.length; scheduleType++) {
                    list.add(new SpaceTimeoutInfo(validities[scheduleType - 1], scheduleType));
                }
                break;
            case 11:
                String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
                list.add(new SpaceTimeoutInfo(weekdays[java.util.Calendar.SUNDAY], 1));
                list.add(new SpaceTimeoutInfo(weekdays[java.util.Calendar.MONDAY], 2));
                break;
            default:
                int arrayId = type == 8 ? R.array.menu_select_value_view_profile_update
                        : type == 9 ? R.array.menu_select_value_view_capability
                        : type == 1 ? R.array.menu_select_value_view_message_send
                        : type == 3 ? R.array.menu_select_value_view_message_display
                        : R.array.menu_select_value_view_connection;
                String[] labels = context.getResources().getStringArray(arrayId);
                for (int i = 0; i < labels.length; i++) {
                    list.add(new SpaceTimeoutInfo(labels[i], i));
                }
                break;
        }
        return list;
    }

    /** The delays that a screen gives for its timeout menu; null for the usual ones. */
    private SpaceTimeoutInfo[] timeoutOptions;

    /**
     * Makes this the screen's timeout menu, with the screen's own delays.
     */
    public void setTimeoutOptions(Activity activity, SpaceTimeoutInfo[] timeoutOptions) {

        setActivity(activity);
        this.type = TYPE_TIMEOUT;
        this.timeoutOptions = timeoutOptions;
    }

    /**
     * Opens the menu of its type again, keeping the chosen value.
     */
    public void openMenu() {

        openMenu(type, -1);
    }
}
