/*
 * Shows one call receiver, fetched by the id passed in the launching intent, with its avatar,
 * name, description, identity and a settings list, and writes settings changes back to it.
 * onCreate builds every view, sets isLayoutReady and creates the CallReceiverService, whose
 * updateCallId starts the load. The service and avatar callbacks store the receiver and bitmap and
 * call updateView, which copies capability flags and the schedule into the shared WeekPickerModel
 * that the settings adapter renders. Edits in that model, such as those made when the capabilities
 * menu closes, go back through updateCapabilities, which rewrites the Capabilities, bumps a
 * counter and starts a service operation. onCreate sizes its header from the static sizes set in
 * initViews, which are 0 until that method runs.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

import unnamed.CallCapabilitiesObserver;
import unnamed.CallReceiverObserver;
import unnamed.BaseCallActivity;
import unnamed.CallReceiverService;
import unnamed.WeekdayEntry;
import unnamed.Space;
import unnamed.BarcodeResult;
import unnamed.ScrollRunnable;
import unnamed.Theme;
import unnamed.DateTimeValue;
import unnamed.DateTimeRange;
import unnamed.CallAvatarCallback;
import unnamed.ActivityHolder;
import unnamed.ClickRunnable;
import unnamed.CallReceiverTask;
import unnamed.WeekDay;
import unnamed.ScrollSyncListener;
import unnamed.ForeverRange;
import unnamed.LinearLayoutFactory;
import unnamed.Capabilities;
import unnamed.ScheduleTimeValue;
import unnamed.TimeRange;
import unnamed.SettingItem;
import unnamed.CallReceiver;
import unnamed.DelegateAdapter;
import unnamed.ImageId;
import unnamed.CallScheduleTimeline;
import unnamed.DrawableUtils;
import unnamed.WeekPickerModel;

/**
 * Gets receiver and avatar events as the service's observer and the closing of the capabilities
 * menu as that menu's observer; several of these callbacks are intentionally empty here.
 */
public class ShowExternalCallActivity extends BaseCallActivity implements CallReceiverObserver, CallCapabilitiesObserver {
    /**
     * Created and owned by this activity in onCreate, and released in onDestroy before the
     * superclass teardown.
     */
    public CallReceiverService callReceiverService;

    /**
     * Stays null until the first service callback arrives, so every method that reads it checks
     * for null first.
     */
    public CallReceiver externalCall;
    /**
     * A null value makes updateView ask the service for the avatar instead of drawing it.
     */
    public Bitmap avatarBitmap;

    public ActivityHolder settingsAdapter;

    public RecyclerView settingsRecyclerView;
    public ScrollView scrollView;
    public View contentView;
    public ImageView avatarView;
    public TextView titleTextView;
    public TextView descriptionTextView;

    public View editClickableView;

    public RoundedView shareRoundedView;
    public TextView shareTextView;
    public View shareClickableView;

    public RoundedView videoRoundedView;
    public TextView videoTextView;
    public View videoClickableView;

    public RoundedView audioRoundedView;
    public TextView audioTextView;
    public View audioClickableView;

    public TextView identityTitleView;
    public View identityView;
    public CircularImageView identityAvatarView;
    public TextView identityTextView;

    public TextView lastCallsTitleView;
    public View lastCallsView;
    public TextView lastCallsTextView;

    public View overlayView;
    public MenuCallCapabilitiesView menuCallCapabilitiesView;

    /**
     * The same instance is passed to the settings adapter, so writing its fields and calling
     * rebuildItems or bind is how the list picks up changes.
     */
    public WeekPickerModel capabilitiesState;

    /**
     * Static, so all instances share the value last computed by initViews.
     */
    public static int headerOffset;
    public static int avatarSize;

    /**
     * Set only after onCreate has found every view; before that, the refresh, layout and update
     * methods return without touching views.
     */
    public boolean isLayoutReady = false;
    /**
     * Makes the height adjustment in onResume run at most once per activity instance, even though
     * onResume runs again after each pause.
     */
    public boolean scrollPosted = false;
    public float contentOffsetY = -1;
    public float contentOffsetX = -1;

    //
    // Override BaseCallActivity methods
    //
    @Override
    public void initViews() {

        // The cast truncates toward zero; for example, an avatarScale of 60 at a density of 2.5
        // gives 150 px, and headerOffset is then spacing + 300.
        avatarSize = (int) (Theme.avatarScale * Theme.density);
        headerOffset = Theme.spacing + 2 * avatarSize;
    }

    @Override
    public void refreshDisplayConfig() {

        super.refreshDisplayConfig();

        // Display config can be refreshed before onCreate has looked up the views, and every field
        // used below would still be null then.
        if (!isLayoutReady) {

            return;
        }

        titleTextView.setTextColor(Theme.textColor);
        descriptionTextView.setTextColor(Theme.textColor);

        // Re-applies theme colours so a theme change reaches views that were coloured once in
        // onCreate.
        shareRoundedView.setColor(Theme.lightColor);
        shareTextView.setTextColor(Theme.textColor);

        videoRoundedView.setColor(Theme.videoColor);
        videoTextView.setTextColor(Theme.textColor);

        audioRoundedView.setColor(Theme.audioColor);
        audioTextView.setTextColor(Theme.textColor);

        identityTitleView.setTextColor(Theme.textColor);
        identityTextView.setTextColor(Theme.textColor);

        lastCallsTitleView.setTextColor(Theme.textColor);
        lastCallsTextView.setTextColor(Theme.textColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must run first because the theme and window calls below rely on its
        // setup.
        super.onCreate(savedInstanceState);

        applyImmersiveStatusBar();
        applyTheme(application);

        // The layout must be inflated before any findViewById call below, or each lookup would
        // return null.
        setContentView(R.layout.show_external_call_activity);
        setTitle(getString(R.string.application_name));
        setLoadingVisible(false);
        setupBackButton(true);

        setBackgroundColorValue(Theme.primaryColor);

        // Part I: avatar layout
        this.avatarView = findViewById(R.id.show_external_call_activity_avatar_view);
        avatarView.setBackgroundColor(Theme.avatarBackgroundColor);

        ViewGroup.LayoutParams layoutParams = this.avatarView.getLayoutParams();
        // Makes the avatar a square of side headerOffset - avatarSize, which equals spacing +
        // avatarSize; with spacing 16 and avatarSize 150 the side is 166 px.
        layoutParams.height = layoutParams.width = ShowExternalCallActivity.headerOffset - ShowExternalCallActivity.avatarSize;

        this.contentView = findViewById(R.id.show_external_call_activity_content_view);
        // Places the content panel at the header height, pulled up by contentOffset so it overlaps
        // the bottom of the avatar.
        this.contentView.setY(ShowExternalCallActivity.headerOffset - Theme.contentOffset);

        // Scroll Up
        this.scrollView = findViewById(R.id.show_external_call_activity_scroll_view);
        // The listener is registered on the view tree observer, so it fires for every scroll
        // change, and it receives this activity so it can reach its fields.
        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 10));

        // Slide mark
        View slideMarkView = findViewById(R.id.show_external_call_activity_slide_mark_view);
        ViewGroup.LayoutParams slideLayoutParams = slideMarkView.getLayoutParams();
        slideLayoutParams.width = Theme.slideMarkWidth;
        slideLayoutParams.height = Theme.slideMarkHeight;

        GradientDrawable slideMarkDrawable = DrawableUtils.createGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, slideMarkDrawable, 0);
        slideMarkView.setBackground(slideMarkDrawable);
        // A radius of half the mark's height rounds both short ends fully; the returned params are
        // cast to margin params to set the top margin.
        ViewGroup.MarginLayoutParams slideMarkLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.slideMarkHeight / 2.0f, Resources.getSystem().getDisplayMetrics().density, slideMarkDrawable, slideMarkView);
        slideMarkLayoutParams.topMargin = Theme.slideMarkMargin;

        // Back
        View backClickableView = findViewById(R.id.show_external_call_activity_back_clickable_view);
        // Each clickable view gets a ClickRunnable bound to this activity with its own code, 0 to
        // 7 across this method, and that code is all that tells the handlers apart.
        backClickableView.setOnClickListener(new ClickRunnable(this, (byte) 0));
        backClickableView.getLayoutParams().height = Theme.backHeight;
        ViewGroup.MarginLayoutParams backLayoutParams = (ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams();
        backLayoutParams.leftMargin= Theme.backLeftMargin;
        backLayoutParams.topMargin = Theme.backTopMargin;

        RoundedView backRoundedView = findViewById(R.id.show_external_call_activity_back_rounded_view);
        backRoundedView.setColor(Theme.backColor);

        // Title
        this.titleTextView = findViewById(R.id.show_external_call_activity_title_view);
        Theme.applyTextStyle(this.titleTextView, Theme.titleFont);
        this.titleTextView.setTextColor(Theme.textColor);

        // Name & Description
        View headerView = findViewById(R.id.show_external_call_activity_content_header_view);
        ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        headerLayoutParams.topMargin = Theme.headerTopMargin;

        // Edit
        this.editClickableView = findViewById(R.id.show_external_call_activity_edit_clickable_view);
        this.editClickableView.setOnClickListener(new ClickRunnable(this, (byte) 1));
        this.editClickableView.getLayoutParams().height = Theme.editHeight;

        ImageView editImageView = findViewById(R.id.show_external_call_activity_edit_image_view);
        editImageView.setColorFilter(Theme.editTint);

        // Action
        View actionView = findViewById(R.id.show_external_call_activity_action_view);
        ViewGroup.MarginLayoutParams actionLayoutParams = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        actionLayoutParams.topMargin = Theme.actionTopMargin;

        // Share
        this.shareClickableView = findViewById(R.id.show_external_call_activity_share_clickable_view);
        this.shareClickableView.setOnClickListener(new ClickRunnable(this, (byte) 2));
        // Share, video and audio all get the same width of 128 dp and the same theme button
        // height.
        this.shareClickableView.getLayoutParams().width = (int) (128 * Theme.density);
        this.shareClickableView.getLayoutParams().height = Theme.buttonHeight;

        this.shareRoundedView = findViewById(R.id.show_external_call_activity_share_rounded_view);
        this.shareTextView = findViewById(R.id.show_external_call_activity_share_text_view);

        // Video
        this.videoClickableView = findViewById(R.id.show_external_call_activity_video_clickable_view);
        this.videoClickableView.setOnClickListener(new ClickRunnable(this, (byte) 3));
        this.videoClickableView.getLayoutParams().width = (int) (128 * Theme.density);
        this.videoClickableView.getLayoutParams().height = Theme.buttonHeight;

        this.videoRoundedView = findViewById(R.id.show_external_call_activity_video_rounded_view);
        this.videoTextView = findViewById(R.id.show_external_call_activity_video_text_view);

        // Audio
        this.audioClickableView = findViewById(R.id.show_external_call_activity_audio_clickable_view);
        this.audioClickableView.setOnClickListener(new ClickRunnable(this, (byte) 4));
        this.audioClickableView.getLayoutParams().width = (int) (128 * Theme.density);
        this.audioClickableView.getLayoutParams().height = Theme.buttonHeight;

        ViewGroup.MarginLayoutParams layoutVideoParams = (ViewGroup.MarginLayoutParams) this.videoClickableView.getLayoutParams();
        // Video and audio get the same 104 dp left margin; when there is no peer, updateView hides
        // both and centres the share button instead.
        layoutVideoParams.leftMargin = (int) (104 * Theme.density);

        ViewGroup.MarginLayoutParams layoutAudioParams = (ViewGroup.MarginLayoutParams) this.audioClickableView.getLayoutParams();
        layoutAudioParams.leftMargin = (int) (104 * Theme.density);

        this.audioRoundedView = findViewById(R.id.show_external_call_activity_audio_rounded_view);
        this.audioRoundedView.setColor(Theme.audioColor);

        this.audioTextView = findViewById(R.id.show_external_call_activity_audio_text_view);

        // Description
        this.descriptionTextView = findViewById(R.id.show_external_call_activity_description_text_view);
        Theme.applyTextStyle(this.descriptionTextView, Theme.descriptionFont);
        this.descriptionTextView.setTextColor(Theme.descriptionColor);

        // Identity
        this.identityView = findViewById(R.id.show_external_call_activity_identity_view);
        this.identityView.setOnClickListener(new ClickRunnable(this, (byte) 5));
        identityView.getLayoutParams().height = Theme.identityHeight;
        ViewGroup.MarginLayoutParams identityLayoutParams = (ViewGroup.MarginLayoutParams) identityView.getLayoutParams();
        identityLayoutParams.topMargin = Theme.identityTopMargin;

        this.identityTitleView = findViewById(R.id.show_external_call_activity_identity_title_view);
        Theme.applyTextStyle(this.identityTitleView, Theme.identityTitleFont);
        this.identityTitleView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams identityTitleLayoutParams = (ViewGroup.MarginLayoutParams) identityTitleView.getLayoutParams();
        identityTitleLayoutParams.topMargin = Theme.titleTopMargin;

        this.identityTextView = findViewById(R.id.show_external_call_activity_identity_text_view);
        Theme.applyTextStyle(this.identityTextView, Theme.identityFont);
        this.identityTextView.setTextColor(Theme.textColor);

        this.identityAvatarView = findViewById(R.id.show_external_call_activity_identity_avatar_view);

        // Settings
        this.settingsRecyclerView = findViewById(R.id.show_external_call_activity_settings_view);
        // initWeekdayLabels fills weekdayLabels, which updateView later scans to mark the days a
        // weekly schedule uses.
        this.capabilitiesState = new WeekPickerModel(this, false);
        this.capabilitiesState.initWeekdayLabels();

        // The adapter wraps the shared capabilitiesState, so this activity and the list read and
        // write the same model.
        this.settingsAdapter = new ActivityHolder(this, capabilitiesState, new DelegateAdapter(this, (byte) 18));

        final LinearLayoutFactory linearLayoutFactory = new LinearLayoutFactory((byte) 2, 1);
        linearLayoutFactory.setOrientation(LinearLayoutManager.VERTICAL);

        this.settingsRecyclerView.setLayoutManager(linearLayoutFactory);
        this.settingsRecyclerView.setAdapter(settingsAdapter);
        // With no item animator, the list redraws without change animations when it is rebuilt
        // after each update.
        this.settingsRecyclerView.setItemAnimator(null);

        // Last Calls
        this.lastCallsTitleView = findViewById(R.id.show_external_call_activity_last_calls_title_view);
        ViewGroup.MarginLayoutParams lastCallsTitlePadding = (ViewGroup.MarginLayoutParams) lastCallsTitleView.getLayoutParams();
        lastCallsTitlePadding.topMargin = Theme.titleTopMargin;

        this.lastCallsView = findViewById(R.id.show_external_call_activity_last_calls_view);
        this.lastCallsView.getLayoutParams().height = Theme.identityHeight;
        ViewGroup.MarginLayoutParams lastCallsLayoutParams = (ViewGroup.MarginLayoutParams) lastCallsView.getLayoutParams();
        lastCallsLayoutParams.topMargin = Theme.identityTopMargin;
        this.lastCallsView.setOnClickListener(new ClickRunnable(this, (byte) 6));

        this.lastCallsTextView = findViewById(R.id.show_external_call_activity_last_calls_text_view);
        Theme.applyTextStyle(this.lastCallsTextView, Theme.identityTitleFont);
        this.lastCallsTextView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams lastCallsTextPadding = (ViewGroup.MarginLayoutParams) lastCallsTextView.getLayoutParams();
        lastCallsTextPadding.topMargin = Theme.titleTopMargin;

        // Overlay
        this.overlayView = findViewById(R.id.show_external_call_activity_overlay_view);
        this.overlayView.setBackgroundColor(Theme.overlayColor);
        this.overlayView.setOnClickListener(new ClickRunnable(this, (byte) 7));
        // Menu Capabilities
        this.menuCallCapabilitiesView = findViewById(R.id.show_external_call_activity_menu_call_capabilities_view);
        // Starts hidden; onMenuClosed hides it and the overlay again once the user is done with
        // it.
        this.menuCallCapabilitiesView.setVisibility(View.INVISIBLE);
        this.menuCallCapabilitiesView.setObserver(this);
        this.menuCallCapabilitiesView.setActivity(this);

        this.loadingIndicator = findViewById(R.id.show_external_call_activity_progress_bar);

        // Set before the service exists, so a service callback that reaches updateView always
        // finds the views ready.
        this.isLayoutReady = true;

        // init the service
        this.callReceiverService = new CallReceiverService(this, services, this);

        // With no id extra there is nothing to show, so the activity finishes.
        String callReceiverId = getIntent().getStringExtra("org.evroren.device.android.twinme.CallReceiverId");
        if (callReceiverId != null) {
            // UUID.fromString throws IllegalArgumentException if the extra is not a well-formed
            // UUID string.
            this.callReceiverService.updateCallId(UUID.fromString(callReceiverId));

        } else {

            finish();
        }

        showLoading();
    }

    @Override
    public void onDestroy() {
        // The service is released before the superclass teardown so it stops calling back into a
        // destroyed activity.
        this.callReceiverService.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The scrollView check skips this block when the layout was never set up; scrollPosted
        // limits it to the first resume.
        if (this.scrollView != null && !this.scrollPosted) {

            this.scrollPosted = true;

            Rect rectangle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

            int contentViewHeight = this.contentView.getHeight();
            // Uses the larger of the content height and the visible window height; for example,
            // content of 900 px in an 1800 px frame becomes 1800 + headerOffset.
            if (contentViewHeight < rectangle.height()) {

                contentViewHeight = rectangle.height();
            }

            // Adding headerOffset lets the content scroll far enough to pass the header fully.
            this.contentView.getLayoutParams().height = contentViewHeight + ShowExternalCallActivity.headerOffset;
            // Both runnables are posted so they run after the next layout pass has applied the new
            // height.
            this.scrollView.post(new ScrollRunnable(this, (byte) 0));
            this.settingsRecyclerView.post(new ScrollRunnable(this, (byte) 1));
        }

        super.onResume();
    }

    @Override
    public void onLayoutChanged() {

        if (!this.isLayoutReady) {

            return;
        }

        // Re-applies the text styles after a layout change, using the same guard as
        // refreshDisplayConfig.
        Theme.applyTextStyle(this.titleTextView, Theme.titleFont);
        Theme.applyTextStyle(this.descriptionTextView, Theme.contentFont);

        Theme.applyTextStyle(this.shareTextView, Theme.buttonFont);
        Theme.applyTextStyle(this.videoTextView, Theme.buttonFont);
        Theme.applyTextStyle(this.audioTextView, Theme.buttonFont);

        Theme.applyTextStyle(this.identityTitleView, Theme.identityTitleFont);
        Theme.applyTextStyle(this.identityTextView, Theme.identityFont);

        Theme.applyTextStyle(this.lastCallsTitleView, Theme.identityTitleFont);
        Theme.applyTextStyle(this.lastCallsTextView, Theme.identityFont);
    }

    @Override
    public void onOverlayUpdate() {

        // Audio and video are available when no call is active, the capability is set and the schedule allows it.
        this.audioClickableView.setAlpha(application.activeCall == null
                && (this.externalCall == null || this.externalCall.getCapabilities().hasFlag(4))
                && !hasScheduleCapability() ? 1.0f : 0.5f);
        // Audio reads capability flag 4 and video reads flag 5. If any one condition fails, the
        // button is dimmed to 0.5; an active call, for example, dims both no matter what the flags
        // say.
        this.videoClickableView.setAlpha(application.activeCall == null
                && (this.externalCall == null || this.externalCall.getCapabilities().hasFlag(5))
                && !hasScheduleCapability() ? 1.0f : 0.5f);
    }

    /**
     * Returns true only when a receiver is loaded and its schedule exists, is enabled, and
     * isInSchedule reports false; every other case returns false.
     */
    public boolean hasScheduleCapability() {

        if (this.externalCall != null) {

            Capabilities caps = this.externalCall.getCapabilities();
            // As everywhere in this class, parse is called before the schedule field is read.
            caps.parse();
            if (caps.schedule != null && caps.schedule.enabled && !caps.schedule.isInSchedule()) {

                return true;
            }
        }

        return false;
    }


    //
    // Public Methods
    //

    public void showSelectValueMenu(int type, int value) {

        // The menu is added to the activity's root layout so it draws above the rest of the
        // screen.
        ViewGroup parentView = findViewById(R.id.show_external_call_activity_layout);

        MenuSelectValueView menuSelectValueView = new MenuSelectValueView(this, null);
        menuSelectValueView.setActivity(this);
        // A new menu is built on every call, and its observer gets the parent view, the menu
        // itself and the value type.
        menuSelectValueView.setObserver(new SettingItem(this, parentView, menuSelectValueView, type, (byte) 3));
        parentView.addView(menuSelectValueView);
        // The selection is set after the view is attached to its parent.
        menuSelectValueView.setSelection(type, value);
        setNavigationBar(Theme.menuNavigationColor);
    }

    /**
     * Copies the settings model into the receiver's Capabilities and asks the service to store it;
     * does nothing until a receiver is loaded.
     */
    public void updateCapabilities() {

        if (this.externalCall == null) {

            return;
        }

        Capabilities capabilities = this.externalCall.getCapabilities();
        capabilities.setAudio(capabilitiesState.flagA);
        capabilities.setVideo(capabilitiesState.flagB);

        boolean optionEnabled = capabilitiesState.flagC;
        capabilities.parse();
        // Each single-flag write is bracketed by parse and serialize, and flag 13 stores the
        // negation of the model's flagC.
        capabilities.setFlag(13, !optionEnabled);
        capabilities.serialize();

        boolean extraOptionEnabled = capabilitiesState.flagE;
        capabilities.parse();
        capabilities.setFlag(18, !extraOptionEnabled);
        capabilities.serialize();

        // The mode number is the same value updateView derives: 2 for a dated range, 3 for
        // weekdays, and 1 otherwise.
        capabilities.setScheduleMode(capabilitiesState.weekCount);

        // A dated schedule is only built when a start date exists; mode 2 without a start date
        // falls through to the else branch and clears any schedule.
        if (this.capabilitiesState.weekCount == 2 && this.capabilitiesState.startDate != null) {

            DateTimeValue start = new DateTimeValue(this.capabilitiesState.startDate, this.capabilitiesState.startTime);
            DateTimeValue end = new DateTimeValue(this.capabilitiesState.endDate, this.capabilitiesState.endTime);
            TimeRange range = new DateTimeRange(start, end);
            // Both schedule kinds are tied to the device's current default time zone.
            CallScheduleTimeline schedule = new CallScheduleTimeline(TimeZone.getDefault(), range);
            schedule.enabled = true;
            capabilities.setSchedule(schedule);

        } else if (this.capabilitiesState.weekCount == 3) {

            // The weekly schedule uses whichever weekdays are currently selected in the model,
            // with the model's start and end times.
            List<WeekDay> weekDays = this.capabilitiesState.getSelectedItems();
            TimeRange range = new ForeverRange(weekDays, this.capabilitiesState.startTime, this.capabilitiesState.endTime);
            CallScheduleTimeline schedule = new CallScheduleTimeline(TimeZone.getDefault(), range);
            schedule.enabled = true;
            capabilities.setSchedule(schedule);

        } else {

            // For any other mode, an existing schedule is removed, and nothing is written when
            // there is none.
            capabilities.parse();
            if (capabilities.schedule != null) {

                capabilities.setSchedule(null);
            }
        }

        // The counter defaults to 0, so the first update stores 1 and each later one adds 1.
        long updateCounter = this.externalCall.getLong(0L, "CallReceiverUpdateCounter") + 1L;
        this.externalCall.setLong(updateCounter, this.services, "CallReceiverUpdateCounter");

        // Request the update of the call receiver.
        CallReceiverService service = this.callReceiverService;
        // The service request is set up field by field before startOperation: the avatars are set
        // to null, and the current name and description are reused.
        service.peer = this.externalCall;
        service.avatarSource = capabilities;
        service.name = this.externalCall.getName();
        service.description = this.externalCall.getDescription();
        service.avatar = null;
        service.identityAvatar = null;
        // Sets bit 0x400 in requestedFlags, then clears both 0x400 and 0x800 (0xc00) in
        // pendingFlags.
        service.requestedFlags |= 0x400;
        service.pendingFlags &= ~0xc00;
        service.startOperation();

        // Posted so the settings list adjusts after the model changes have been laid out.
        this.settingsRecyclerView.post(new ScrollRunnable(this, (byte) 1));
    }

    /**
     * Builds a text description of the receiver's schedule and shows it in a confirmation dialog;
     * returns silently when there is no receiver or no schedule.
     */
    public void showSchedule() {

        CallScheduleTimeline schedule = null;
        if (this.externalCall != null) {

            Capabilities capabilities = this.externalCall.getCapabilities();
            capabilities.parse();
            schedule = capabilities.schedule;
        }

        if (schedule == null) {

            return;
        }

        String format;
        // Only the first range of the schedule is described; an empty range list gives the generic
        // message.
        TimeRange range = schedule.getRanges().isEmpty() ? null : (TimeRange) schedule.getRanges().get(0);

        if (range == null) {

            format = getString(R.string.show_call_view_schedule_message);

        } else if (range instanceof ForeverRange) {

            ForeverRange timeRange = (ForeverRange) range;
            ScheduleTimeValue start = timeRange.startTime;
            ScheduleTimeValue end = timeRange.endTime;

            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.show_call_view_settings_start));
            sb.append(" : ");
            // The start and end times are appended through their string form.
            sb.append(start);
            sb.append("\n");
            sb.append(getString(R.string.show_call_view_settings_end));
            sb.append(" : ");
            sb.append(end);
            sb.append("\n\n");

            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            // DateFormatSymbols.getWeekdays is indexed by the Calendar day constants 1 to 7, and
            // element 0 is empty, which is why the switch indexes it with Calendar.MONDAY and the
            // rest.
            String[] dayNames = dfs.getWeekdays();
            format = "";
            for (WeekDay weekDay : timeRange.weekDays) {

                String label = "";
                switch (weekDay) {
                    case MONDAY:
                        label = dayNames[Calendar.MONDAY];
                        break;

                    case TUESDAY:
                        label = dayNames[Calendar.TUESDAY];
                        break;

                    case WEDNESDAY:
                        label = dayNames[Calendar.WEDNESDAY];
                        break;

                    case THURSDAY:
                        label = dayNames[Calendar.THURSDAY];
                        break;

                    case FRIDAY:
                        label = dayNames[Calendar.FRIDAY];
                        break;

                    case SATURDAY:
                        label = dayNames[Calendar.SATURDAY];
                        break;

                    case SUNDAY:
                        label = dayNames[Calendar.SUNDAY];
                        break;
                }
                // An empty label, from a weekday with no matching case, adds no line.
                if (!label.isEmpty()) {

                    sb.append(label);
                    sb.append("\n");
                }

                format = sb.toString();
            }

        } else if (range instanceof DateTimeRange) {

            DateTimeRange timeRange = (DateTimeRange) range;
            DateTimeValue start = timeRange.start;
            DateTimeValue end = timeRange.end;

            // A range within one day shows one date label with two times; otherwise both full
            // date-times are joined by a space.
            if (start.date.equals(end.date)) {

                format = String.format(getString(R.string.show_call_view_schedule_from_to), start.getLabel(), start.formatTime(this), end.formatTime(this));

            } else {

                format = String.format("%1$s %2$s", start.formatDateTime(this), end.formatDateTime(this));
            }

        } else {

            // Range types other than the two handled above produce an empty message.
            format = "";
        }

        showConfirmationDialog(R.id.show_external_call_activity_layout, getString(R.string.show_call_view_schedule_call), format, true, null);
    }

    /**
     * Copies the loaded receiver into the views and the settings model; returns early before the
     * layout is ready or before a receiver arrives.
     */
    public void updateView() {
        if (!this.isLayoutReady || this.externalCall == null) {
            return;
        }

        String name = this.externalCall.getName();
        String description = this.externalCall.getDescription();

        titleTextView.setText(name);
        descriptionTextView.setText(description);
        descriptionTextView.setVisibility(View.VISIBLE);
        editClickableView.setVisibility(View.VISIBLE);

        WeekPickerModel state = this.capabilitiesState;
        Capabilities capabilities = this.externalCall.getCapabilities();
        boolean hasPeer = this.externalCall.hasPeer();
        // The model flags come straight from capability flags 4, 5, 13 and 18.
        state.flagA = capabilities.hasFlag(4);
        state.flagB = capabilities.hasFlag(5);
        state.flagC = capabilities.hasFlag(13);
        capabilities.parse();
        // Flag 19 wins over flag 20: with both set, the mode is 2; with neither, it is 1.
        state.weekCount = capabilities.hasFlag(19) ? 2 : capabilities.hasFlag(20) ? 3 : 1;
        state.flagE = capabilities.hasFlag(18);
        // The peer check also decides which day the week picker starts on: 2 with a peer and 1
        // without.
        state.firstDayOfWeek = hasPeer ? 2 : 1;
        // The items are rebuilt once from the flags and again below after the schedule fields are
        // loaded.
        state.rebuildItems();

        capabilities.parse();
        if (capabilities.schedule != null) {

            capabilities.parse();
            CallScheduleTimeline schedule = capabilities.schedule;
            TimeRange range = schedule.getRanges().isEmpty() ? null : (TimeRange) schedule.getRanges().get(0);

            if (range instanceof DateTimeRange) {

                DateTimeRange timeRange = (DateTimeRange) range;
                DateTimeValue end = timeRange.end;
                DateTimeValue start = timeRange.start;
                state.startDate = start.date;
                // updateEndTime follows each field assignment, so the model sees every field
                // change in turn.
                state.updateEndTime();
                state.startTime = start.time;
                state.updateEndTime();
                state.endDate = end.date;
                state.updateEndTime();
                state.endTime = end.time;
                state.updateEndTime();

                // The schedule's enabled state overrides the mode taken from the flags; a disabled
                // dated schedule sets the mode to 1.
                if (schedule.enabled) {
                    state.setWeekCount(2);
                } else {
                    state.setWeekCount(1);
                }

            } else if (range instanceof ForeverRange) {

                ForeverRange timeRange = (ForeverRange) range;
                state.startTime = timeRange.startTime;
                state.updateEndTime();
                state.endTime = timeRange.endTime;
                state.updateEndTime();

                // Select the items of the week days used by the schedule.
                for (WeekDay weekDay : timeRange.weekDays) {
                    // Each schedule day selects the first weekday entry with the same WeekDay
                    // value; entries are matched by enum identity.
                    for (Object entry : state.weekdayLabels) {
                        WeekdayEntry item = (WeekdayEntry) entry;
                        if (item.weekDay == weekDay) {
                            item.selected = true;
                            break;
                        }
                    }
                }

                if (schedule.enabled) {
                    state.setWeekCount(3);
                } else {
                    state.setWeekCount(1);
                }
            }
        }
        state.rebuildItems();

        if (!this.externalCall.hasPeer()) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.shareClickableView.getLayoutParams();
            // The centring rule only takes effect once the changed params are set back on the
            // view.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.shareClickableView.setLayoutParams(layoutParams);

            this.audioClickableView.setVisibility(View.GONE);
            this.videoClickableView.setVisibility(View.GONE);

            this.identityTitleView.setVisibility(View.GONE);
            this.identityView.setVisibility(View.GONE);

        } else {

            this.identityTextView.setText(this.externalCall.getIdentityName());
            CallAvatarCallback identityCallback = new CallAvatarCallback(this, (byte) 0);
            ImageId identityAvatarId = this.externalCall.identityAvatarId;
            if (identityAvatarId != null) {
                // The identity avatar is fetched on the service's executor, and its result comes
                // back through the callback built with code 0.
                this.callReceiverService.executor.execute(new CallReceiverTask(this.callReceiverService, identityAvatarId, identityCallback, (byte) 27));
            }
        }

        // Without a bitmap, the avatar is requested; onAvatarLoaded stores the result and calls
        // updateView again, which then takes the else branch.
        if (this.avatarBitmap == null) {

            this.callReceiverService.loadAvatar(this.externalCall, new CallAvatarCallback(this, (byte) 1));

        } else {

            this.avatarView.setImageBitmap(this.avatarBitmap);
            // The settings adapter is bound only on the pass that has a bitmap to show.
            this.settingsAdapter.bind(this.capabilitiesState);
        }

        this.settingsRecyclerView.post(new ScrollRunnable(this, (byte) 1));
    }

    //
    // Observer
    //

    @Override
    public void onCallReceiverUpdated(CallReceiver callReceiver) {

        // Updates for other receivers are ignored; a matching one is stored with a null bitmap,
        // which makes updateView load the avatar again.
        if (externalCall != null && callReceiver.twincodeId.equals(externalCall.twincodeId)) {

            updateCallReceiver(callReceiver, null);
        }
    }

    @Override
    public void onCallReceiverDeleted(UUID callReceiverId) {

        // If the receiver on screen is deleted, the activity closes.
        if (this.externalCall != null && callReceiverId.equals(this.externalCall.twincodeId)) {

            finish();
        }
    }

    @Override
    public void updateCallReceiver(CallReceiver callReceiver, Bitmap bitmap) {

        // The receiver and bitmap are replaced together, so a stale avatar never remains with a
        // new receiver.
        this.externalCall = callReceiver;
        this.avatarBitmap = bitmap;

        updateView();
    }

    @Override
    public void onAvatarLoaded(Bitmap bitmap) {

        this.avatarBitmap = bitmap;

        updateView();
    }

    @Override
    public void onMenuClosed() {

        // The menu's three choices are copied into the model before the menu is hidden, and
        // updateCapabilities then saves them.
        capabilitiesState.flagA = menuCallCapabilitiesView.audioEnabled;
        capabilitiesState.flagB = menuCallCapabilitiesView.videoEnabled;
        capabilitiesState.flagC = menuCallCapabilitiesView.optionEnabled;
        menuCallCapabilitiesView.setVisibility(View.INVISIBLE);
        this.overlayView.setVisibility(View.INVISIBLE);
        // Resets the navigation bar colour that showSelectValueMenu sets for menus.
        setNavigationBar(Theme.primaryColor);
        updateCapabilities();
    }

    /**
     * This screen has nothing to do for this callback or the other empty ones below.
     */
    @Override
    public void onRemoteSettingsChanged(Space space) {

    }

    @Override
    public void onCapabilitiesLoaded() {

    }

    @Override
    public void onSettingsChanged(BarcodeResult barcodeResult) {

    }

    @Override
    public void onCallReceiverRemoved(CallReceiver callReceiver) {

    }

    @Override
    public void onEvent(CallReceiver callReceiver) {

    }

    @Override
    public void onAvatarRemoved(Bitmap bitmap) {

    }

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    /** The scroll offset the avatar's full size stands for, and that full size. */
    public static float initialScrollPosition = 0;
    /**
     * Read once when the class is initialized, so later changes to Theme.displayWidth do not reach
     * this field.
     */
    public static float maxAvatarSize = Theme.displayWidth;

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static final int CALL_INIT_MARKER = 0;
}
