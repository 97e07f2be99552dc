/*
 * Screen for editing a group's name, description and avatar, and for removing it (owner) or
 * leaving it (member). onCreate reads the group id from the intent, builds and styles every view,
 * then creates the GroupManager. onResume asks that manager for the group, and the onGroupLoaded
 * and onGroupAvatarLoaded callbacks store it before refreshViews copies it into the fields.
 * saveGroup puts the edited values into the manager's public fields and starts an operation; a
 * later avatar callback with state bit 0x4000 closes the screen. Dragging the content panel goes
 * through handleSlideTouch, which moves it and resizes the avatar to match.
 */
package org.evroren.twinme.ui.groups;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.Objects;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.StringUtils;
import unnamed.TaggedRunnable;
import unnamed.DrawableUtils;
import unnamed.UuidUtil;
import unnamed.EditGroupRefreshListener;
import unnamed.Theme;
import unnamed.EditGroupClickListener;
import unnamed.EditGroupTouchListener;
import unnamed.EditGroupTextWatcher;
import unnamed.EditGroupGestureListener;
import unnamed.ScrollSyncListener;
import unnamed.ConfirmDialogClickListener;
import unnamed.Group;
import unnamed.GroupDescriptor;
import unnamed.OnTouchDispatcher;
import helpers.AvatarPicker;
import unnamed.GroupManager;
import unnamed.BaseCallActivity;
import unnamed.TwinmeActivity;

public class EditGroupActivity extends BaseCallActivity implements GroupManager.Observer {
    /**
     * Avatar overflow size scaled by the screen width ratio, computed in initViews and shared by
     * all instances because it is static.
     */
    public static int avatarSize;
    /**
     * Height of the tappable avatar area: twice avatarSize plus the display width.
     */
    public static int avatarAreaHeight;
    public AvatarPicker imageChooser;
    public NestedScrollView scrollView;
    public View contentView;
    public ImageView avatarView;
    public ImageView noAvatarView;
    public View editAvatarView;
    public EditText nameView;
    public EditText descriptionView;
    public TextView nameCounterView;
    public TextView descriptionCounterView;
    public View saveView;
    public TextView removeLabelView;
    public TextView titleView;
    public TextView saveTitleView;
    public UUID groupId;
    public Group currentGroup;
    /**
     * Image the user picked; null means the avatar is unchanged, and saveGroup relies on that.
     */
    public Bitmap avatar;
    public File avatarFile;
    public ConfirmDialogClickListener removeListener;
    public String groupName;
    public String groupDescription;
    /**
     * Avatar loaded from the group, null until onGroupAvatarLoaded runs; onGroupLoaded requests it
     * only while this is null.
     */
    public Bitmap defaultAvatar;
    public GroupManager groupManager;
    public float slideStartWidth = -1;
    public float slideStartHeight = -1;
    /**
     * Gap between the content panel's Y and the raw pointer Y, recorded on ACTION_DOWN so the
     * panel keeps its grab point while dragging.
     */
    public float touchOffset;
    /**
     * Ensures the content height adjustment in onResume runs once per instance.
     */
    public boolean layoutDone = false;
    public boolean viewsCreated = false;
    /**
     * Set once by enableSave; onGroupAvatarLoaded also reads it to tell a post-save callback apart
     * from the first load.
     */
    public boolean hasChanges = false;
    /**
     * True while refreshViews writes text into the fields; enableSave returns early while it is
     * set, so those writes do not count as user edits.
     */
    public boolean updatingText = false;
    public boolean pending = false;

    @Override
    public final void onPermissionsResult(TwinmeActivity.Permission[] permissions) {

        // If the picker reports that the permissions were not granted, a message with a single OK
        // action is shown.
        if (!imageChooser.onPermissionsGranted(permissions)) {
            showMessage(getString(R.string.application_denied_permissions), 0L, new DialogAction(R.string.application_ok));
        }
    }

    @Override
    public final void onGroupLoaded(Group group, List members, GroupDescriptor descriptor) {

        currentGroup = group;
        // The remove listener's handled flag is cleared on every load, so the remove action can be
        // handled again.
        removeListener.handled = false;

        // A deleted group keeps the old name and description and only refreshes the views.
        if (group.deleted) {
            refreshViews();
        } else {
            groupName = group.getName();
            groupDescription = group.getDescription();

            // The avatar is fetched only the first time; later loads reuse defaultAvatar and
            // refresh straight away.
            if (defaultAvatar == null) {
                groupManager.getGroupAvatar(group, new EditGroupRefreshListener(this));
            } else {
                refreshViews();
            }
        }
    }

    @Override
    public final void onGroupDeleted(Group group, UUID groupId) {

        // Finish this activity if it concerns the current group.
        if (currentGroup != null && Objects.equals(currentGroup.getId(), groupId)) {

            finish();
        }
    }

    @Override
    public final void onGroupAvatarLoaded(Group group, Bitmap bitmap) {

        // Once the user's changes are saved (GroupManager.onOperation), this callback closes the
        // screen; before that, the loaded group refreshes it and the user's edits are kept.
        if (hasChanges && (groupManager.state & 0x4000) != 0) {

            finish();
            return;
        }

        currentGroup = group;
        // A deleted group leaves the previous avatar, name and description in place, but it still
        // becomes currentGroup.
        if (!group.deleted) {

            defaultAvatar = bitmap;
            groupName = group.getName();
            groupDescription = group.getDescription();
        }

        refreshViews();
    }

    @Override
    public final void initViews() {

        // For example, AVATAR_OVER_SIZE 100 and WIDTH_RATIO 1.5 give avatarSize 150 and
        // avatarAreaHeight 300 + DISPLAY_WIDTH.
        avatarSize = (int) (Theme.AVATAR_OVER_SIZE * Theme.WIDTH_RATIO);
        avatarAreaHeight = avatarSize * 2 + Theme.DISPLAY_WIDTH;
    }

    @Override
    public final void refreshDisplayConfig() {

        super.refreshDisplayConfig();

        // The view fields stay null until onCreate sets viewsCreated, so recolouring is skipped
        // before then.
        if (!viewsCreated) return;

        titleView.setTextColor(Theme.TEXT_COLOR);

        nameView.setTextColor(Theme.EDIT_TEXT_COLOR);
        nameView.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        nameCounterView.setTextColor(Theme.TEXT_COLOR);

        descriptionView.setTextColor(Theme.EDIT_TEXT_COLOR);
        descriptionView.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        descriptionCounterView.setTextColor(Theme.TEXT_COLOR);

        saveTitleView.setTextColor(Color.WHITE);
        removeLabelView.setTextColor(Theme.DELETE_COLOR);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The picker first handles the result itself; it loads the image only on RESULT_OK, and
        // the refresh listener gets the bitmap.
        if (imageChooser != null) {

            imageChooser.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                imageChooser.loadImage(new EditGroupRefreshListener(this));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStatusBarColor();

        // onResume requests the group only when this yields a non-null id.
        String groupIdString = getIntent().getStringExtra("org.evroren.device.android.twinme.GroupId");
        groupId = UuidUtil.toUUID(groupIdString);

        applyTheme(application);
        setContentView(R.layout.edit_group_activity);

        setTitle(getString(R.string.application_name));

        showToolBar(false);
        showBackButton(true);

        setBackgroundColorValue(Theme.BACKGROUND_COLOR);

        observeState(R.id.edit_group_activity_layout);

        // Configure the group avatar.
        avatarView = findViewById(R.id.edit_group_activity_avatar_view);

        editAvatarView = findViewById(R.id.edit_group_activity_edit_avatar_view);
        // The edit badge and the no-avatar placeholder stay hidden until refreshViews knows the
        // owner and the avatar state.
        editAvatarView.setVisibility(View.GONE);

        noAvatarView = findViewById(R.id.edit_group_activity_no_avatar_view);
        noAvatarView.setVisibility(View.GONE);

        View clickableView = findViewById(R.id.edit_group_activity_edit_avatar_clickable_view);
        // Each click listener gets its own byte tag that selects the action for this view.
        clickableView.setOnClickListener(new EditGroupClickListener(this, (byte) 0));
        // The tappable area is the avatar area minus a fixed offset, so it stops short of the
        // panel that overlaps it.
        clickableView.getLayoutParams().height = avatarAreaHeight - Theme.AVATAR_CLICKABLE_OFFSET;

        imageChooser = new AvatarPicker(this);

        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        layoutParams.width = Theme.AVATAR_MAX_WIDTH;
        // The avatar starts at its largest size; sliding the panel later shrinks it within the
        // bounds used in handleSlideTouch.
        layoutParams.height = Theme.AVATAR_MAX_HEIGHT;

        // Back button.
        clickableView = findViewById(R.id.edit_group_activity_back_clickable_view);
        clickableView.setOnClickListener(new EditGroupClickListener(this, (byte) 1));
        clickableView.getLayoutParams().height = Theme.BACK_CLICKABLE_SIZE;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) clickableView.getLayoutParams();
        marginLayoutParams.leftMargin = Theme.BACK_LEFT_MARGIN;
        marginLayoutParams.topMargin = Theme.BACK_TOP_MARGIN;

        RoundedView roundedView = findViewById(R.id.edit_group_activity_back_rounded_view);
        roundedView.setColor(Theme.BACK_BUTTON_COLOR);

        scrollView = findViewById(R.id.edit_group_activity_scroll_view);

        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // The scroll listener keeps the avatar in step with the scroll offset through
        // scrollPosition and previewSize.
        vto.addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 5));

        contentView = findViewById(R.id.edit_group_activity_content_view);
        contentView.setOnClickListener(new EditGroupClickListener(this, (byte) 2));

        // slide mark
        View slideMarkView = findViewById(R.id.edit_group_activity_slide_mark_view);
        layoutParams = slideMarkView.getLayoutParams();
        layoutParams.width = Theme.SLIDE_MARK_WIDTH;
        layoutParams.height = Theme.SLIDE_MARK_HEIGHT;

        GradientDrawable gd = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(0xf4, 0xf4, 0xf4, gd, 0);
        slideMarkView.setBackground(gd);
        // A corner radius of half the mark's height gives it fully rounded ends; the returned
        // layout params then receive the top margin.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0f, Resources.getSystem().getDisplayMetrics().density, gd, slideMarkView);
        marginLayoutParams.topMargin = Theme.SLIDE_MARK_TOP_MARGIN;

        // setOnTouchListener for contentView
        contentView.setOnTouchListener(new OnTouchDispatcher(this, (byte) 3));

        titleView = findViewById(R.id.edit_group_activity_title_view);
        Theme.updateTextFont(titleView, Theme.TITLE_FONT);
        titleView.setTextColor(Theme.TEXT_COLOR);

        // Content area header
        View view = findViewById(R.id.edit_group_activity_content_header_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.topMargin = Theme.HEADER_TOP_MARGIN;

        // Group Name
        View nameContentView = findViewById(R.id.edit_group_activity_name_content_view);
        // An 11dp radius in pixels, e.g. 22px at density 2; the same radii array serves all three
        // rounded shapes below.
        final float radius = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(radii, null, null));
        Paint paint = sd.getPaint();
        layoutParams = StringUtils.applyBackground(paint, Theme.FIELD_BACKGROUND_COLOR, nameContentView, sd);
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) nameContentView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40);

        nameView = findViewById(R.id.edit_group_activity_name_view);
        Theme.updateEditTextFont(nameView, Theme.EDIT_TEXT_FONT);
        nameView.setTextColor(Theme.EDIT_TEXT_COLOR);
        nameView.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        // Names are capped at 32 characters, which matches the "0/32" counter set below.
        nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        nameView.addTextChangedListener(new EditGroupTextWatcher(this, (byte) 0));

        GestureDetector gestureDetector = new GestureDetector(this, new EditGroupGestureListener(this, 2));
        // Each field gets its own gesture detector and listener tag, so taps on the name and on
        // the description are told apart.
        nameView.setOnTouchListener(new EditGroupTouchListener(this, gestureDetector, (byte) 0));

        nameCounterView = findViewById(R.id.edit_group_activity_counter_name_view);
        Theme.updateTextFont(nameCounterView, Theme.COUNTER_FONT);
        nameCounterView.setTextColor(Theme.TEXT_COLOR);
        // The counter starts at zero; Locale.getDefault() formats the digits for the user's
        // locale.
        String trimmedString = String.format(Locale.getDefault(), "0/%d", 32);
        nameCounterView.setText(trimmedString);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) nameCounterView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 2);

        // Group Description
        View descriptionContentView = findViewById(R.id.edit_group_activity_description_content_view);
        sd = new ShapeDrawable(new RoundRectShape(radii, null, null));
        paint = sd.getPaint();
        layoutParams = StringUtils.applyBackground(paint, Theme.FIELD_BACKGROUND_COLOR, descriptionContentView, sd);
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.DESCRIPTION_HEIGHT;

        marginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionContentView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 44);

        descriptionView = findViewById(R.id.edit_group_activity_description_view);
        Theme.updateEditTextFont(descriptionView, Theme.EDIT_TEXT_FONT);
        descriptionView.setTextColor(Theme.EDIT_TEXT_COLOR);
        descriptionView.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        // Descriptions are capped at 128 characters, matching the "0/128" counter.
        descriptionView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        descriptionView.addTextChangedListener(new EditGroupTextWatcher(this, (byte) 1));

        gestureDetector = new GestureDetector(this, new EditGroupGestureListener(this, 3));
        descriptionView.setOnTouchListener(new EditGroupTouchListener(this, gestureDetector, (byte) 1));

        descriptionCounterView = findViewById(R.id.edit_group_activity_counter_description_view);
        Theme.updateTextFont(descriptionCounterView, Theme.COUNTER_FONT);
        descriptionCounterView.setTextColor(Theme.TEXT_COLOR);
        trimmedString = String.format(Locale.getDefault(), "0/%d", 128);
        descriptionCounterView.setText(trimmedString);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionCounterView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 2);

        // Save button
        saveView = findViewById(R.id.edit_group_activity_save_view);
        saveView.setOnClickListener(new EditGroupClickListener(this, (byte) 3));
        // Save starts at half opacity; enableSave makes it opaque after the first change.
        saveView.setAlpha(0.5f);

        GestureDetector saveGestureDetector = new GestureDetector(this, new EditGroupGestureListener(this, 1));
        saveView.setOnTouchListener(new EditGroupTouchListener(this, saveGestureDetector, (byte) 2));

        sd = new ShapeDrawable(new RoundRectShape(radii, null, null));
        paint = sd.getPaint();
        paint.setColor(Theme.MAIN_COLOR);
        saveView.setBackground(sd);

        layoutParams = saveView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) saveView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40);

        saveTitleView = findViewById(R.id.edit_group_activity_save_title_view);
        Theme.updateTextFont(saveTitleView, Theme.BUTTON_FONT);
        saveTitleView.setTextColor(Color.WHITE);

        // Leave or remove
        View removeView = findViewById(R.id.edit_group_activity_remove_view);
        // Kept in a field so onGroupLoaded can clear its handled flag.
        removeListener = new ConfirmDialogClickListener(this, (byte) 5);
        removeView.setOnClickListener(removeListener);

        layoutParams = removeView.getLayoutParams();
        layoutParams.height = Theme.BUTTON_HEIGHT;
        removeLabelView = findViewById(R.id.edit_group_activity_remove_label_view);
        Theme.updateTextFont(removeLabelView, Theme.ACTION_FONT);
        removeLabelView.setTextColor(Theme.DELETE_COLOR);

        progressBar = findViewById(R.id.edit_group_activity_progress_bar);

        viewsCreated = true;

        // The manager is created only after every view exists, because its callbacks end in
        // refreshViews.
        groupManager = new GroupManager(this, services, this);

        // After recreation, the picker's saved state is restored and its image is loaded again, so
        // an avatar picked before the restart is not lost.
        if (savedInstanceState != null) {
            if (imageChooser != null) {
                imageChooser.onRestoreInstanceState(savedInstanceState);
                imageChooser.loadImage(new EditGroupRefreshListener(this));
            }

            refreshViews();
        }
    }

    @Override
    public final void onDestroy() {

        // The manager is disposed before super.onDestroy so no callback reaches a destroyed
        // activity.
        groupManager.dispose();

        if (imageChooser != null) {
            imageChooser.dispose();
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The name field's window token is that of the activity window, so hiding through it
            // closes the keyboard whichever field has focus.
            imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
        }
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onResume() {

        super.onResume();
        // The group is requested only while none is loaded, so returning to the screen does not
        // reload it over the user's edits.
        if (groupId != null && currentGroup == null) {
            groupManager.getGroup(groupId, true);
        }

        // Run once: the content panel is made at least as tall as the visible window plus
        // avatarSize, e.g. content 1200, window 1800, avatarSize 150 gives 1950, which leaves room
        // to slide it over the avatar.
        if (scrollView != null && !layoutDone) {
            layoutDone = true;

            Rect screenRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);

            int viewHeight = contentView.getHeight();
            if (viewHeight < screenRect.height()) {
                viewHeight = screenRect.height();
            }

            contentView.getLayoutParams().height = viewHeight + avatarSize;

            // Posting to the scroll view runs the tagged task after the new height has been laid
            // out.
            scrollView.post(new TaggedRunnable(this, (byte) 28));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (imageChooser != null) {

            imageChooser.onSaveInstanceState(outState);
        }
    }

    @Override
    public final void onLayoutChanged() {

        // Fonts are reapplied only after onCreate has built the views.
        if (!viewsCreated) return;

        Theme.updateTextFont(titleView, Theme.TITLE_FONT);
        Theme.updateEditTextFont(nameView, Theme.EDIT_TEXT_FONT);
        Theme.updateTextFont(nameCounterView, Theme.COUNTER_FONT);
        Theme.updateEditTextFont(descriptionView, Theme.EDIT_TEXT_FONT);
        Theme.updateTextFont(descriptionCounterView, Theme.COUNTER_FONT);
        Theme.updateTextFont(saveTitleView, Theme.BUTTON_FONT);
        Theme.updateTextFont(removeLabelView, Theme.ACTION_FONT);
    }

    public final void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null) {

            imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(descriptionView.getWindowToken(), 0);
        }
    }

    /**
     * Nothing is saved before the group has loaded.
     */
    public final void saveGroup() {

        if (currentGroup == null) return;

        hideKeyboard();
        saveView.setAlpha(0.5f);

        String groupName = StringUtils.getText(nameView);
        // An empty name falls back to the hint, which refreshViews set to the group's current
        // name, so a cleared field keeps the existing name.
        if (groupName.isEmpty()) {

            groupName = nameView.getHint().toString();
        }
        String groupDescription = StringUtils.getText(descriptionView);

        // With no change to the name, the description or the avatar, the screen closes without
        // starting an operation.
        if (groupName.equals(currentGroup.getName()) && groupDescription.equals(currentGroup.getDescription()) && avatar == null) {

            finish();
            return;
        }

        // Only an owner sends the new avatar; for a member, avatar and avatarFile are cleared, so
        // only the name and description are sent.
        if (currentGroup.isOwner()) {

            groupManager.name = groupName;
            groupManager.avatar = avatar;
            groupManager.avatarFile = avatarFile;
            groupManager.description = groupDescription;
            // Setting work bit 0x2000 queues the update; clearing 0x6000 (0x2000 and 0x4000)
            // resets both state bits, so onGroupAvatarLoaded sees 0x4000 only after this save
            // completes.
            groupManager.work |= 0x2000;
            groupManager.state &= ~0x6000;
            groupManager.prepareUpdate();
            groupManager.startOperation();

        } else {

            groupManager.avatar = null;
            groupManager.avatarFile = null;
            groupManager.name = groupName;
            groupManager.description = groupDescription;
            groupManager.work |= 0x2000;
            groupManager.state &= ~0x6000;
            groupManager.prepareUpdate();
            groupManager.startOperation();
        }
    }

    /**
     * The save button is enabled at most once, and never by programmatic text updates.
     */
    public final void enableSave() {

        if (updatingText || hasChanges) return;

        hasChanges = true;
        saveView.setAlpha(1.0f);
    }

    public final boolean handleSlideTouch(MotionEvent event) {

        switch (event.getAction()) {

            // The offset is stored so later moves place the panel relative to where it was
            // grabbed, not at the finger's raw Y.
            case MotionEvent.ACTION_DOWN -> touchOffset = contentView.getY() - event.getRawY();

            case MotionEvent.ACTION_UP -> {
            }

            // slideY is positive when dragging up; e.g. panel at 500 and new position 480 gives
            // slideY 20, shrinking a 1080px avatar to 1060.
            case MotionEvent.ACTION_MOVE -> {

                float newPositionY = event.getRawY() + touchOffset;
                float slideY = contentView.getY() - newPositionY;
                // The panel moves only while strictly between CONTENT_MIN_Y and CONTENT_MAX_Y, but
                // the avatar is resized on every move.
                if (newPositionY > Theme.CONTENT_MIN_Y && newPositionY < Theme.CONTENT_MAX_Y) {

                    contentView.animate().y(event.getRawY() + touchOffset).setDuration(0).start();
                }

                // Compute an adapted avatar size to follow the slide up/down movement
                float newWidth = avatarView.getWidth() - slideY;
                float newHeight = avatarView.getHeight() - slideY;

                // The width stays between DISPLAY_WIDTH and AVATAR_MAX_WIDTH, and the height
                // between AVATAR_MAX_HEIGHT - AVATAR_OVER_SIZE and AVATAR_MAX_HEIGHT.
                if (newWidth < Theme.DISPLAY_WIDTH) newWidth = Theme.DISPLAY_WIDTH;
                else if (newWidth > Theme.AVATAR_MAX_WIDTH) newWidth = Theme.AVATAR_MAX_WIDTH;

                if (newHeight < Theme.AVATAR_MAX_HEIGHT - Theme.AVATAR_OVER_SIZE) newHeight = Theme.AVATAR_MAX_HEIGHT - Theme.AVATAR_OVER_SIZE;
                else if (newHeight > Theme.AVATAR_MAX_HEIGHT) newHeight = Theme.AVATAR_MAX_HEIGHT;

                ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
                layoutParams.width = (int) newWidth;
                layoutParams.height = (int) newHeight;

                avatarView.requestLayout();
            }

            // Actions other than down, up and move, such as cancel, are reported as not consumed.
            default -> {
                return false;
            }
        }

        return true;
    }

    /**
     * Moves the panel straight to CONTENT_INITIAL_Y and changes the avatar by the same distance,
     * within the same bounds that handleSlideTouch uses.
     */
    public final void resetSlidePosition() {

        float newPositionY = Theme.CONTENT_INITIAL_Y;
        float slideY = contentView.getY() - newPositionY;

        contentView.animate().y(newPositionY).setDuration(0).start();

        // Compute an adapted avatar size to reset the size of the avatarView
        float newWidth = avatarView.getWidth() - slideY;
        float newHeight = avatarView.getHeight() - slideY;

        if (newWidth < Theme.DISPLAY_WIDTH) newWidth = Theme.DISPLAY_WIDTH;
        else if (newWidth > Theme.AVATAR_MAX_WIDTH) newWidth = Theme.AVATAR_MAX_WIDTH;

        if (newHeight < Theme.AVATAR_MAX_HEIGHT - Theme.AVATAR_OVER_SIZE) newHeight = Theme.AVATAR_MAX_HEIGHT - Theme.AVATAR_OVER_SIZE;
        else if (newHeight > Theme.AVATAR_MAX_HEIGHT) newHeight = Theme.AVATAR_MAX_HEIGHT;

        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        layoutParams.width = (int) newWidth;
        layoutParams.height = (int) newHeight;

        avatarView.requestLayout();
    }

    /**
     * Fills the screen from currentGroup, groupName, groupDescription and the avatars; returns
     * early before the views exist, before a group has loaded, or while text is being written.
     */
    public final void refreshViews() {

        if (!viewsCreated || currentGroup == null || updatingText) return;

        // An avatar image is shown when the group has an avatar id or the user picked one, and the
        // picked image wins.
        if (currentGroup.getAvatarId() != null || avatar != null) {

            if (avatar != null) {

                avatarView.setImageBitmap(avatar);
            } else {

                avatarView.setImageBitmap(defaultAvatar);
            }
            noAvatarView.setVisibility(View.GONE);

        } else {

            noAvatarView.setVisibility(View.VISIBLE);
            // With no avatar, the placeholder icon is shown on a flat background colour.
            avatarView.setBackgroundColor(Theme.AVATAR_PLACEHOLDER_COLOR);
        }

        // The hint always holds the loaded name, which saveGroup uses when the field is empty.
        nameView.setHint(groupName);
        // Only empty fields are filled, so later reloads keep what the user typed; a field that
        // already holds text makes the save button active instead.
        if (nameView.getText().toString().isEmpty()) {

            updatingText = true;
            nameView.append(groupName);
            updatingText = false;
        } else {

            enableSave();
        }

        if (descriptionView.getText().toString().isEmpty()) {

            updatingText = true;
            descriptionView.setText(groupDescription);
            updatingText = false;
        } else {

            enableSave();
        }

        // Owners can change the avatar and see "remove"; members get the leave label and no avatar
        // editing.
        if (currentGroup.isOwner()) {

            editAvatarView.setVisibility(View.VISIBLE);

            removeLabelView.setText(getString(R.string.application_remove));
        } else {

            editAvatarView.setVisibility(View.GONE);

            removeLabelView.setText(getString(R.string.show_group_view_leave));
        }
    }

    /** Scroll offset seen on the last scroll event, -1 before the first one (see ScrollSyncListener). */
    public float scrollPosition = -1;
    /** Size last given to the avatar while scrolling, -1 before the first event. */
    public float previewSize = -1;
    /** The scroll offset the avatar's full size stands for, and that full size. */
    public static float initialScrollPosition = 0;
    /**
     * Read from Theme when the class is first loaded, so later changes to Theme.displayWidth do
     * not reach it.
     */
    public static float maxAvatarSize = Theme.displayWidth;
}
