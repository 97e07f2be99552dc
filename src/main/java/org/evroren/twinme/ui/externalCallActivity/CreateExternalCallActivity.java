/*
 * Builds the form for a new call receiver. onCreate reads the transfer flag, mode and template
 * from the intent, sets up one week-schedule model, wires the name and description fields with
 * length filters and counters, and asks the services for the initial space. An avatar arrives
 * either from the chooser through onActivityResult or through onAvatarUpdated, and each path
 * stores the bitmap and calls updateDisplay. That rebuilds the schedule items and then runs
 * updateSaveState, so the save button's alpha follows the name, avatar, mode and creating flag.
 * When the service reports the receiver added, the screen opens the transfer or show screen with
 * its id and finishes.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import mobi.skred.app.R;

import unnamed.AbstractScrollActivity;
import unnamed.ActivityHelper;
import unnamed.AvatarSourceObserver;
import unnamed.AvatarSourceMenu;
import unnamed.CallReceiver;
import unnamed.CallReceiverObserver;
import unnamed.CallReceiverService;
import unnamed.CreateExternalCallClickListener;
import unnamed.ExternalCallSettings;
import unnamed.ExternalCallTextWatcher;
import unnamed.IntEnums;
import unnamed.MenuEntry;
import unnamed.ScrollSyncListener;
import unnamed.Space;
import unnamed.StringUtils;
import unnamed.Theme;
import unnamed.WeekPickerModel;

/**
 * Screen that creates a call receiver (an external call link, or a transfer call): its name,
 * description, avatar and when it may be called; once created, the receiver is shown.
 */
public class CreateExternalCallActivity extends AbstractScrollActivity implements CallReceiverObserver {

    /**
     * Markers that the listeners of this screen read; they carry no state.
     */
    public static final int ACTIVITY_ID = 0;
    public static final int CALL_INIT_MARKER = 0;
    public static final int NO_OPTIONS = 0;
    public static final int REQUEST_DATE = 0;

    /**
     * These caps are enforced by each field's LengthFilter and form the right side of its counter,
     * as in "0/32".
     */
    private static final int MAX_NAME_LENGTH = 32;
    private static final int MAX_DESCRIPTION_LENGTH = 128;

    /**
     * Created in onCreate with this screen as its observer, so onCallReceiverAdded and
     * onAvatarUpdated come back here; it is released in onDestroy.
     */
    public CallReceiverService receiver;
    public ActivityHelper activityHelper;
    public Space space;
    public Bitmap avatar;
    /**
     * Set only by startImagePicker; updateDisplay shows it while no avatar has been chosen.
     */
    public Bitmap placeholder;
    public File avatarFile;
    /**
     * Call mode from the intent, 0 when the extra is absent; mode 6 lets the save button become
     * full without an avatar.
     */
    public int mode;
    public boolean transferMode;
    /**
     * While true the save button stays at half alpha; onCallReceiverAdded clears it.
     */
    public boolean creating;
    public EditText nameField;
    public EditText descriptionField;
    public TextView nameCountView;
    public TextView descriptionCountView;
    public ImageView avatarView;
    public View saveView;
    public MenuCallCapabilitiesView capabilitiesView;
    public View capabilitiesOverlay;

    /**
     * When the receiver may be called; the listeners name the one model three ways.
     */
    public WeekPickerModel weekPicker;
    /**
     * Both names are set to weekPicker in onCreate, so a change made through any of the three
     * names is seen through the others.
     */
    public WeekPickerModel pickerModel;
    public WeekPickerModel capabilitiesState;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyTheme(application);
        setContentView(R.layout.create_external_call_activity);
        setupBackButton(true);

        Intent intent = getIntent();
        transferMode = intent.getBooleanExtra("org.evroren.device.android.twinme.TransferCall", false);
        mode = intent.getIntExtra("org.evroren.device.android.twinme.CallMode", 0);

        weekPicker = new WeekPickerModel(this, false);
        // Default times are set first, so a template, when one is given, changes only
        // firstDayOfWeek on top of them.
        weekPicker.initDefaultTimes();
        // The template picked on the templates list comes as the index of its call type.
        int template = intent.getIntExtra("org.evroren.device.android.twinme.TemplateSelection", -1);
        // The default of -1 leaves the model untouched; an index of 0 or more is looked up in
        // IntEnums.values(2), and an index past that array's end would throw.
        if (template >= 0) {
            weekPicker.firstDayOfWeek = IntEnums.values(2)[template];
        }
        pickerModel = weekPicker;
        capabilitiesState = weekPicker;

        scrollView = findViewById(R.id.create_external_call_activity_scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 1));

        avatarView = findViewById(R.id.create_external_call_activity_avatar_view);
        avatarView.setOnClickListener(new CreateExternalCallClickListener(this, (byte) 0));
        findViewById(R.id.create_external_call_activity_back_clickable_view).setOnClickListener(new CreateExternalCallClickListener(this, (byte) 2));
        contentView = findViewById(R.id.create_external_call_activity_content_view);
        contentView.setOnClickListener(new CreateExternalCallClickListener(this, (byte) 3));

        nameField = firstEditText = findViewById(R.id.create_external_call_activity_name_view);
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        nameField.addTextChangedListener(new ExternalCallTextWatcher(this, (byte) 0));
        nameCountView = findViewById(R.id.create_external_call_activity_counter_name_view);
        // The counter starts as "0/32", with the number formatted for the default locale.
        nameCountView.setText(String.format(Locale.getDefault(), "0/%d", MAX_NAME_LENGTH));

        descriptionField = secondEditText = findViewById(R.id.create_external_call_activity_description_view);
        descriptionField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH)});
        descriptionField.addTextChangedListener(new ExternalCallTextWatcher(this, (byte) 1));
        descriptionCountView = findViewById(R.id.create_external_call_activity_counter_description_view);
        descriptionCountView.setText(String.format(Locale.getDefault(), "0/%d", MAX_DESCRIPTION_LENGTH));

        capabilitiesView = findViewById(R.id.create_external_call_activity_capabilities_view);
        // INVISIBLE, unlike GONE, keeps the menu and its overlay in the layout while hiding them.
        capabilitiesView.setVisibility(View.INVISIBLE);
        capabilitiesOverlay = findViewById(R.id.create_external_call_activity_overlay_view);
        capabilitiesOverlay.setVisibility(View.INVISIBLE);

        saveView = findViewById(R.id.create_external_call_activity_save_view);
        saveView.setOnClickListener(new CreateExternalCallClickListener(this, (byte) 5));

        activityHelper = new ActivityHelper(this);
        receiver = new CallReceiverService(this, services, this);
        // The link is made in the current space.
        services.loadInitialState((errorCode, space) -> runOnUiThread(() -> onGetSpace((Space) space)));
        // The name is still empty here, so ready is false and the button starts at 0.5 alpha.
        updateSaveState();
        updateDisplay();
    }

    /**
     * The picked image becomes the avatar of the receiver to create.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The helper gets the result first; its selected Uri and bitmap are then read whatever the
        // request code.
        activityHelper.onActivityResult(requestCode, resultCode, data);
        Uri uri = activityHelper.getSelectedUri();
        Bitmap bitmap = activityHelper.getSelectedBitmap();
        // All four conditions must hold; a cancelled pick or a Uri without a path leaves the
        // current avatar and file as they were.
        if (resultCode == RESULT_OK && uri != null && uri.getPath() != null && bitmap != null) {
            avatarFile = new File(uri.getPath());
            avatar = bitmap;
            updateDisplay();
        }
    }

    @Override
    public void onDestroy() {

        activityHelper.onDestroy();
        receiver.release();
        super.onDestroy();
    }

    /**
     * Hides the keyboard, then lays a camera/gallery chooser over the root layout.
     */
    public void chooseAvatar() {

        hideKeyboard();

        // The chooser is added as a new child of the root layout on each call, and its observer
        // receives both the menu and that layout.
        ViewGroup layoutView = findViewById(R.id.create_external_call_activity_layout);
        AvatarSourceMenu avatarSourceView = new AvatarSourceMenu(this);
        avatarSourceView.setObserver(new AvatarSourceObserver(this, avatarSourceView, layoutView, (byte) 26));
        layoutView.addView(avatarSourceView);

        ArrayList<MenuEntry> avatarMenuList = new ArrayList<>();
        avatarMenuList.add(new MenuEntry(getString(R.string.application_camera), null, R.drawable.grey_camera));
        avatarMenuList.add(new MenuEntry(getString(R.string.application_photo_gallery), null, R.drawable.from_gallery));
        avatarSourceView.setMenuItems(avatarMenuList, this);
        avatarSourceView.setTitleHidden(false);

        setNavigationBar(Theme.navigationColor);
    }

    /**
     * The save button is full only with a name, and an avatar unless mode 6 needs none.
     */
    public void updateSaveState() {

        // For example, a name with mode 6 is ready without an avatar, while a name with mode 0 and
        // no avatar is not.
        boolean ready = !StringUtils.normalize(nameField).isEmpty() && (avatar != null || mode == 6);
        // Only the alpha changes, 1.0 when ready and not creating and 0.5 otherwise; the click
        // listener stays attached either way.
        saveView.setAlpha(ready && !creating ? 1.0f : 0.5f);
    }

    /**
     * Shows the chosen avatar, or the placeholder, and the schedule of the receiver.
     */
    public void updateDisplay() {

        Bitmap image = avatar != null ? avatar : placeholder;
        // With neither an avatar nor a placeholder, the image view keeps whatever it already
        // showed.
        if (image != null) {
            avatarView.setImageBitmap(image);
        }
        // Every display refresh also rebuilds the schedule items and the save state through
        // updateCapabilities.
        updateCapabilities();
    }

    /**
     * The week model changed: its items are rebuilt and the save button follows.
     */
    public void updateCapabilities() {

        weekPicker.rebuildItems();
        updateSaveState();
    }

    @Override
    public void onCallReceiverAdded(@NonNull CallReceiver callReceiver) {

        creating = false;
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", callReceiver.id.toString());
        // transferMode from the intent picks the next screen, and either screen gets the
        // receiver's id as a string extra.
        intent.setClass(this, transferMode ? TransferCallActivity.class : ShowExternalCallActivity.class);
        startActivity(intent);
        // finish removes this form, so Back goes past it.
        finish();
    }

    @Override
    public void onAvatarUpdated(@NonNull Bitmap avatar) {

        this.avatar = avatar;
        updateDisplay();
    }

    @Override
    public void onEvent(@NonNull Space space) {

        this.space = space;
    }

    public final ExternalCallSettings settings = new ExternalCallSettings();

    public void updateSettings() {
        updateDisplay();
    }

    /**
     * Opens the avatar chooser; the current image stays shown until another is picked. Request
     * code 11 is the profile avatar and 10 the receiver avatar.
     */
    public void startImagePicker(int requestCode, Bitmap image) {
        // A null image keeps any placeholder already set; requestCode is not used by this method.
        if (image != null) {
            placeholder = image;
        }
        chooseAvatar();
    }
}
