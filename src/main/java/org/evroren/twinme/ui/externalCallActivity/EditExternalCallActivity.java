/*
 * Shows and edits the name, description and avatar of one call receiver. onCreate styles every
 * view, then creates a CallReceiverService with this activity as its observer and asks it for the
 * receiver whose id is in the intent. The receiver and avatar come back through
 * onCallReceiverLoaded and onAvatarUpdated, which store them in fields and call updateViews to
 * fill the fields, counters and preview. The save button starts dimmed, and enableSaveButton
 * raises it to full opacity the first time one of several conditions in updateViews is met.
 * ActivityHelper is given saved state and activity results, and is asked to load a selected image
 * through a callback.
 */
package org.evroren.twinme.ui.externalCallActivity;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.ActivityHelper;
import unnamed.AvatarSourceObserver;
import unnamed.CallReceiver;
import unnamed.CallReceiverObserver;
import unnamed.CallReceiverService;
import unnamed.ConfirmDialogClickListener;
import unnamed.CounterTextWatcher;
import unnamed.DrawableUtils;
import unnamed.FocusChangeListener;
import unnamed.AbstractScrollActivity;
import unnamed.AvatarSourceMenu;
import unnamed.BarcodeResult;
import unnamed.MenuEntry;
import unnamed.ScrollSyncListener;
import unnamed.Space;
import unnamed.StringUtils;
import unnamed.TaggedCallback;
import unnamed.Theme;
import unnamed.ViewClickListener;

public class EditExternalCallActivity extends AbstractScrollActivity implements CallReceiverObserver {

    /**
     * Kept in a field so onCallReceiverLoaded can clear its handled flag each time a receiver
     * arrives.
     */
    public ConfirmDialogClickListener removeListener;

    public CallReceiverService callReceiverManager;

    /**
     * Null until onCallReceiverLoaded runs. While it is null, updateViews does nothing and the
     * delete and remove callbacks never finish the screen.
     */
    @Nullable
    public CallReceiver externalCall;
    public ActivityHelper activityHelper;

    /**
     * Copied from the receiver on load and cut to 32 characters in updateViews, which matches the
     * name field's length filter.
     */
    @Nullable
    public String name;

    /**
     * Replaced only when the loaded receiver has a non-null description, so an earlier value is
     * kept otherwise.
     */
    @Nullable
    public String description;

    public File avatarFile;
    public TextView titleView;

    @Nullable
    public Bitmap avatarBitmap;

    /**
     * Set only after every view below has been found, and before the service exists, so
     * updateViews never touches views that are still unset.
     */
    public boolean viewsReady = false;
    /**
     * One-way flag. Once true, it stays true and the save button stays fully opaque.
     */
    public boolean saveEnabled = false;

    /**
     * When set, updateViews shows it in place of avatarBitmap and enables saving. It is checked
     * before defaultAvatar.
     */
    public Bitmap customAvatar;
    public Bitmap defaultAvatar;

    /**
     * Makes sure the second pair of text watchers (tags 2 and 3) is added only once. Because they
     * are added after the first fill, the text that updateViews appends on that first pass does
     * not reach them.
     */
    private boolean watchersAdded = false;

    //
    // Override Activity methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyImmersiveStatusBar();

        applyTheme(application);

        setContentView(R.layout.edit_external_call_activity);
        // The loading indicator stays visible while the receiver is being fetched. showLoading is
        // called again at the end of onCreate.
        setLoadingVisible(true);
        setupBackButton(true);

        setTitle(getString(R.string.application_profile));
        observeState(R.id.edit_external_call_activity_layout);

        previewView = findViewById(R.id.edit_external_call_activity_avatar_view);
        previewView.setOnClickListener(new ViewClickListener(this, (byte) 0));

        activityHelper = new ActivityHelper(this);

        // These layout params objects are changed in place before the first layout pass, so the
        // new sizes and margins take effect without a setLayoutParams call.
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = Theme.avatarWidth;
        layoutParams.height = Theme.avatarHeight;

        View backClickableView = findViewById(R.id.edit_external_call_activity_back_clickable_view);
        backClickableView.setOnClickListener(new ViewClickListener(this, (byte) 1));
        layoutParams = backClickableView.getLayoutParams();
        layoutParams.height = Theme.backHeight;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams();
        marginLayoutParams.leftMargin = Theme.backLeftMargin;
        marginLayoutParams.topMargin = Theme.backTopMargin;
        RoundedView backRoundedView = findViewById(R.id.edit_external_call_activity_back_rounded_view);
        backRoundedView.setColor(Theme.backButtonColor);

        scrollView = findViewById(R.id.edit_external_call_activity_scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 4));

        contentView = findViewById(R.id.edit_external_call_activity_content_view);
        contentView.setOnClickListener(new ViewClickListener(this, (byte) 2));

        View editAvatarClickableView = findViewById(R.id.edit_external_call_activity_edit_avatar_clickable_view);
        editAvatarClickableView.setOnClickListener(new ViewClickListener(this, (byte) 3));
        layoutParams = editAvatarClickableView.getLayoutParams();
        // The clickable area over the avatar is as tall as the sheet's maximum height minus the
        // theme offset.
        layoutParams.height = maxSheetHeight - Theme.editAvatarOffset;

        View slideMarkView = findViewById(R.id.edit_external_call_activity_slide_mark_view);
        layoutParams = slideMarkView.getLayoutParams();
        layoutParams.width = Theme.slideMarkWidth;
        layoutParams.height = Theme.slideMarkHeight;
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, gradientDrawable, 0);
        slideMarkView.setBackground(gradientDrawable);
        // setCornerRadius returns the slide mark's layout params. The cast needs a parent that
        // uses MarginLayoutParams, or it throws ClassCastException.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.slideMarkHeight / 2.0f, Resources.getSystem().getDisplayMetrics().density, gradientDrawable, slideMarkView);
        marginLayoutParams.topMargin = Theme.slideMarkTopMargin;

        titleView = findViewById(R.id.edit_external_call_activity_title_view);
        Theme.applyTextStyle(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.textColor);

        marginLayoutParams = (ViewGroup.MarginLayoutParams)findViewById(R.id.edit_external_call_activity_content_header_view).getLayoutParams();
        marginLayoutParams.topMargin = Theme.headerTopMargin;

        View nameContentView = findViewById(R.id.edit_external_call_activity_name_content_view);
        // An 11 dp radius is converted to pixels with the system density; at density 3 it is 33
        // px. The eight values are x/y pairs for the four corners. The same array is reused for
        // the name, description and save shapes.
        float radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        layoutParams = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.fieldColor, nameContentView, shapeDrawable);
        layoutParams.width = Theme.fieldWidth;
        layoutParams.height = Theme.buttonHeight;
        marginLayoutParams = (ViewGroup.MarginLayoutParams)nameContentView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (40 * Theme.verticalScale);

        firstEditText = findViewById(R.id.edit_external_call_activity_name_view);
        Theme.applyEditTextStyle(firstEditText, Theme.editFont);
        firstEditText.setTextColor(Theme.textColor);
        firstEditText.setHintTextColor(Theme.hintColor);
        // 32 is the name limit. The same value is used by the counter text and by the truncation
        // in updateViews.
        firstEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });
        // Only the tag 0 watcher is added here. The tag 2 watcher is added later, by updateViews.
        firstEditText.addTextChangedListener(new CounterTextWatcher(this, (byte) 0));
        firstEditText.setOnFocusChangeListener(new FocusChangeListener(this, (byte) 0));

        titleText = findViewById(R.id.edit_external_call_activity_counter_name_view);
        Theme.applyTextStyle(titleText, Theme.counterFont);
        titleText.setTextColor(Theme.textColor);
        // The counter reads 0/32 until updateViews writes the real length.
        titleText.setText(String.format(Locale.getDefault(), "0/%d", 32));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        marginLayoutParams.topMargin = (int) (2f * Theme.verticalScale);

        View descriptionContentView = findViewById(R.id.edit_external_call_activity_description_content_view);
        shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        layoutParams = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.fieldColor, descriptionContentView, shapeDrawable);
        layoutParams.width = Theme.fieldWidth;
        layoutParams.height = Theme.descriptionHeight;
        marginLayoutParams = (ViewGroup.MarginLayoutParams)descriptionContentView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (44 * Theme.verticalScale);

        secondEditText = findViewById(R.id.edit_external_call_activity_description_view);
        Theme.applyEditTextStyle(secondEditText, Theme.editFont);
        secondEditText.setTextColor(Theme.inputTextColor);
        secondEditText.setHintTextColor(Theme.hintColor);
        // 128 is the description limit. The description counter and updateViews use the same
        // value.
        secondEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(128)
        });
        secondEditText.addTextChangedListener(new CounterTextWatcher(this, (byte) 1));
        secondEditText.setOnFocusChangeListener(new FocusChangeListener(this, (byte) 1));

        subtitleText = findViewById(R.id.edit_external_call_activity_counter_description_view);
        Theme.applyTextStyle(subtitleText, Theme.counterFont);
        subtitleText.setTextColor(Theme.textColor);
        subtitleText.setText(String.format(Locale.getDefault(), "0/%d", 128));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) subtitleText.getLayoutParams();
        marginLayoutParams.topMargin = (int) (2f * Theme.verticalScale);

        bottomView = findViewById(R.id.edit_external_call_activity_save_view);
        bottomView.setOnClickListener(new ViewClickListener(this, (byte) 4));
        // The button is half transparent until enableSaveButton sets its alpha to 1.
        bottomView.setAlpha(0.5f);
        shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(Theme.accentColor);
        bottomView.setBackground(shapeDrawable);
        layoutParams = bottomView.getLayoutParams();
        layoutParams.width = Theme.fieldWidth;
        layoutParams.height = Theme.buttonHeight;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (52 * Theme.verticalScale);

        TextView saveTitleView = findViewById(R.id.edit_external_call_activity_save_title_view);
        Theme.applyTextStyle(saveTitleView, Theme.saveFont);
        saveTitleView.setTextColor(Color.WHITE);

        View removeView = findViewById(R.id.edit_external_call_activity_remove_view);
        // Tag 4 is passed to the confirm listener along with this activity.
        removeListener = new ConfirmDialogClickListener(this, (byte) 4);
        removeView.setOnClickListener(removeListener);
        layoutParams = removeView.getLayoutParams();
        layoutParams.height = Theme.buttonHeight;

        TextView removeLabelView = findViewById(R.id.edit_external_call_activity_remove_label_view);
        Theme.applyTextStyle(removeLabelView, Theme.removeFont);
        removeLabelView.setTextColor(Theme.removeColor);

        loadingIndicator = findViewById(R.id.edit_external_call_activity_progress_bar);

        viewsReady = true;

        // The service is created only after the views are ready, because its callbacks call
        // updateViews.
        callReceiverManager = new CallReceiverService(this, services, this);

        // If the id extra is absent, finish is called. A malformed id makes UUID.fromString throw
        // IllegalArgumentException.
        String callReceiverId = getIntent().getStringExtra("org.evroren.device.android.twinme.CallReceiverId");

        if (callReceiverId != null) {
            callReceiverManager.updateCallId(UUID.fromString(callReceiverId));
        } else {
            finish();
        }

        // After a recreation, the helper's saved state is restored and the chosen image is loaded
        // again through callback tag 18.
        if (savedInstanceState != null && activityHelper != null) {
            activityHelper.onRestoreInstanceState(savedInstanceState);

            activityHelper.loadSelectedImage(new TaggedCallback(this, (byte) 18));
        }

        showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the helper, but the image is reloaded only when the result
        // code is RESULT_OK.
        if (activityHelper != null) {
            activityHelper.onActivityResult(requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {
                activityHelper.loadSelectedImage(new TaggedCallback(this, (byte) 18));
            }
        }
    }

    @Override
    public void onDestroy() {

        if (activityHelper != null) {
            activityHelper.onDestroy();
        }

        // callReceiverManager is always assigned in onCreate, so no null check is needed here.
        callReceiverManager.release();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (activityHelper != null) {
            activityHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCallReceiverAdded(@NonNull CallReceiver callReceiver) {

    }

    /**
     * Hides the keyboard, then adds an avatar source menu on top of the root layout with two
     * entries: camera first, then photo gallery. The observer is given both the menu and the
     * layout it was added to.
     */
    public void showPhotoSourceMenu() {

        hideKeyboard();

        ViewGroup layoutView = findViewById(R.id.edit_external_call_activity_layout);

        final AvatarSourceMenu avatarSourceView = new AvatarSourceMenu(this);
        avatarSourceView.setObserver(new AvatarSourceObserver(this, avatarSourceView, layoutView, (byte) 26));
        layoutView.addView(avatarSourceView);

        ArrayList<MenuEntry> avatarMenuList = new ArrayList<>();
        avatarMenuList.add(new MenuEntry(getString(R.string.application_camera), null, R.drawable.grey_camera));
        avatarMenuList.add(new MenuEntry(getString(R.string.application_photo_gallery), null, R.drawable.from_gallery));
        avatarSourceView.setMenuItems(avatarMenuList, this);
        avatarSourceView.setTitleHidden(false);

        // The navigation bar takes the theme navigation colour while the menu is shown.
        setNavigationBar(Theme.navigationColor);
    }

    /**
     * Idempotent. Repeated calls do nothing after the first one has set the flag and the alpha.
     */
    public void enableSaveButton() {

        if (saveEnabled) {
            return;
        }

        saveEnabled = true;
        bottomView.setAlpha(1.0f);
    }

    /**
     * Returns early until the views exist and a receiver with a name has loaded. The hint is set
     * before truncation. For a 40-character name, the hint shows all 40 characters, while the
     * title and field get the first 32 and the counter reads 32/32. A 150-character description
     * makes its counter read 128/128.
     */
    public void updateViews() {

        if (!viewsReady || externalCall == null || name == null) {
            return;
        }
        previewView.setImageBitmap(avatarBitmap);

        firstEditText.setHint(name);
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }

        titleView.setText(name);

        titleText.setText(String.format(Locale.getDefault(), "%d/%d", name.length(), 32));
        subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", description == null ? 0 : Math.min(description.length(), 128), 128));

        // On the first fill, an empty field gets the name. On later calls, such as from
        // onAvatarUpdated, the field is no longer empty, so saving is enabled instead. Typed text
        // is never overwritten.
        if (firstEditText.getText().toString().isEmpty()) {
            firstEditText.append(name);
        } else {
            enableSaveButton();
        }

        // The description field is handled the same way, but only when a description exists.
        if (description != null) {
            if (secondEditText.getText().toString().isEmpty()) {
                secondEditText.append(description);
            } else {
                enableSaveButton();
            }
        }

        if (!watchersAdded) {
            watchersAdded = true;
            firstEditText.addTextChangedListener(new CounterTextWatcher(this, (byte) 2));
            secondEditText.addTextChangedListener(new CounterTextWatcher(this, (byte) 3));
        }

        // Priority order is customAvatar, then defaultAvatar, then avatarBitmap. Only the first
        // two enable saving. Any of the three replaces the image already set from avatarBitmap
        // above.
        if (customAvatar != null) {
            previewView.setImageBitmap(customAvatar);

            enableSaveButton();
        } else if (defaultAvatar != null) {
            previewView.setImageBitmap(defaultAvatar);

            enableSaveButton();
        } else if (avatarBitmap != null) {
            previewView.setImageBitmap(avatarBitmap);
        }
    }

    //
    // Implement CallReceiverObserver methods
    //

    @Override
    public void onSpaceUpdated(@NonNull Space space) {

    }

    @Override
    public void onCallReceiverLoaded(@NonNull CallReceiver callReceiver, @Nullable Bitmap avatar) {
        // The receiver and its avatar are stored before updateViews reads them. The avatar may be
        // null.
        externalCall = callReceiver;
        avatarBitmap = avatar;

        applyImmersiveStatusBar();

        // Clearing handled lets the remove action run again for the newly loaded receiver.
        removeListener.handled = false;
        name = externalCall.getName();
        if (externalCall.getDescription() != null) {
            description = externalCall.getDescription();
        }
        updateViews();
    }

    @Override
    public void onCallReceiverUpdated(@NonNull CallReceiver callReceiver) {
    }

    @Override
    public void onCallReceiverDeleted(@NonNull CallReceiver callReceiver) {
        // Only a deletion of the receiver shown here closes the screen. Deletions arriving before
        // load are ignored.
        if (externalCall != null && callReceiver.id.equals(externalCall.id)) {

            finish();
        }
    }

    @Override
    public void onCallReceiverRemoved(@NonNull UUID callReceiverId) {
        // Same rule as onCallReceiverDeleted, but matched by id alone.
        if (externalCall != null && callReceiverId.equals(externalCall.id)) {

            finish();
        }
    }

    @Override
    public void onDefaultAvatarUpdated(@NonNull Bitmap avatar) {
    }


    @Override
    public void onAvatarUpdated(@NonNull Bitmap avatar) {

        // The new avatar is shown only when neither customAvatar nor defaultAvatar is set.
        avatarBitmap = avatar;
        updateViews();
    }

    @Override
    public void onBarcodeUpdated(@NonNull BarcodeResult barcodeResult) {

    }

    @Override
    public void onStateChanged() {

    }


    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int NO_FLAGS;
}
