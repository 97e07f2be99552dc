/*
 * Screen for creating a first profile: the user picks an avatar image, enters a name and an
 * optional description of up to 128 characters, then saves. The picked image comes back from
 * AvatarPicker through onActivityResult or restored instance state and lands in restoreAvatar,
 * which stores the bitmap and redraws the avatar view. Saving hands name, description, avatar and
 * its file to ProfileService. The saving flag blocks repeat requests until the service calls back
 * with onProfileCreated or onProfileError. On success the activity opens InvitationActivity for
 * the new twincode and finishes. A global layout listener tracks the content height so the save
 * button can be scrolled into view when the content shrinks.
 */
package org.evroren.twinme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.io.File;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.evroren.Twincode;
import org.evroren.twinme.ui.invitationActivity.InvitationActivity;
import org.evroren.twinme.utils.CircularImageView;

import models.ContactListener;
import models.ProfileError;

import services.ProfileService;

import helpers.AvatarDefaults;
import helpers.AvatarPicker;
import helpers.InfoDialog;

import unnamed.RoundedBitmapTransform;
import unnamed.Theme;
import unnamed.TwinmeActivity;

public class CreateProfileActivity extends TwinmeActivity implements ProfileService.ProfileObserver {

    private ScrollView scrollView;
    private CircularImageView avatarView;
    private ImageView cameraIcon;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private TextView counterView;
    private View saveView;

    private ProfileService profileService;

    @Nullable
    private AvatarPicker avatarPicker;
    /**
     * File built from the picked image's URI path; it stays null if the URI has no path, and it is
     * passed to createProfile as is.
     */
    @Nullable
    private File avatarFile;
    /**
     * Bitmap sent with the create request; it is null until an image is picked, and saveProfile
     * refuses to save while it is null.
     */
    @Nullable
    private Bitmap avatar;
    /**
     * Set at the end of setupLayout, so text watchers that fire before every view exists skip
     * updateAvatarView.
     */
    private boolean contentReady = false;
    /**
     * Set once a picked image is restored; updateSaveAlpha does nothing until it is true.
     */
    private boolean hasAvatar = false;
    private boolean saving = false;

    /**
     * Whether the onboarding dialog was already shown; it is saved under "showOnboarding" so a
     * recreated activity does not show it again.
     */
    private boolean onboardingShown = false;
    /**
     * Tallest content height seen so far and the latest one, both fed by the layout listener;
     * comparing them tells updateSaveMargins whether the content has shrunk.
     */
    private int maxHeight = 0;
    private int currentHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setupLayout creates avatarPicker, so the restore block below can only run after it.
        setupLayout();

        if (savedInstanceState != null && avatarPicker != null) {
            onboardingShown = savedInstanceState.getBoolean("showOnboarding");

            // Picker state is restored first, so restoreAvatar can read the selected URI and
            // bitmap back from it.
            avatarPicker.onRestoreInstanceState(savedInstanceState);
            restoreAvatar();
        }

        // The activity registers itself as the observer, so onProfileCreated and onProfileError
        // are called on it.
        profileService = new ProfileService(this, getTwinmeContext(), this);
    }

    @SuppressLint("SetTextI18n")
    private void setupLayout() {

        setContentView(R.layout.create_profile_activity);

        setupDesign();
        setToolBar(R.id.create_profile_activity_tool_bar);
        showBackButton(true);

        setTitle(getString(R.string.application_profile));

        View contentView = findViewById(R.id.create_profile_activity_content_view);
        // Runs on every layout pass of the content view, so each height change re-runs
        // updateScrollState.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateScrollState(contentView));

        ViewGroup.LayoutParams layoutParams;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        scrollView = (ScrollView) findViewById(R.id.create_profile_activity_scroll_view);

        avatarPicker = new AvatarPicker(this);

        avatarView = findViewById(R.id.create_profile_activity_avatar_view);
        avatarView.setImageData(this, null, new RoundedBitmapTransform(AvatarDefaults.getDefaultAvatar(), 0.5f));

        View avatarSelectableView = findViewById(R.id.create_profile_activity_avatar_selectable_view);
        avatarSelectableView.setOnClickListener(this::onAvatarClick);
        layoutParams = avatarSelectableView.getLayoutParams();
        // Sizes scale with Theme.DISPLAY_RATIO; at a ratio of 0.5 the selectable area is 139 px
        // square with a 115 px top margin.
        layoutParams.width = (int) (278f * Theme.DISPLAY_RATIO);
        layoutParams.height = (int) (278f * Theme.DISPLAY_RATIO);
        // This casts the same params object fetched above, so the margin applies alongside the
        // sizes just set.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) avatarSelectableView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (230f * Theme.DISPLAY_RATIO);

        cameraIcon = findViewById(R.id.create_profile_activity_camera_view);

        final View nameExternalView = findViewById(R.id.create_profile_activity_name_content_view);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts 11 dp to pixels; at density 3 this gives 33 px.
        float cornerRadius = 11.0f * density;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same rounding.
        final float[] outerRadius = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shapeDrawable.getPaint().setColor(Theme.INPUT_BACKGROUND_COLOR);
        ViewCompat.setBackground(nameExternalView, shapeDrawable);
        layoutParams = nameExternalView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) nameExternalView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (140f * Theme.DISPLAY_RATIO);

        nameEdit = (EditText) findViewById(R.id.create_profile_activity_name_view);
        nameEdit.setTypeface(Theme.FONT_INPUT.typeface);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_INPUT.size);
        nameEdit.setTextColor(Theme.TEXT_COLOR);
        nameEdit.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not implemented
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not implemented
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name edits refresh the hint and avatar view; the call does nothing until
                // contentReady is set.
                updateAvatarView();
            }
        });

        final View descriptionExternalView = findViewById(R.id.create_profile_activity_description_content_view);
        shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shapeDrawable.getPaint().setColor(Theme.INPUT_BACKGROUND_COLOR);
        ViewCompat.setBackground(descriptionExternalView, shapeDrawable);
        layoutParams = descriptionExternalView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = (int) (244f * Theme.DISPLAY_RATIO);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) descriptionExternalView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (12f * Theme.DISPLAY_RATIO);

        descriptionEdit = (EditText) findViewById(R.id.create_profile_activity_description_view);
        descriptionEdit.setTypeface(Theme.FONT_INPUT.typeface);
        descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_INPUT.size);
        descriptionEdit.setTextColor(Theme.TEXT_COLOR);
        descriptionEdit.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        // Caps the description at 128 characters, so the counter below never goes past 128/128.
        descriptionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable editable) {

                // Shows the length against the cap; for example, 42 typed characters give
                // "42/128".
                counterView.setText(String.format("%d/%d", editable.length(), 128));

                updateAvatarView();
            }
        });

        counterView = (TextView) findViewById(R.id.create_profile_activity_counter_view);
        counterView.setTypeface(Theme.FONT_INPUT.typeface);
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_INPUT.size);
        counterView.setTextColor(Theme.PLACEHOLDER_COLOR);
        // Starting value for the empty field, before any edit fires the watcher.
        counterView.setText("0/128");

        saveView = findViewById(R.id.create_profile_activity_save_view);
        saveView.setOnClickListener(this::onSaveClick);
        shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shapeDrawable.getPaint().setColor(Theme.getMainColor());
        ViewCompat.setBackground(saveView, shapeDrawable);
        layoutParams = saveView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) saveView.getLayoutParams();
        marginLayoutParams.bottomMargin = (int) (100f * Theme.DISPLAY_RATIO);

        TextView textView = (TextView) findViewById(R.id.create_profile_activity_save_title_view);
        textView.setTypeface(Theme.FONT_BOLD32.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BOLD32.size);
        textView.setTextColor(Color.WHITE);

        progressBar = (ProgressBar) findViewById(R.id.create_profile_activity_progress_bar);

        // From here on the text watchers reach updateAvatarView.
        contentReady = true;
    }

    /**
     * Records the latest content height and the largest one seen, then repositions the save
     * button. For example, if the content first lays out at 1800 px, maxHeight becomes 1800; if it
     * later shrinks to 1100 px, updateSaveMargins takes its shrunk branch.
     */
    private void updateScrollState(@NonNull View view) {

        currentHeight = view.getHeight();
        if (currentHeight > maxHeight) {
            maxHeight = currentHeight;
        }

        updateSaveMargins();
    }

    /**
     * Pulls the picked image out of avatarPicker. It needs both a URI and a bitmap, and without
     * either it leaves the current avatar untouched. On success it stores the bitmap, sets
     * hasAvatar, hides the camera icon and redraws.
     */
    private void restoreAvatar() {

        Uri uri = avatarPicker.getSelectedUri();
        if (uri == null) {
            return;
        }

        Bitmap largeAvatar = avatarPicker.getSelectedBitmap();
        if (largeAvatar == null) {
            return;
        }

        // A URI without a path leaves avatarFile as it was.
        if (uri.getPath() != null) {
            avatarFile = new File(uri.getPath());
        }

        avatar = largeAvatar;
        hasAvatar = true;

        cameraIcon.setVisibility(View.GONE);

        updateAvatarView();
    }

    /**
     * Resets the name hint. Once an avatar bitmap exists, it also makes the save button opaque and
     * draws the bitmap rounded with a 0.5 factor; with no avatar, the default image set in
     * setupLayout stays.
     */
    private void updateAvatarView() {

        if (!contentReady) {
            return;
        }

        nameEdit.setHint(getString(R.string.application_name_hint));

        Bitmap newAvatar = avatar;
        if (newAvatar != null) {

            updateSaveAlpha();
            avatarView.setImageData(this.getApplicationContext(), null, new RoundedBitmapTransform(newAvatar, 0.5f));
        }
    }

    private void onAvatarClick(View view) {

        // Opens the picker with both camera and gallery only when checkPermissions returns true;
        // onPermissionsResult opens it with just the sources it is given.
        if (checkPermissions(new TwinmeActivity.Permission[]{TwinmeActivity.Permission.CAMERA, TwinmeActivity.Permission.READ_EXTERNAL_STORAGE})) {
            avatarPicker.openPicker(true, true);
        }
    }

    private void onSaveClick(View view) {

        saveProfile();
    }

    private void saveProfile() {

        // Blocks a second create request from repeated taps while one is pending. Cleared in
        // onProfileCreated and onProfileError.
        if (saving) {
            return;
        }

        String name = nameEdit.getText().toString().trim();
        // Both a non-blank name and a picked avatar are required. A name of only spaces trims to
        // empty and shows the incomplete-profile dialog instead, while the description may be
        // empty.
        if (!name.isEmpty() && avatar != null) {

            String description = descriptionEdit.getText().toString().trim();

            // Set before the call, so a tap during the request is dropped by the check above.
            saving = true;
            // avatarFile may be null here if the picked URI had no path.
            profileService.createProfile(getString(R.string.application_default), name, description, avatar, avatarFile);

        } else {
            // Cancelling the dialog runs an empty listener, while the OK button dismisses it.
            DialogInterface.OnCancelListener onCancel = CreateProfileActivity::onIncompleteCancel;
            InfoDialog infoDialog = new InfoDialog(this);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.onboarding_profile);
            infoDialog.setOnCancelListener(onCancel);
            infoDialog.setup(Html.fromHtml(getString(R.string.create_profile_activity_incomplete_profile_message)), bitmap, getString(R.string.application_ok), infoDialog::dismiss);
            infoDialog.show();
        }
    }

    private static void onIncompleteCancel(DialogInterface dialogInterface) {
    }

    /**
     * When the content is at its tallest height, scrolls to the top and keeps the save button's
     * margin at its bottom. When the content has shrunk, scrolls toward the save button and moves
     * the margin to its top.
     */
    private void updateSaveMargins() {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) saveView.getLayoutParams();
        if (currentHeight >= maxHeight) {
            scrollView.smoothScrollTo(0, 0);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = (int) (100f * Theme.DISPLAY_RATIO);
        } else {
            // Scrolls to the save button's y plus its height, so its bottom edge comes into view.
            scrollView.smoothScrollTo(0, (int) (saveView.getY() + Theme.BUTTON_HEIGHT));
            layoutParams.topMargin = (int) (100f * Theme.DISPLAY_RATIO);
            layoutParams.bottomMargin = 0;
        }
    }

    /**
     * Only raises the save button to full opacity; nothing here lowers it again.
     */
    private void updateSaveAlpha() {

        if (!hasAvatar) {
            return;
        }

        saveView.setAlpha(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A non-null result means the picker holds a new selection, which restoreAvatar then reads
        // back.
        if (avatarPicker != null && avatarPicker.onActivityResult(requestCode, resultCode, data) != null) {
            restoreAvatar();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        if (avatarPicker != null) {
            avatarPicker.onSaveInstanceState(outState);
        }
        // Paired with the read in onCreate under the same key.
        outState.putBoolean("showOnboarding", onboardingShown);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.create_profile_menu, menu);

        // The onboarding item's title is copied into its custom action view, which is styled as
        // white toolbar text with right padding.
        MenuItem onboarding = menu.findItem(R.id.step_onboarding);
        String title = onboarding.getTitle().toString();
        TextView actionView = ((TextView) onboarding.getActionView());
        if (actionView != null) {
            actionView.setTypeface(Theme.FONT_REGULAR34.typeface);
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR34.size);
            actionView.setText(title);
            actionView.setTextColor(Color.WHITE);
            actionView.setPadding(0, 0, Theme.TOOLBAR_TEXT_PADDING, 0);
        }

        return true;
    }

    @Override
    public void onDestroy() {

        // profileService is always set in onCreate, so it is disposed without a null check; the
        // picker and super.onDestroy follow.
        profileService.dispose();

        if (avatarPicker != null) {
            avatarPicker.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view's window token works here; using nameEdit's hides the keyboard when the
            // screen is left.
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Shows the onboarding dialog on the first resume only; because the flag is saved across
        // recreation, a rotation does not repeat it.
        if (!onboardingShown) {
            onboardingShown = true;

            DialogInterface.OnCancelListener onCancel = CreateProfileActivity::onOnboardingCancel;
            InfoDialog infoDialog = new InfoDialog(this);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.onboarding_profile);
            infoDialog.setOnCancelListener(onCancel);
            infoDialog.setup(Html.fromHtml(getString(R.string.create_profile_activity_onboarding_message)), bitmap, getString(R.string.application_ok), infoDialog::dismiss);
            infoDialog.show();
        }
    }

    private static void onOnboardingCancel(DialogInterface dialogInterface) {
    }

    /**
     * Collects which of camera and storage appear in the given list and opens the picker with just
     * those. Other permissions in the list are ignored, and with neither present the
     * denied-permissions message is shown.
     */
    @Override
    public void onPermissionsResult(TwinmeActivity.Permission[] permissions) {

        boolean hasCamera = false;
        boolean hasStorage = false;
        for (TwinmeActivity.Permission permission : permissions) {

            switch (permission) {

                case CAMERA:
                    hasCamera = true;
                    break;

                case READ_EXTERNAL_STORAGE:
                    hasStorage = true;
                    break;

                default:
                    break;
            }
        }

        if (hasCamera || hasStorage) {
            avatarPicker.openPicker(hasCamera, hasStorage);

        } else {
            showMessage(getString(R.string.application_denied_permissions), 0, new TwinmeActivity.DialogAction(R.string.application_ok) {
            });
        }
    }

    //
    // Implement Profile handler
    //

    @Override
    public void onProfileCreated(@NonNull ContactListener contactListener) {

        // Clears the guard first, so if no twincode comes back the user can tap save again.
        saving = false;

        Twincode twincode = contactListener.getTwincode();
        if (twincode != null) {

            UUID profileId = twincode.getId();

            // Passes the profile name, the twincode id as a string and a first-invite flag, then
            // finishes, so going back does not return to this screen.
            Intent intent = new Intent(this, InvitationActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.ProfileName", contactListener.getName());
            intent.putExtra("org.evroren.device.android.twinme.TwincodeId", profileId.toString());
            intent.putExtra("org.evroren.device.android.twinme.IsFirstInvite", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onProfileError(@NonNull ProfileError profileError) {

        // Only re-enables saving; no message is shown here.
        saving = false;
    }
}
