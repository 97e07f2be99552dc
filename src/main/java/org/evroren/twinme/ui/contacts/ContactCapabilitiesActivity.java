/*
 * Lets the user edit the call capabilities of one contact: the audio and video flags, flag 14, a
 * three-way mode stored in flags 16 and 17, and an optional date-time schedule. The contact id
 * from the intent drives a load request on ConversationService, and onContact copies the stored
 * Capabilities into the editable fields inherited from CapabilitiesActivity. The pickers, the mode
 * menu and the premium and help overlays change those fields and call checkModified. In onPause
 * the fields are written back into the same Capabilities object, which is queued for update with
 * the loaded contact.
 */
package org.evroren.twinme.ui.contacts;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

import unnamed.CallScheduleTimeline;
import unnamed.Capabilities;
import unnamed.CapabilitiesActivity;
import unnamed.CapabilitiesAdapter;
import unnamed.Theme;
import unnamed.ContactCapabilitiesDateListener;
import unnamed.ContactCapabilitiesTimeListener;
import unnamed.Contact;
import unnamed.ConversationListener;
import unnamed.ViewCallback;
import unnamed.ConversationService;
import unnamed.DateTimeRange;
import unnamed.ExpandableTextMenu;
import unnamed.Group;
import unnamed.MessageCallHandler;
import unnamed.OverlayViewObserver;
import unnamed.PlayerEventListener;
import unnamed.PremiumFeatureView;
import unnamed.PremiumServiceContent;
import unnamed.SpaceTimeoutInfo;
import unnamed.TimeRange;
import unnamed.ColorHelper;

/**
 * Screen for the call capabilities of one contact. The contact is loaded through
 * ConversationService in onCreate, and edits are written back in onPause, but only when modified
 * is set.
 */
public class ContactCapabilitiesActivity extends CapabilitiesActivity implements ConversationListener, PlayerEventListener, ViewCallback {

    /**
     * setMode compares the menu value against this to pick the stored mode.
     */
    public static final int noneValue = 0;

    /**
     * Created in onCreate and disposed in onDestroy. Each request sets one work bit and clears the
     * two state bits beside it before prepareOperations and startOperations: load is work 1 with
     * state 3, and update is work 4 with state 0xc.
     */
    public ConversationService conversationService;

    /**
     * Set only by onContact. While still null, an update queued in onPause would carry no contact.
     */
    public Contact conversation;
    /**
     * Found in setupViews and starts invisible. showCapabilitiesMenu shows it together with
     * overlayView, and onDismiss and setMode hide both again.
     */
    public MenuSelectValueView menuSelectValueView;
    public View overlayView;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before any premium check, because showCapabilitiesAccess reads it.
        premiumState = application;
        conversationService = new ConversationService(this, twinmeContext, this);

        // Without a contact id there is nothing to edit, so the screen closes at once.
        String contactId = getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId");
        if (contactId != null) {
            // UUID.fromString throws IllegalArgumentException when the extra is not a well-formed
            // UUID.
            UUID uuid = UUID.fromString(contactId);

            // Schedule loading of the contact.
            conversationService.work |= 1;
            conversationService.state &= ~3;
            conversationService.contactId = uuid;
            conversationService.prepareOperations();
            conversationService.startOperations();
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        conversationService.dispose();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Leaving the screen without any edit sends nothing to the service.
        if (modified) {
            capabilities.setAudio(capability4);
            capabilities.setVideo(capability5);
            // Each group of edits is bracketed by parse and serialize, the same pairing used
            // around every change this method makes.
            capabilities.parse();
            capabilities.setFlag(14, !capability14);
            capabilities.serialize();

            // Map the selected mode on the flags 16 and 17.
            capabilities.parse();
            // Worked mapping of the selected mode onto flags 16 and 17: 0 sets only 16, 2 sets
            // only 17, and any other value (including 1) sets both. Edit this together with
            // setMode and showCapabilitiesMenu, which use the same mode - 1 values.
            int selectedMode = mode - 1;
            if (selectedMode == 0) {
                capabilities.setFlag(17, false);
                capabilities.setFlag(16, true);
            } else if (selectedMode == 2) {
                capabilities.setFlag(17, true);
                capabilities.setFlag(16, false);
            } else {
                capabilities.setFlag(17, true);
                capabilities.setFlag(16, true);
            }
            capabilities.serialize();

            // When the schedule is off, an existing schedule is kept but disabled rather than
            // removed. If there is no schedule, none is created.
            if (scheduleEnabled) {
                capabilities.setSchedule(buildSchedule());
            } else {
                capabilities.parse();
                if (capabilities.schedule != null) {
                    capabilities.schedule.enabled = false;
                    capabilities.serialize();
                }
            }

            // Schedule the capabilities update of the contact.
            conversationService.work |= 4;
            // The capabilities object is queued together with the contact it came from. The
            // request is made before super.onPause.
            conversationService.state &= ~0xc;
            conversationService.contact = conversation;
            conversationService.capabilities = capabilities;
            conversationService.prepareOperations();
            conversationService.startOperations();
        }

        super.onPause();
    }

    //
    // Override ConversationListener methods
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onContact(Contact contact, Bitmap avatar) {
        conversation = contact;
        // A contact with no capabilities value gets a default Capabilities, so every field below
        // is still set.
        String capabilitiesValue = (String) contact.getCapabilitiesAttribute().value;
        capabilities = capabilitiesValue == null ? new Capabilities() : new Capabilities(capabilitiesValue);
        capability4 = capabilities.hasFlag(4);
        capability5 = capabilities.hasFlag(5);
        capability14 = capabilities.hasFlag(14);
        // The stored mode is kept as read here. setMode and onPause treat it as mode - 1.
        mode = capabilities.getMode();
        capabilities.parse();
        if (capabilities.schedule != null) {
            capabilities.parse();
            CallScheduleTimeline schedule = capabilities.schedule;
            scheduleEnabled = schedule.enabled;
            // Only the first range is used. An empty list gives null, and null, like any range
            // that is not a DateTimeRange, fails the instanceof test and leaves the start and end
            // fields unchanged.
            TimeRange timeRange = schedule.getRanges().isEmpty() ? null : (TimeRange) schedule.getRanges().get(0);
            if (timeRange instanceof DateTimeRange) {
                DateTimeRange dateTimeRange = (DateTimeRange) timeRange;
                startDate = dateTimeRange.start.date;
                startTime = dateTimeRange.start.time;
                endDate = dateTimeRange.end.date;
                endTime = dateTimeRange.end.time;
            }
        } else {
            // Without a schedule the toggle is shown off, and onPause will not create one unless
            // the user turns it on.
            scheduleEnabled = false;
        }

        // onContact can arrive before setupViews has created the adapter. In that case the loaded
        // values are shown when the list is first bound.
        if (viewsReady) {
            adapter.updateCapabilities();
        }
    }

    /**
     * Group, event and delete callbacks have no effect on this screen.
     */
    @Override
    public final void onGroup(Group group, Bitmap avatar) {
    }

    @Override
    public final void onEventReceived(SpaceTimeoutInfo spaceTimeoutInfo) {
    }

    @Override
    public final void onDeleted(UUID objectId) {
    }

    //
    // Override CapabilitiesActivity methods
    //

    @Override
    public final void setupViews() {
        // The adapter and views built here are the ones onContact refreshes, but only after
        // viewsReady is set at the end.
        setContentView(R.layout.contact_capabilities_activity);

        resetStatusBar();

        styleToolbar(R.id.contact_capabilities_activity_tool_bar);

        // The loading indicator is shown while the contact load is in progress.
        setLoadingVisible(true);

        setupBackButton(true);

        setBackgroundColorValue(Theme.GROUPED_BACKGROUND_COLOR);
        setTitle(getString(R.string.contact_capabilities_view_call_settings));

        applyInsetsPadding(R.id.capabilities_activity_layout, R.id.contact_capabilities_activity_tool_bar, R.id.contact_capabilities_activity_list_view, Theme.TOOLBAR_COLOR, false);

        //
        // Capabilities View
        //

        adapter = new CapabilitiesAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.contact_capabilities_activity_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, the rebinding done by updateCapabilities and setMode appears
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.GROUPED_BACKGROUND_COLOR);

        //
        // Menu Select Value View
        //

        overlayView = findViewById(R.id.contact_capabilities_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.OVERLAY_COLOR);
        // A tap on the dimmed overlay closes the menu as a cancel would, without changing the
        // mode.
        overlayView.setOnClickListener(view -> onDismiss());

        menuSelectValueView = findViewById(R.id.contact_capabilities_activity_menu_select_value_view);
        // showCapabilitiesMenu opens the menu only while it is INVISIBLE, so it has to start in
        // that state.
        menuSelectValueView.setVisibility(View.INVISIBLE);
        menuSelectValueView.setObserver(this);
        menuSelectValueView.setActivity(this);

        loadingIndicator = (ProgressBar) findViewById(R.id.contact_capabilities_activity_progress_bar);

        // Set last, so onContact calls the adapter only once the adapter exists.
        viewsReady = true;
    }

    @Override
    public final void showCapabilitiesAccess() {
        // Order of checks: the onboarding help comes first, then premium users get the mode menu,
        // and everyone else gets the premium offer overlay.
        if (premiumState.shouldShowOnboarding(9)) {
            showHelpDialog(false);
            return;
        }

        if (premiumState.isPremium()) {
            showCapabilitiesMenu();
            return;
        }

        ViewGroup layout = findViewById(R.id.capabilities_activity_layout);

        // The offer view fills the screen layout and is removed through its OverlayViewObserver.
        PremiumFeatureView premiumOfferView = new PremiumFeatureView(this, (byte) 1);
        premiumOfferView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        premiumOfferView.setContent(new PremiumServiceContent(this, 7), premiumState);
        premiumOfferView.setObserver(new OverlayViewObserver(this, premiumOfferView, layout, (byte) 3));
        layout.addView(premiumOfferView);

        premiumOfferView.show();

        // The bars are tinted with the overlay colour composited over the toolbar colour, so they
        // match the dimmed screen. The help dialog and the mode menu do the same.
        setBarColors(ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.WHITE_COLOR);
    }

    @Override
    public final void showTimePicker(int timeType) {
        TimePickerDialog timePickerDialog;
        // timeType 1 edits the start time and any other value edits the end time. The listener
        // gets byte 0 for the start and byte 1 for the end.
        if (timeType == 1) {
            int hour;
            int minute;
            if (startTime != null) {
                hour = startTime.hour;
                minute = startTime.minute;
            } else {
                // With no stored time the picker opens at the current hour and minute, in 24-hour
                // format.
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }

            ContactCapabilitiesTimeListener onTimeSetListener = new ContactCapabilitiesTimeListener(this, (byte) 0);
            timePickerDialog = new TimePickerDialog(this, onTimeSetListener, hour, minute, true);
            timePickerDialog.show();

        } else {
            int hour;
            int minute;
            if (endTime != null) {
                hour = endTime.hour;
                minute = endTime.minute;
            } else {
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }

            ContactCapabilitiesTimeListener onTimeSetListener = new ContactCapabilitiesTimeListener(this, (byte) 1);
            timePickerDialog = new TimePickerDialog(this, onTimeSetListener, hour, minute, true);

            timePickerDialog.show();
        }
    }

    @Override
    public final void showDatePicker(int dateType) {
        DatePickerDialog datePickerDialog;
        if (dateType == 1) {
            final Calendar calendar = Calendar.getInstance();
            int year;
            int month;
            int day;
            if (startDate != null) {
                year = startDate.year;
                // Stored months run from 1 while DatePickerDialog months run from 0. For example,
                // a stored month of 3 opens the picker at index 2.
                month = startDate.month - 1;
                day = startDate.day;
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }

            ContactCapabilitiesDateListener onDateSetListener = new ContactCapabilitiesDateListener(this, (byte) 0);
            datePickerDialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
            // The start date cannot be set earlier than the moment the picker opens.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            datePickerDialog.show();
        }else {
            final Calendar calendar = Calendar.getInstance();
            int year;
            int month;
            int day;
            if (endDate != null) {
                year = endDate.year;
                month = endDate.month - 1;
                day = endDate.day;
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }

            ContactCapabilitiesDateListener onDateSetListener = new ContactCapabilitiesDateListener(this, (byte) 1);
            datePickerDialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
            // The end date cannot be set before the chosen start date. With no start date, there
            // is no lower limit.
            if (startDate != null) {
                // set changes only the year, month and day, so the minimum keeps the current time
                // of day.
                calendar.set(startDate.year, startDate.month - 1, startDate.day);
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            }
            datePickerDialog.show();
        }
    }

    @Override
    public final void onEmpty() {
    }

    @Override
    public final void onDismiss() {
        // Hides the menu and overlay without changing the mode.
        menuSelectValueView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);

        resetStatusBar();
    }

    public final void showCapabilitiesMenu() {
        if (menuSelectValueView.getVisibility() == View.INVISIBLE) {
            menuSelectValueView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            // The menu opens first and then gets mode - 1 as its selection, so a stored mode of 1
            // selects entry 0.
            menuSelectValueView.openMenu(9, -1);

            int selectedAccessMenu = mode - 1;
            menuSelectValueView.setSelectedValue(selectedAccessMenu);

            setBarColors(ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.WHITE_COLOR);
        }
    }

    @Override
    public final void setMode(int selectedMode) {
        // Choosing a value closes the menu just as a dismiss does, before the mode is stored.
        menuSelectValueView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);

        resetStatusBar();

        // Menu value to stored mode: 0 gives 1, 2 gives 3, and anything else gives 2. onPause and
        // showCapabilitiesMenu read the mode back as mode - 1, so the three places must stay
        // consistent.
        if (selectedMode == noneValue) {
            mode = 1;
        } else if (selectedMode == 2) {
            mode = 3;
        } else {
            mode = 2;
        }
        // Marks the edit for saving in onPause, then redraws the list with the new mode.
        checkModified();

        adapter.updateCapabilities();
    }

    @Override
    public final void showHelpDialog(boolean forceDisplay) {
        ViewGroup layout = findViewById(R.id.capabilities_activity_layout);

        ExpandableTextMenu expandableTextMenu = new ExpandableTextMenu(this);
        Resources resources = getResources();
        expandableTextMenu.setImage(resources.getDrawable(R.drawable.camera_control, null));
        expandableTextMenu.setTitle(getString(R.string.call_view_camera_control_needs_help));
        expandableTextMenu.setMessage(getString(R.string.contact_capabilities_view_camera_control_onboarding));
        expandableTextMenu.setConfirmTitle(getString(R.string.application_ok));
        expandableTextMenu.setCancelTitle(getString(R.string.application_do_not_display));

        if (forceDisplay) {
            // forceDisplay also goes to MessageCallHandler, so the menu and its handler get the
            // same setting.
            expandableTextMenu.enableForceDisplay();
        }
        expandableTextMenu.setObserver(new MessageCallHandler(this, expandableTextMenu, layout, forceDisplay, (byte) 2));
        layout.addView(expandableTextMenu);

        expandableTextMenu.show();

        setBarColors(ColorHelper.compositeColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.WHITE_COLOR);
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int instanceCount;

    /**
     * A schedule time was picked: the edit is marked for saving.
     */
    public void updateSchedule() {
        checkModified();
    }

    /** The application, which tells whether the premium services are open. */
    public TwinmeApplicationImpl premiumState;

    /**
     * The menu finished closing: the menu and overlay are hidden as on a dismiss.
     */
    @Override
    public final void onFinished() {

        onDismiss();
    }
}
