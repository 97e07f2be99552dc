/*
 * Shows an edit screen for a room contact, with a name field, a description field, an avatar
 * preview and a save button. onCreate reads the contact id from the intent and builds and styles
 * every view. It then creates a RoomUpdateRequest, which reports back through the RoomCallbacks
 * and RoomView methods. onContactLoaded admits only a room admin, stores the name and avatar and
 * fills the views, while onRoomConfig or onRoomConfigMissing fills the description through
 * onRoomInfoLoaded. updateSaveState compares the current fields and any picked photo with the
 * loaded values, and it dims or brightens the save button to match. The picker's state is saved
 * and restored across recreation, and the picker and the request are disposed in onDestroy.
 */
package org.evroren.twinme.ui.rooms;

import helpers.AvatarPicker;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.AdminRoomClickListener;
import unnamed.FocusChangeListener;
import unnamed.AdminRoomTextWatcher;
import unnamed.AvatarSourceMenu;
import unnamed.ConfirmDialogClickListener;
import unnamed.Contact;
import unnamed.DrawableUtils;
import org.evroren.evroren.util.UuidUtils;
import unnamed.AbstractScrollActivity;
import unnamed.KeyboardAwareActivity;
import unnamed.MenuCloseObserver;
import unnamed.MenuEntry;
import unnamed.PermissionType;
import unnamed.RoomCallbacks;
import unnamed.RoomUpdateRequest;
import unnamed.RoomView;
import unnamed.ScrollSyncListener;
import unnamed.StringUtils;
import unnamed.TaskDispatcher;
import unnamed.Theme;
import unnamed.RoomConfig;
import unnamed.RoomServiceClient;
import unnamed.RoomUpdate;

public class AdminRoomActivity extends AbstractScrollActivity implements RoomCallbacks, RoomView {

    public static final int NO_OPTIONS = 0;

    /**
     * Parsed from the intent in onCreate; when it is null the activity finishes before any view or
     * request exists.
     */
    public UUID contactId;
    public RoomUpdateRequest roomManager;
    /**
     * The loaded contact; it stays null until onContactLoaded, and both update methods return
     * early while it is null.
     */
    public Contact room;
    public AvatarPicker photoPicker;
    public ImageView noAvatarView;
    public ConfirmDialogClickListener removeListener;
    public File avatarFile;
    /**
     * Name shown in the field: the contact's name after loading, then whatever updateSaveState
     * reads from the field.
     */
    public String name;
    /**
     * Starts as the loaded description, but updateSaveState overwrites it with the field's current
     * text. The baseline for comparison is therefore initialInfo.context, not this field.
     */
    public String initialDescription;
    /**
     * A photo the user picked; while it is non-null the save button counts as changed and the
     * preview shows it instead of the loaded avatar.
     */
    public Bitmap pickedAvatar;
    public RoomConfig initialInfo;
    public Bitmap avatar;
    /**
     * Mirrors the save button's alpha: true at 1.0, false at 0.5. It is compared first, so the
     * alpha is only written when the state flips.
     */
    public boolean hasChanges = false;
    public boolean isBusy = false;
    /**
     * Set only after every view in onCreate is bound, so callbacks that arrive earlier do not
     * touch null views.
     */
    public boolean viewsReady = false;
    public boolean hasFocused = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a valid id there is nothing to edit. Returning before setContentView leaves
        // roomManager and the views unset, which is why onDestroy null-checks roomManager.
        this.contactId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId"));
        if (this.contactId == null) {
            finish();
            return;
        }

        applyTheme(this.twinmeApplication);
        setContentView(R.layout.admin_room_activity);

        // The progress indicator is visible from the start, before any data has arrived.
        setLoadingVisible(true);
        setupBackButton(true);

        setTitle(getString(R.string.application_edit));

        this.photoPicker = new AvatarPicker(this);
        this.previewView = findViewById(R.id.admin_room_activity_avatar_view);
        this.previewView.setBackgroundColor(Theme.AVATAR_PLACEHOLDER_COLOR);
        // Each clickable view gets its own listener instance with a distinct byte tag, so one
        // listener class can serve several views.
        this.previewView.setOnClickListener(new AdminRoomClickListener(this, (byte) 0));

        ViewGroup.LayoutParams layoutParams = this.previewView.getLayoutParams();
        layoutParams.width = Theme.AVATAR_WIDTH;
        layoutParams.height = Theme.AVATAR_HEIGHT;

        this.noAvatarView = findViewById(R.id.admin_room_activity_no_avatar_view);
        this.noAvatarView.setVisibility(View.VISIBLE);
        this.noAvatarView.setOnClickListener(new AdminRoomClickListener(this, (byte) 5));

        View backView = findViewById(R.id.admin_room_activity_back_clickable_view);
        backView.setOnClickListener(new AdminRoomClickListener(this, (byte) 6));

        ViewGroup.LayoutParams backViewLayoutParams = backView.getLayoutParams();
        backViewLayoutParams.height = Theme.BACK_CLICKABLE_VIEW_HEIGHT;

        ViewGroup.MarginLayoutParams backViewMarginLayoutParams = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
        backViewMarginLayoutParams.leftMargin = Theme.BACK_CLICKABLE_VIEW_LEFT_MARGIN;
        backViewMarginLayoutParams.topMargin = Theme.BACK_CLICKABLE_VIEW_TOP_MARGIN;

        RoundedView backRoundedView = findViewById(R.id.admin_room_activity_back_rounded_view);
        backRoundedView.setColor(Theme.BACK_BUTTON_COLOR);

        this.scrollView = findViewById(R.id.admin_room_activity_scroll_view);
        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 0));

        this.contentView = findViewById(R.id.admin_room_activity_content_view);
        this.contentView.setOnClickListener(new AdminRoomClickListener(this, (byte) 7));

        View editClickableView = findViewById(R.id.admin_room_activity_edit_avatar_clickable_view);
        editClickableView.setOnClickListener(new AdminRoomClickListener(this, (byte) 8));
        ViewGroup.LayoutParams editLayoutParams = editClickableView.getLayoutParams();
        // Sized from the sheet's maximum height minus a theme offset, so the clickable area above
        // the sheet tracks the sheet's size.
        editLayoutParams.height = KeyboardAwareActivity.maxSheetHeight - Theme.EDIT_AVATAR_OFFSET;

        View slidingMark = findViewById(R.id.admin_room_activity_slide_mark_view);
        layoutParams = slidingMark.getLayoutParams();
        layoutParams.width = Theme.SLIDE_MARK_WIDTH;
        layoutParams.height = Theme.SLIDE_MARK_HEIGHT;

        GradientDrawable markShapeDrawable = DrawableUtils.createGradientDrawable();
        DrawableUtils.setColor(0xf4, 0xf4, 0xf4, markShapeDrawable, 0);
        slidingMark.setBackground(markShapeDrawable);

        // The corner radius is half the mark's height, which rounds its ends into a pill.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0f, Resources.getSystem().getDisplayMetrics().density, markShapeDrawable, slidingMark);
        marginLayoutParams.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        TextView titleTextView = findViewById(R.id.admin_room_activity_title_view);
        Theme.updateTextFont(titleTextView, Theme.TITLE_FONT);

        titleTextView.setTextColor(Theme.TEXT_COLOR);

        View contentHeaderView = findViewById(R.id.admin_room_activity_content_header_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.CONTENT_HEADER_TOP_MARGIN;

        View lineView = findViewById(R.id.admin_room_activity_name_content_view);
        // 11 dp converted to pixels; on a density-2.0 screen this gives 22 px. The eight-element
        // array supplies the x and y radius for each of the four corners.
        float radius = Resources.getSystem().getDisplayMetrics().density * 11.0f;
        float[] outerRadius = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable lineDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));

        ViewGroup.LayoutParams lineLayoutParams = StringUtils.applyBackground(lineDrawable.getPaint(), Theme.EDIT_TEXT_BACKGROUND_COLOR, lineView, lineDrawable);
        lineLayoutParams.width = Theme.CONTENT_WIDTH;
        lineLayoutParams.height = Theme.BUTTON_HEIGHT;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40f);

        this.firstEditText = findViewById(R.id.admin_room_activity_name_view);
        Theme.updateEditTextFont(this.firstEditText, Theme.EDIT_TEXT_FONT);
        this.firstEditText.setTextColor(Theme.EDIT_TEXT_COLOR);
        this.firstEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        // The limit of 32 matches the "0/32" counter written below; keep the two numbers in step
        // if either changes.
        this.firstEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        this.firstEditText.addTextChangedListener(new AdminRoomTextWatcher(this, (byte) 0));
        this.firstEditText.setOnFocusChangeListener(new FocusChangeListener(this, (byte) 0));

        this.titleText = findViewById(R.id.admin_room_activity_counter_name_view);
        Theme.updateTextFont(this.titleText, Theme.COUNTER_FONT);
        this.titleText.setTextColor(Theme.TEXT_COLOR);
        String title = String.format(Locale.getDefault(), "0/%d", 32);
        this.titleText.setText(title);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.titleText.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 2f);

        lineView = findViewById(R.id.admin_room_activity_description_content_view);
        lineDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));

        lineLayoutParams = StringUtils.applyBackground(lineDrawable.getPaint(), Theme.EDIT_TEXT_BACKGROUND_COLOR, lineView, lineDrawable);
        lineLayoutParams.width = Theme.CONTENT_WIDTH;
        lineLayoutParams.height = Theme.DESCRIPTION_HEIGHT;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 44f);

        this.secondEditText = findViewById(R.id.admin_room_activity_description_view);
        Theme.updateEditTextFont(this.secondEditText, Theme.EDIT_TEXT_FONT);
        this.secondEditText.setTextColor(Theme.EDIT_TEXT_COLOR);
        this.secondEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        // The description is capped at 128 characters, the same number shown in its "0/128"
        // counter.
        this.secondEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        this.secondEditText.addTextChangedListener(new AdminRoomTextWatcher(this, (byte) 1));
        this.secondEditText.setOnFocusChangeListener(new FocusChangeListener(this, (byte) 1));

        this.subtitleText = findViewById(R.id.admin_room_activity_counter_description_view);
        Theme.updateTextFont(this.subtitleText, Theme.COUNTER_FONT);
        this.subtitleText.setTextColor(Theme.TEXT_COLOR);
        title = String.format(Locale.getDefault(), "0/%d", 128);
        this.subtitleText.setText(title);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.subtitleText.getLayoutParams();
        marginLayoutParams.topMargin = (int)(Theme.HEIGHT_RATIO * 2f);

        TextView configurationTextView = findViewById(R.id.admin_room_activity_configuration_title_view);
        Theme.updateTextFont(configurationTextView, Theme.SECTION_TITLE_FONT);
        configurationTextView.setTextColor(Theme.TEXT_COLOR);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) configurationTextView.getLayoutParams();
        marginLayoutParams.topMargin = Theme.SECTION_TITLE_TOP_MARGIN;

        View roomSettingsView = findViewById(R.id.admin_room_activity_settings_view);
        layoutParams = roomSettingsView.getLayoutParams();
        layoutParams.width = Theme.CONTENT_WIDTH;
        layoutParams.height = Theme.SECTION_ITEM_HEIGHT;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) roomSettingsView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 14f);

        roomSettingsView.setOnClickListener(new AdminRoomClickListener(this, (byte) 1));

        TextView roomSettingsTextView = findViewById(R.id.admin_room_activity_settings_text_view);
        Theme.updateTextFont(roomSettingsTextView, Theme.ITEM_FONT);
        roomSettingsTextView.setTextColor(Theme.TEXT_COLOR);

        ImageView roomSettingsImageView = findViewById(R.id.admin_room_activity_settings_image_view);
        roomSettingsImageView.setColorFilter(Theme.ICON_COLOR);

        View inviteView = findViewById(R.id.admin_room_activity_invite_view);
        layoutParams = inviteView.getLayoutParams();
        layoutParams.width = Theme.CONTENT_WIDTH;
        layoutParams.height = Theme.SECTION_ITEM_HEIGHT;

        inviteView.setOnClickListener(new AdminRoomClickListener(this, (byte) 2));

        TextView inviteTextView = findViewById(R.id.admin_room_activity_invite_text_view);
        Theme.updateTextFont(inviteTextView, Theme.ITEM_FONT);
        inviteTextView.setTextColor(Theme.TEXT_COLOR);

        ImageView roomInviteImageView = findViewById(R.id.admin_room_activity_invite_image_view);
        roomInviteImageView.setColorFilter(Theme.ICON_COLOR);

        View displayCodeView = findViewById(R.id.admin_room_activity_code_view);
        layoutParams = displayCodeView.getLayoutParams();
        layoutParams.width = Theme.CONTENT_WIDTH;
        layoutParams.height = Theme.SECTION_ITEM_HEIGHT;

        displayCodeView.setOnClickListener(new AdminRoomClickListener(this, (byte) 3));

        TextView codeTextView = findViewById(R.id.admin_room_activity_code_text_view);
        Theme.updateTextFont(codeTextView, Theme.ITEM_FONT);
        codeTextView.setTextColor(Theme.TEXT_COLOR);

        ImageView displayCodeImageView = findViewById(R.id.admin_room_activity_code_image_view);
        displayCodeImageView.setColorFilter(Theme.ICON_COLOR);

        this.bottomView = findViewById(R.id.admin_room_activity_save_view);
        // Half alpha marks the save button as having nothing to save; updateSaveState raises it to
        // 1.0 once something differs.
        this.bottomView.setAlpha(0.5f);
        this.bottomView.setOnClickListener(new AdminRoomClickListener(this, (byte) 4));

        layoutParams = this.bottomView.getLayoutParams();
        layoutParams.width = Theme.CONTENT_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;

        lineDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        lineDrawable.getPaint().setColor(Theme.MAIN_COLOR);
        this.bottomView.setBackground(lineDrawable);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.bottomView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 52f);

        TextView bottomTextView = findViewById(R.id.admin_room_activity_save_title_view);
        Theme.updateTextFont(bottomTextView, Theme.BUTTON_FONT);
        bottomTextView.setTextColor(Color.WHITE);

        View removeView = findViewById(R.id.admin_room_activity_remove_view);
        removeView.getLayoutParams().height = Theme.BUTTON_HEIGHT;

        this.removeListener = new ConfirmDialogClickListener(this, (byte) 0);
        removeView.setOnClickListener(this.removeListener);

        TextView removeTextView = findViewById(R.id.admin_room__activity_remove_text_view);
        Theme.updateTextFont(removeTextView, Theme.ITEM_FONT);
        removeTextView.setTextColor(Theme.DELETE_COLOR);

        this.loadingIndicator = findViewById(R.id.admin_room_activity_progress_bar);

        // Set before the restore branch so that updateNameAndAvatar's guard does not block it for
        // lack of views. It still returns early until a contact has been loaded.
        this.viewsReady = true;
        if (savedInstanceState != null) {
            if (this.photoPicker != null) {
                this.photoPicker.onRestoreInstanceState(savedInstanceState);
                // The restored picker reloads its image, with a result sent through a dispatcher
                // tagged 8, the same tag onActivityResult uses.
                this.photoPicker.loadImage(new TaskDispatcher(this, (byte) 8));
            }
            updateNameAndAvatar();
        }
        // Created last, so any callback it delivers finds every view bound and viewsReady already
        // true.
        this.roomManager = new RoomUpdateRequest(this, this.services, this, this.contactId);
    }

    @Override
    public final void onPause() {
        super.onPause();

        hideKeyboard();
    }

    @Override
    public final void onDestroy() {
        // Both may be null when onCreate finished early on a missing contact id.
        if (this.roomManager != null) {
            this.roomManager.dispose();
        }
        if (this.photoPicker != null) {
            this.photoPicker.dispose();
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saving the picker's state here is what lets onCreate restore it and reload the image
        // after recreation.
        super.onSaveInstanceState(outState);

        if (this.photoPicker != null) {
            this.photoPicker.onSaveInstanceState(outState);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        // Records only the first window focus after the views exist; later focus changes leave
        // hasFocused as it is.
        if (hasFocus && this.viewsReady && !this.hasFocused) {
            this.hasFocused = true;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (this.photoPicker != null) {
            // The result is always forwarded to the picker, but an image is loaded only on
            // RESULT_OK. A cancelled pick leaves the preview unchanged.
            this.photoPicker.onActivityResult(requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {
                this.photoPicker.loadImage(new TaskDispatcher(this, (byte) 8));
            }
        }
    }

    @Override
    public final void onPermissionsGranted(PermissionType[] permissionTypes) {
        // When the picker accepts the granted permissions it carries on by itself. Otherwise the
        // user gets a message that permissions were denied.
        if (this.photoPicker.onPermissionsGranted(permissionTypes)) {
            return;
        }

        showMessage(getString(R.string.application_denied_permissions), 0L, new DialogAction(R.string.application_ok));
    }

    //
    // Override RoomCallbacks methods
    //

    @Override
    public final void onContactDeleted(@NonNull Contact room, Bitmap avatar) {

        // Deletions of other contacts are ignored; only the edited room's deletion closes the
        // screen.
        if (!room.id.equals(this.contactId)) {
            return;
        }

        finish();
    }

    @Override
    public final void onRoomInfoLoaded(@NonNull RoomConfig info) {

        this.initialInfo = info;

        // The description travels as the config's context object and is cast to String, so a
        // non-String context would throw here.
        this.initialDescription = (String) info.context;

        // An empty description is not used as a hint, so the layout's own hint stays in place.
        if (this.initialDescription != null && !this.initialDescription.isEmpty()) {
            this.secondEditText.setHint(this.initialDescription);
        }

        // The text is appended only into an empty field, so whatever the user has already typed is
        // never overwritten. When the field already holds text, the save state is recomputed
        // against the new baseline.
        if (this.initialDescription != null && this.secondEditText.getText().toString().isEmpty()) {
            this.secondEditText.append(this.initialDescription);
        } else {
            updateSaveState();
        }
    }

    @Override
    public final void onContactLoaded(@NonNull Contact contact, Bitmap avatar) {

        this.room = contact;
        // Only a room admin may edit. Any other contact closes the screen without storing an
        // avatar or name.
        if (contact.isRoomAdmin()) {
            this.avatar = avatar;
            if (avatar == null) {
                // A missing avatar falls back to the application's default, so the preview
                // normally shows a bitmap rather than the placeholder.
                this.avatar = this.twinmeApplication.getDefaultAvatar();
            }

            this.name = contact.getName();
            // Update the operation flags before running the pending work.
            this.roomManager.work |= 0x800;
            // The mask ~0x1800 clears both the 0x800 and 0x1000 bits of state, while work only
            // gains 0x800.
            this.roomManager.state &= ~0x1800;
            this.roomManager.startWork();
            this.roomManager.continueWork();
            updateNameAndAvatar();
        } else {
            finish();
        }
    }

    @Override
    public final void onProfileDeleted(@NonNull UUID profileId) {

        // Objects.equals also covers a room whose id is null, without throwing.
        if (this.room != null && Objects.equals(this.room.id, profileId)) {
            finish();
        }
    }

    @Override
    public final void onRoomUpdateDone() {

    }

    //
    // Override RoomView methods
    //

    /**
     * The room's configuration: its description fills the field, and its invitation is the one
     * that the invite and code rows open.
     */
    @Override
    public final void onRoomConfig(@NonNull RoomConfig config) {

        onRoomInfoLoaded(config);
    }

    /**
     * The room has no configuration yet: the field shows the description that the room publishes.
     */
    @Override
    public final void onRoomConfigMissing() {

        // Requires the room to be loaded already, since it reads this.room. A null description
        // becomes a null context, which onRoomInfoLoaded treats as having no description.
        onRoomInfoLoaded(new RoomConfig(this.room.description == null ? null : this.room.description.toString(), 1, 1, 1, 1, null));
    }

    public final void showAvatarOptions() {

        // The keyboard is hidden first so that it does not cover the menu sliding up from the
        // bottom.
        hideKeyboard();

        ViewGroup rootView = findViewById(R.id.admin_room_activity_layout);
        AvatarSourceMenu avatarView = new AvatarSourceMenu(this);
        avatarView.setObserver(new MenuCloseObserver(this, avatarView, rootView, (byte) 13));

        // The menu is attached to the activity's root layout. The observer receives both the menu
        // and the root, so it can act on them when the menu closes.
        rootView.addView(avatarView);

        ArrayList<MenuEntry> menuEntries = new ArrayList<>();
        // The entries are added in a fixed order, camera first and photo gallery second.
        menuEntries.add(new MenuEntry(getString(R.string.application_camera), null, R.drawable.grey_camera));
        menuEntries.add(new MenuEntry(getString(R.string.application_photo_gallery), null, R.drawable.from_gallery));

        avatarView.setMenuItems(menuEntries, this);
        avatarView.open(true);
        // The navigation bar takes the overlay colour so that it matches the dimmed screen behind
        // the open menu.
        setNavigationBar(Theme.OVERLAY_NAVIGATION_BAR_COLOR);
    }

    public final void updateSaveState() {

        // Ignored until the views exist and a contact has been loaded, because the comparison
        // needs both.
        if (!this.viewsReady || this.room == null) {
            return;
        }

        this.name = StringUtils.getEditTextValue(this.firstEditText);
        this.initialDescription = this.secondEditText.getText().toString();

        // initialInfo stays null until the room info arrives, so before then the description
        // cannot count as changed. The comparison uses initialInfo.context because
        // initialDescription was just overwritten with the field's current text. For example,
        // loaded "Hello" and typed "Hello!" counts as a change.
        boolean hasDescriptionChanged = this.initialInfo != null && !this.initialDescription.equals(this.initialInfo.context == null ? "" : (String) this.initialInfo.context);

        // Any one difference enables saving. For example, with a loaded name of "Team", typing
        // "Team2" sets hasChanges and raises the alpha to 1.0. Typing back to "Team", with no
        // picked photo and no description change, sets it back to 0.5.
        if (!this.name.equals(this.room.getName()) || this.pickedAvatar != null || hasDescriptionChanged) {
            if (!this.hasChanges) {
                this.hasChanges = true;
                this.bottomView.setAlpha(1.0f);
            }
        } else if (this.hasChanges) {
            this.hasChanges = false;
            this.bottomView.setAlpha(0.5f);
        }
    }

    public final void updateNameAndAvatar() {

        if (!this.viewsReady || this.room == null) {
            return;
        }

        // The loaded name doubles as the hint, so it shows again if the user clears the field.
        this.firstEditText.setHint(this.name);
        // The name is appended only into an empty field, so text restored or typed earlier is
        // kept. When the field already holds text, the save state is recomputed directly.
        if (this.firstEditText.getText().toString().isEmpty()) {
            this.firstEditText.append(this.name);
        } else {
            updateSaveState();
        }

        // Registers a second watcher on the name field, tagged 2, alongside the one added in
        // onCreate with tag 0.
        this.firstEditText.addTextChangedListener(new AdminRoomTextWatcher(this, (byte) 2));

        Bitmap avatar = this.pickedAvatar;
        // A picked photo takes priority over the loaded avatar. Because a pick always counts as a
        // change, the save state is refreshed here as well.
        if (avatar != null) {
            updateSaveState();
        } else {
            avatar = this.avatar;
        }

        // With no bitmap at all, the placeholder colour and the no-avatar view show instead of an
        // image.
        if (avatar != null) {
            this.previewView.setImageBitmap(avatar);
            this.noAvatarView.setVisibility(View.GONE);
        } else {
            this.previewView.setBackgroundColor(Theme.AVATAR_PLACEHOLDER_COLOR);
            this.noAvatarView.setVisibility(View.VISIBLE);
        }
    }

    public RoomUpdate pendingUpdate;
    public RoomServiceClient roomService;
    /**
     * Created once with a null argument when the activity is constructed; the field is final, so
     * its reference never changes.
     */
    public final RoomUpdate updateState = new RoomUpdate(null);
}
