/*
 * Lets a group administrator edit a group's name, avatar and three member permissions (invite
 * members, send twincodes, send messages), save those edits, or leave the group. onCreate reads
 * the group id from the intent, builds the views and creates a GroupService. onResume asks that
 * service for the group, and onGetGroup decodes the permission bits and requests the image;
 * onPhotoReceived then fills the fields through refreshFields. Switch toggles, text edits and
 * picked photos all go through updateSaveButton, which enables the save action only while
 * something differs from the loaded group. saveGroup turns the switches into a permission mask and
 * sends it, and onUpdateGroup closes the screen.
 */
package org.evroren.twinme.ui.groups;

import org.evroren.twinme.utils.ConfirmDialog;
import helpers.AvatarPicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.Group;

import unnamed.GroupService;

import unnamed.Theme;

import java.io.File;
import java.util.List;
import java.util.UUID;
import mobi.skred.app.R;

import unnamed.ConversationService;
import unnamed.RoundedBitmapTransform;
import unnamed.TwinmeActivity;
import org.evroren.twinme.ui.profiles.MenuPhotoView;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;
import org.evroren.twinme.utils.SwitchView;

/**
 * Admin group activity.
 * <p>
 *
 * Group info
 *
 */

public class AdminGroupActivity extends AbstractGroupActivity implements MenuPhotoView.Observer, GroupService.Observer {
    /**
     * Fixed gray used for the three section labels in initViews; unlike the other colors it does
     * not come from Theme.setupColors.
     */
    private static final int labelColor = Color.rgb(119, 138, 138);

    /**
     * These sizes are static, so every instance shares them. setupDesign fills them from Theme
     * values and must run before initViews reads them.
     */
    private static int rowHeight;
    private static int headerTopMargin;
    private static int switchSectionHeight;
    private static int labelTopMargin;

    private AvatarPicker mediaHelper;
    private EditText nameEditText;
    private CircularImageView avatarView;
    private RoundedView avatarFrame;
    private ImageView avatarIcon;
    private View photoOverlay;
    private MenuPhotoView menuPhotoView;
    private SwitchView inviteSwitch;
    private SwitchView twincodeSwitch;
    private SwitchView messageSwitch;

    private Menu optionsMenu;
    private DebouncedClickListener debouncedClickListener;

    private File photoFile;
    private Bitmap receivedBitmap;
    private Bitmap selectedBitmap;
    private String groupName;
    private ConversationService.PermissionSet memberPermissions;
    /**
     * Mirrors whether the save action is enabled. updateSaveButton touches the menu item only when
     * this flag flips, and saveGroup does nothing while it is false.
     */
    private boolean hasChanges = false;
    /**
     * Set when saveGroup sends an update and not cleared anywhere in this class, so further save
     * taps are ignored until onUpdateGroup finishes the activity.
     */
    private boolean isSaving = false;
    /**
     * Set as the last step of initViews; refreshFields, updateSaveButton and onWindowFocusChanged
     * do nothing before then.
     */
    private boolean isInitialized = false;

    private UUID groupId;
    private Group group;
    private GroupService groupService;
    private boolean focusHandled = false;
    /**
     * Working values of the three switches, starting true. onGetGroup overwrites them from the
     * loaded bits, and the switch listeners update them as the user toggles.
     */
    private boolean invitePermission = true;
    private boolean messagePermission = true;
    private boolean twincodePermission = true;

    //
    // Implement MenuPhotoView.Observer methods
    //

    @Override
    public void onCloseClick() {
        // Menu and overlay are hidden together; showPhotoMenu opens the menu only from INVISIBLE,
        // so this lets it open again.
        menuPhotoView.setVisibility(View.INVISIBLE);
        photoOverlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCameraClick() {
        menuPhotoView.setVisibility(View.INVISIBLE);
        photoOverlay.setVisibility(View.INVISIBLE);
        // The picker starts after the menu is hidden; the captured image returns through
        // onActivityResult and applySelectedPhoto.
        mediaHelper.takePhoto();
    }

    @Override
    public void onPhotoGalleryClick() {
        menuPhotoView.setVisibility(View.INVISIBLE);
        photoOverlay.setVisibility(View.INVISIBLE);
        // Same path as the camera choice, but the picker opens the gallery instead.
        mediaHelper.choosePhoto();
    }

    //
    // Override ActivityMethods methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is absent, groupId stays null: onResume never loads a group and
        // refreshFields never fills anything. A malformed string makes UUID.fromString throw.
        String externalGroupId = getIntent().getStringExtra("org.evroren.device.android.twinme.GroupId");
        if (externalGroupId != null) {
            groupId = UUID.fromString(externalGroupId);
        }

        initViews();

        // On recreation the picker's selection is restored and reapplied, which stores
        // selectedBitmap. The refresh calls do nothing yet because group stays null until
        // onGetGroup runs.
        if (savedInstanceState != null) {
            if (mediaHelper != null) {
                mediaHelper.onRestoreInstanceState(savedInstanceState);
                applySelectedPhoto();
            }
            refreshFields();
        }

        // Created after initViews so that observer callbacks such as onGetGroup find the views in
        // place; onDestroy disposes it.
        groupService = new GroupService(this, getTwinmeContext(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        optionsMenu = menu;
        // The action view starts at half alpha, the same look updateSaveButton uses for
        // nothing-to-save. Its click goes to saveGroup, which returns early unless hasChanges is
        // set.
        getMenuInflater().inflate(R.menu.activity_double_action, menu);
        MenuItem item = menu.findItem(R.id.double_action_menu_action);
        String title = item.getTitle().toString();
        TextView actionView = (TextView) item.getActionView();
        if (actionView != null) {
            actionView.setTypeface(Theme.FONT_MENU_ACTION.typeface);
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MENU_ACTION.size);
            actionView.setText(title.toLowerCase());
            actionView.setTextColor(Color.WHITE);
            actionView.setAlpha(0.5f);
            actionView.setPadding(0, 0, Theme.ACTION_PADDING, 0);
            actionView.setOnClickListener(this::onSaveClick);
        }

        return true;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The group is requested only while it is not yet loaded, so coming back to the activity
        // does not fetch it again; the reply arrives in onGetGroup.
        if (groupId != null && group == null) {
            groupService.getGroup(groupId, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Acts once, and only after initViews has completed.
        if (hasFocus && isInitialized && !focusHandled) {
            markFocusHandled();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the soft keyboard from staying open while the activity is in the background.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {

        // The service is released before the superclass teardown.
        groupService.dispose();
        if (mediaHelper != null) {
            mediaHelper.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (mediaHelper != null) {
            // The picker handles the result first, so its selected Uri and bitmap are current when
            // applySelectedPhoto reads them. Results other than RESULT_OK leave the previous
            // selection shown.
            mediaHelper.onActivityResult(requestCode, resultCode, intent);

            if (resultCode == RESULT_OK) {
                applySelectedPhoto();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mediaHelper != null) {
            // Saves the picker's state so that onCreate can restore it after recreation.
            mediaHelper.onSaveInstanceState(outState);
        }
    }

    //
    // Implement GroupService.Observer methods
    //

    @Override
    public void onGetGroup(Group group, List members, ConversationService.PermissionSet memberPermissions) {

        // group and memberPermissions are set together, so updateSaveButton can rely on
        // memberPermissions whenever group is non-null.
        this.group = group;
        this.memberPermissions = memberPermissions;
        // Each permission is the bit at its enum constant's ordinal. For example, an ordinal of 3
        // tests mask 1L << 3 = 8. Ordinals must stay below 64, because Java reduces a long shift
        // count modulo 64.
        long permissions = memberPermissions.getPermissions();
        invitePermission = (permissions & (1L << ConversationService.PermissionType.INVITE_MEMBER.ordinal())) != 0;
        twincodePermission = (permissions & (1L << ConversationService.PermissionType.SEND_TWINCODE.ordinal())) != 0;
        messagePermission = (permissions & (1L << ConversationService.PermissionType.SEND_MESSAGE.ordinal())) != 0;
        // For a valid group the name is kept and the image is fetched, and the fields are filled
        // once the image arrives in onPhotoReceived. Otherwise the fields are refreshed at once,
        // with groupName still unset.
        if (this.group.isValid()) {

            groupName = group.getName();

            groupService.getImage(group, this::onPhotoReceived);

        } else {

            refreshFields();
        }
    }

    @Override
    public void onUpdateGroup(Group group, Bitmap groupAvatar) {
        // Any completed update closes the screen; the group and avatar passed in are not used.
        finish();
    }


    //
    // Override AbstractGroupActivity methods
    //
    @Override
    public void setupDesign() {

        // Design sizes are scaled by Theme.DESIGN_HEIGHT_RATIO and truncated by the int cast. For
        // example, with a ratio of 1.5 the header margin becomes (int)(48 × 1.5) = 72.
        rowHeight = Theme.ACTION_HEIGHT;
        headerTopMargin = (int) (48f * Theme.DESIGN_HEIGHT_RATIO);
        switchSectionHeight = (int) (136f * Theme.DESIGN_HEIGHT_RATIO);
        labelTopMargin = (int) (17f * Theme.DESIGN_HEIGHT_RATIO);
    }

    @Override
    public void onOperationNotAllowed() {
        // finishActivity is passed as the message callback, so it hides the progress indicator and
        // closes the screen.
        showMessage(String.format(getString(R.string.admin_group_activity_twinme_plus_forbidden), 16), this::finishActivity);
    }

    @Override
    public void onPermissionsResult(TwinmeActivity.Permission[] permissions) {

        // When the picker reports that the permissions it needs were not granted, a message is
        // shown with an action labelled by the application_settings string.
        if (!mediaHelper.onPermissionsGranted(permissions)) {

            showMessage(getString(R.string.admin_group_activity_ask_permission), 0L, new TwinmeActivity.DialogAction(R.string.application_settings) {
            });
        }
    }

    //
    // Private Methods
    //

    private void applySelectedPhoto() {
        // Nothing changes unless both a Uri and a decoded bitmap exist. photoFile is replaced only
        // when the Uri has a path; otherwise the previous file is kept while the new bitmap still
        // becomes the preview.
        Uri photoFileUri = mediaHelper.getSelectedUri();
        if (photoFileUri != null) {
            Bitmap avatarBitmap = mediaHelper.getSelectedBitmap();
            if (avatarBitmap != null) {
                if (photoFileUri.getPath() != null) {
                    photoFile = new File(photoFileUri.getPath());
                }
                selectedBitmap = avatarBitmap;
                refreshFields();
                updateSaveButton();
            }
        }
    }

    public void initViews() {

        // The sizes that the rows take are set first.
        setupDesign();

        // Colors are set up before the layout is inflated, so the Theme color values read below
        // are current.
        Theme.setupColors(this, getTwinmeApplication());

        setContentView(R.layout.admin_group_activity);

        findViewById(R.id.admin_group_activity_layout).setBackgroundColor(Theme.CONTENT_BACKGROUND_COLOR);

        setStatusBarColor();
        setToolBar(R.id.admin_group_activity_tool_bar);
        showToolBar(true);
        showBackButton(true);

        setTitle(getString(R.string.admin_group_activity_title));

        // Created here so that onCreate's state restoration and onActivityResult find the picker.
        mediaHelper = new AvatarPicker(this);

        View infoItemView = findViewById(R.id.admin_group_activity_info_item_view);
        infoItemView.getLayoutParams().height = rowHeight;

        View inviteItemView = findViewById(R.id.admin_group_activity_invite_item_view);
        inviteItemView.getLayoutParams().height = rowHeight;
        // The cast requires the parent layout to give this row margin layout params; otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inviteItemView.getLayoutParams();
        layoutParams.topMargin = headerTopMargin;

        inviteSwitch = findViewById(R.id.admin_group_activity_invite_item_view_switch);
        // refreshFields later calls setChecked with the loaded value, which fires this listener.
        // Because the value matches the group, updateSaveButton then finds no difference.
        inviteSwitch.setOnCheckedChangeListener(this::onInviteChanged);
        inviteSwitch.setTypeface(Theme.FONT_REGULAR.typeface);
        inviteSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR.size);
        inviteSwitch.setTextColor(Theme.FONT_COLOR_DEFAULT);

        TextView sectionInviteLabel = findViewById(R.id.admin_group_activity_invite_section_label);
        sectionInviteLabel.setTypeface(Theme.FONT_SECTION.typeface);
        sectionInviteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SECTION.size);
        sectionInviteLabel.setTextColor(labelColor);
        ViewGroup.MarginLayoutParams labelLayoutParams = (ViewGroup.MarginLayoutParams) sectionInviteLabel.getLayoutParams();
        labelLayoutParams.topMargin = labelTopMargin;

        View messageSection = findViewById(R.id.admin_group_activity_invite_message_section_view);
        messageSection.getLayoutParams().height = switchSectionHeight;

        View messageItemView = findViewById(R.id.admin_group_activity_message_item_view);
        messageItemView.getLayoutParams().height = rowHeight;

        messageSwitch = findViewById(R.id.admin_group_activity_message_item_view_switch);
        messageSwitch.setOnCheckedChangeListener(this::onMessageChanged);
        messageSwitch.setTypeface(Theme.FONT_REGULAR.typeface);
        messageSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR.size);
        messageSwitch.setTextColor(Theme.FONT_COLOR_DEFAULT);

        View twincodeSection = findViewById(R.id.admin_group_activity_message_twincode_section_view);
        twincodeSection.getLayoutParams().height = switchSectionHeight;

        TextView sectionTwincodeLabel = findViewById(R.id.admin_group_activity_message_section_label);
        sectionTwincodeLabel.setTypeface(Theme.FONT_SECTION.typeface);
        sectionTwincodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SECTION.size);
        sectionTwincodeLabel.setTextColor(labelColor);
        labelLayoutParams = (ViewGroup.MarginLayoutParams) sectionTwincodeLabel.getLayoutParams();
        labelLayoutParams.topMargin = labelTopMargin;

        View twincodeItemView = findViewById(R.id.admin_group_activity_message_twincode_item_view);
        twincodeItemView.getLayoutParams().height = rowHeight;

        twincodeSwitch = findViewById(R.id.admin_group_activity_message_twincode_item_view_switch);
        twincodeSwitch.setOnCheckedChangeListener(this::onTwincodeChanged);
        twincodeSwitch.setTypeface(Theme.FONT_REGULAR.typeface);
        twincodeSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR.size);
        twincodeSwitch.setTextColor(Theme.FONT_COLOR_DEFAULT);

        View twincodeSwitchSection = findViewById(R.id.admin_group_activity_twincode_section_view);
        twincodeSwitchSection.getLayoutParams().height = switchSectionHeight;

        TextView sectionPermissionsLabel = findViewById(R.id.admin_group_activity_invite_twincode_section_label);
        sectionPermissionsLabel.setTypeface(Theme.FONT_SECTION.typeface);
        sectionPermissionsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SECTION.size);
        sectionPermissionsLabel.setTextColor(labelColor);
        labelLayoutParams = (ViewGroup.MarginLayoutParams) sectionPermissionsLabel.getLayoutParams();
        labelLayoutParams.topMargin = labelTopMargin;

        avatarFrame = findViewById(R.id.admin_group_activity_avatar_frame);
        avatarFrame.setColor(Theme.NO_AVATAR_COLOR);
        avatarIcon = findViewById(R.id.admin_group_activity_avatar_icon);
        avatarIcon.setColorFilter(Theme.NO_AVATAR_ICON_COLOR);
        avatarView = findViewById(R.id.admin_group_activity_avatar_view);
        avatarView.setVisibility(View.GONE);
        View avatarClickableView = findViewById(R.id.admin_group_activity_avatar_clickable_view);
        avatarClickableView.setOnClickListener(this::onAvatarClick);

        nameEditText = findViewById(R.id.admin_group_activity_name_text_view);
        nameEditText.setTypeface(Theme.FONT_REGULAR.typeface);
        nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR.size);
        nameEditText.setTextColor(Theme.FONT_COLOR_DEFAULT);
        nameEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        nameEditText.setOnEditorActionListener(this::onNameEditorAction);
        // Each edit re-evaluates whether the save action should be enabled.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called before the text is changed.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called while the text is being changed.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after the text has been changed.
                updateSaveButton();
            }
        });

        View leaveItemView = findViewById(R.id.admin_group_activity_leave_item_view);
        leaveItemView.getLayoutParams().height = rowHeight;
        // The listener is kept in a field so that the leave-dialog callbacks can reset it.
        leaveItemView.setOnClickListener(debouncedClickListener = new DebouncedClickListener());

        TextView leaveLabelView = findViewById(R.id.admin_group_activity_leave_label_view);
        leaveLabelView.setTypeface(Theme.FONT_BUTTON.typeface);
        leaveLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
        leaveLabelView.setTextColor(Theme.DELETE_COLOR);

        photoOverlay = findViewById(R.id.admin_group_activity_overlay_view);
        photoOverlay.setBackgroundColor(Theme.OVERLAY_COLOR);
        // A tap outside the menu goes to dismissPhotoMenu, which calls closeMenu on the menu view.
        photoOverlay.setOnClickListener(this::onPhotoOverlayClick);

        menuPhotoView = findViewById(R.id.admin_group_activity_menu_photo_bar);
        // Starts INVISIBLE rather than GONE, because showPhotoMenu opens the menu only from
        // INVISIBLE.
        menuPhotoView.setVisibility(View.INVISIBLE);
        menuPhotoView.setObserver(this);
        menuPhotoView.setActivity(this);

        // progressBar is not declared in this class; finishActivity later hides the progress
        // indicator.
        progressBar = findViewById(R.id.admin_group_activity_progress_bar);

        isInitialized = true;
    }

    private void showPhotoMenu() {
        // The visibility check keeps an already open menu from being opened again. The keyboard is
        // hidden before the menu and overlay appear.
        if (menuPhotoView.getVisibility() == View.INVISIBLE) {

            hideKeyboard();
            menuPhotoView.setVisibility(View.VISIBLE);
            photoOverlay.setVisibility(View.VISIBLE);
            menuPhotoView.openMenu(true);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // The name field's window token identifies the window whose soft input is hidden; the
            // 0 flag requests default behavior.
            inputManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
    }

    private void dismissPhotoMenu() {
        menuPhotoView.closeMenu();
    }

    /**
     * Does nothing until the views exist and a group has loaded. Every call registers one more
     * TextWatcher on the name field; each watcher calls updateSaveButton, which acts only when
     * hasChanges flips.
     */
    private void refreshFields() {
        if (isInitialized && group != null) {
            nameEditText.setHint(groupName);
            // The loaded name is inserted only into an empty field, so a user's edit survives
            // later refreshes. For example, an empty field with groupName "Team" becomes "Team",
            // and the initViews watcher rechecks the save action.
            if (nameEditText.getText().toString().isEmpty() && groupName != null) {
                nameEditText.append(groupName);
            } else {
                updateSaveButton();
            }

            nameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSaveButton();
                }
            });

            // A newly selected photo takes precedence over the one received from the service and
            // also counts as a change for the save action.
            Bitmap bitmap = selectedBitmap;
            if (bitmap != null) {
                updateSaveButton();
            } else {
                bitmap = receivedBitmap;
            }
            // When there is an image, the placeholder frame and icon are replaced by the image
            // view; with no image, the placeholder stays.
            if (bitmap != null) {
                avatarFrame.setVisibility(View.GONE);
                avatarIcon.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);

                RoundedBitmapTransform glideKey = new RoundedBitmapTransform(bitmap, 0.5f);
                avatarView.setImageData(this, null, glideKey);
            }

            // The switches show the working permission values, which onGetGroup initialised from
            // the loaded bits.
            inviteSwitch.setChecked(invitePermission);
            twincodeSwitch.setChecked(twincodePermission);
            messageSwitch.setChecked(messagePermission);
        }
    }

    /**
     * Enables the save action when the name, a selected photo or any switch differs from the
     * loaded group, and disables it when everything matches again. For example, with no photo and
     * unchanged switches, a field reading "Team  " against a loaded "Team" keeps the action
     * disabled.
     */
    private void updateSaveButton() {
        if (isInitialized && group != null) {
            // The trimmed field text is compared with the stored name. groupName keeps the loaded
            // name, so later refreshFields calls still use it as the hint.
            String editedName = nameEditText.getText().toString().trim();

            // The loaded bits are decoded exactly as in onGetGroup, so they compare against the
            // working switch values.
            long currentPermissions = memberPermissions.getPermissions();
            boolean currentInvite = (currentPermissions & (1L << ConversationService.PermissionType.INVITE_MEMBER.ordinal())) != 0;
            boolean currentTwinCode = (currentPermissions & (1L << ConversationService.PermissionType.SEND_TWINCODE.ordinal())) != 0;
            boolean currentMessage = (currentPermissions & (1L << ConversationService.PermissionType.SEND_MESSAGE.ordinal())) != 0;

            if ((editedName.equals(group.getGroupName()) && selectedBitmap == null) && (messagePermission == currentMessage)
                    && (twincodePermission == currentTwinCode) && (invitePermission == currentInvite)) {

                // When the state already matches the flag, the method returns without touching the
                // menu.
                if (!hasChanges) {
                    return;
                }

                hasChanges = false;
                // optionsMenu is null until onCreateOptionsMenu runs; until then only the flag
                // changes.
                if (optionsMenu != null) {
                    MenuItem item = optionsMenu.findItem(R.id.double_action_menu_action);

                    View actionView = item.getActionView();
                    // Half alpha together with a disabled item marks that there is nothing to
                    // save.
                    actionView.setAlpha(0.5f);

                    item.setEnabled(false);
                }

            } else {

                if (hasChanges) {
                    return;
                }

                hasChanges = true;
                if (optionsMenu != null) {
                    MenuItem item = optionsMenu.findItem(R.id.double_action_menu_action);

                    View actionView = item.getActionView();
                    // Full alpha together with an enabled item marks pending changes.
                    actionView.setAlpha(1.0f);

                    item.setEnabled(true);
                }
            }
        }
    }

    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {

        // Pressing Done refreshes the fields. Returning false leaves the event unconsumed, so
        // default IME handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            refreshFields();
        }

        return false;
    }

    private void onAvatarClick(View view) {
        showPhotoMenu();
    }

    private void onPhotoOverlayClick(View view) {
        dismissPhotoMenu();
    }

    private void onPhotoReceived(Object photo) {

        // The service hands the image over as an Object. A null image leaves receivedBitmap null,
        // so the placeholder stays.
        Bitmap bitmap = (Bitmap) photo;

        receivedBitmap = bitmap;
        refreshFields();
    }

    private void onInviteChanged(CompoundButton buttonView, boolean isChecked) {

        // Each switch updates only its own working value, then rechecks the save action.
        invitePermission = isChecked;
        updateSaveButton();
    }

    private void onMessageChanged(CompoundButton buttonView, boolean isChecked) {

        messagePermission = isChecked;
        updateSaveButton();
    }

    private void onTwincodeChanged(CompoundButton buttonView, boolean isChecked) {

        twincodePermission = isChecked;
        updateSaveButton();
    }

    //
    // Leave group
    //

    private class DebouncedClickListener implements View.OnClickListener {
        /**
         * Blocks repeated leave dialogs from fast taps until onCancelLeave or onConfirmLeave calls
         * reset.
         */
        private boolean clicked = false;

        /**
         * Allow a new click once the leave dialog has been cancelled
         */
        void reset() {
            clicked = false;
        }

        @Override
        public void onClick(View v) {
            if (clicked) {
                return;
            }

            clicked = true;
            showLeaveDialog();
        }
    }

    private void saveGroup() {
        // Returns when there is nothing to save or an update has already been sent.
        if (!hasChanges) {
            return;
        }

        if (isSaving) {
            return;
        }

        // Hide keyboard before saving
        hideKeyboard();

        isSaving = true;

        String nameOfGroup = nameEditText.getText().toString().trim();
        // A name that is empty after trimming falls back to the hint, which refreshFields sets to
        // the loaded group name.
        if (nameOfGroup.isEmpty()) {
            nameOfGroup = nameEditText.getHint().toString();
        }

        // The mask starts with every bit set except update member, remove member and reset
        // conversation, so those three are always cleared. Bits this screen does not show stay
        // set.
        long editableGroupPermissions = ~(1L << ConversationService.PermissionType.UPDATE_MEMBER.ordinal()) & ~(1L << ConversationService.PermissionType.REMOVE_MEMBER.ordinal())
                & ~(1L << ConversationService.PermissionType.RESET_CONVERSATION.ordinal());

        if (!invitePermission) {
            editableGroupPermissions = editableGroupPermissions & ~(1L << ConversationService.PermissionType.INVITE_MEMBER.ordinal());
        }
        // Turning messages off clears five bits together: message, audio, video, image and file.
        // For example, with only this switch off, those five and the three fixed bits end up
        // cleared.
        if (!messagePermission) {
            editableGroupPermissions = editableGroupPermissions & ~(1L << ConversationService.PermissionType.SEND_MESSAGE.ordinal())
                    & ~(1L << ConversationService.PermissionType.SEND_AUDIO.ordinal())
                    & ~(1L << ConversationService.PermissionType.SEND_VIDEO.ordinal()) & ~(1L << ConversationService.PermissionType.SEND_IMAGE.ordinal())
                    & ~(1L << ConversationService.PermissionType.SEND_FILE.ordinal());
        }

        if (!twincodePermission) {
            editableGroupPermissions = editableGroupPermissions & ~(1L << ConversationService.PermissionType.SEND_TWINCODE.ordinal());
        }
        // selectedBitmap and photoFile may be null when only the name or the permissions changed.
        // The reply arrives in onUpdateGroup, which closes the activity.
        groupService.updateGroup(nameOfGroup, selectedBitmap, photoFile, editableGroupPermissions);
    }

    private void onSaveClick(View view) {
        saveGroup();
    }

    private void showLeaveDialog() {

        final ConfirmDialog alertDialog = new ConfirmDialog(this);
        // Both callbacks receive the dialog so they can dismiss it; cancel and confirm each decide
        // whether the leave row becomes tappable again.
        alertDialog.setup(getString(R.string.dialog_change_space_group_title), Html.fromHtml(getString(R.string.leave_group_dialog_content)), getString(R.string.material_dialog_cancel_button), getString(R.string.leave_group_dialog_leave_button),
                () -> onCancelLeave(alertDialog), () -> onConfirmLeave(alertDialog));

        alertDialog.show();
    }

    private void onConfirmLeave(ConfirmDialog alertDialog) {

        // Leaving needs a loaded group; without one, the debounce is reset so the row can be
        // tapped again.
        if (group != null) {
            groupService.leaveGroup(group.getId());
        } else {
            debouncedClickListener.reset();
        }
        alertDialog.dismiss();
    }

    private void onCancelLeave(ConfirmDialog alertDialog) {

        // Clears the debounce so that a later tap on the leave row opens the dialog again.
        debouncedClickListener.reset();
        alertDialog.dismiss();
    }

    private void markFocusHandled() {

        focusHandled = true;
    }

    private void finishActivity() {

        // Runs as the callback of the message in onOperationNotAllowed.
        hideProgressIndicator();
        finish();
    }
}
