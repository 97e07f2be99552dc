/*
 * Lets the user create a new profile from a typed name and a picked avatar. setupViews builds the
 * screen and decodes a default avatar bitmap, which is then used as a marker for "no image picked
 * yet". Tapping the avatar checks permissions and opens AvatarPicker, either at once or later from
 * onPermissionsResult. A picked image comes back through onActivityResult and replaces both the
 * avatar and the blurred background. The OK button runs submit through a one-shot guard: submit
 * checks the name and avatar, then hands them to ProfileService, whose callbacks close the screen
 * on success or re-arm the button on error.
 */
package org.evroren.twinme.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.UUID;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentLayoutHelper;

import models.ContactListener;
import models.ProfileError;
import unnamed.Theme;

import mobi.skred.app.R;

import services.ProfileService;
import org.evroren.twinme.utils.AvatarView;
import org.evroren.twinme.utils.DefaultProfileAvatarView;
import helpers.AvatarPicker;
import org.evroren.twinme.utils.RoundedButton;
import org.evroren.twinme.utils.RoundedView;
import unnamed.TwinmeActivity;

public class AddProfileActivity extends TwinmeActivity implements ProfileService.ProfileObserver {

    /**
     * Blocks double submission: after the first click, later clicks are ignored until reset()
     * runs. That happens on a failed check in submit and in onProfileError; on success the
     * activity finishes instead.
     */
    private class OkClickListener implements View.OnClickListener {

        private boolean clicked = false;

        void reset() {

            clicked = false;
        }

        @Override
        public void onClick(View view) {
            if (clicked) {

                return;
            }

            clicked = true;
            submit();
        }
    }

    /**
     * Parsed once when the class loads; hintColor is used for the name field's hint and darkColor
     * as the OK button's second text colour.
     */
    private static final int hintColor = Color.parseColor("#bdbdbd");
    private static final int darkColor = Color.parseColor("#002234");

    public AvatarPicker imagePicker;
    public ImageView avatarPlaceholder;
    private AvatarView avatarView;
    private DefaultProfileAvatarView defaultAvatarView;
    public Bitmap avatar;
    /**
     * Decoded once in setupViews and kept as a reference marker. submit compares avatar against it
     * by identity (==), so while avatar still points at this object no image has been picked.
     */
    private Bitmap defaultAvatar;
    public EditText nameView;
    private AddProfileActivity.OkClickListener okClickListener;
    private ProfileService profileService;
    private ImageView backgroundView;

    // State of the creation that the picker, the overlays and the space presenter share.
    public Object pendingRequest;
    public boolean saving, startNext, inviteContact, showSubscription;
    public UUID profileId;
    public String invitationLink;
    public Bitmap largeAvatar;
    public File avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupViews();

        // setupViews must run first so that imagePicker and the views exist. After the activity is
        // recreated, the picker restores its selection, and a restored bitmap replaces the default
        // avatar so submit accepts it.
        if (savedInstanceState != null && imagePicker != null) {

            imagePicker.onRestoreInstanceState(savedInstanceState);
            Bitmap restored = imagePicker.getSelectedBitmap();
            if (restored != null) {
                avatar = restored;
                updateViews();
            }
        }

        // The service reports back through onProfileCreated and onProfileError, and onDestroy
        // disposes it.
        profileService = new ProfileService(this, getTwinmeContext(), this);
    }

    @Override
    protected void onDestroy() {

        profileService.dispose();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (imagePicker != null) {

            imagePicker.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (imagePicker == null) {

            return;
        }

        // The picker's bitmap is read only when its onActivityResult returns non-null; otherwise
        // img stays null and the current avatar and background are kept.
        Bitmap img = imagePicker.onActivityResult(requestCode, resultCode, data) != null ? imagePicker.getSelectedBitmap() : null;
        if (img != null) {
            avatar = img;
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageBitmap(avatar);
            defaultAvatarView.setVisibility(View.GONE);
            avatarPlaceholder.setVisibility(View.GONE);
            // The background shows a blurred copy of the chosen avatar.
            backgroundView.setImageBitmap(Theme.blurBitmap(avatar));
        }
    }

    /**
     * Shows the picked avatar in place of the default one.
     */
    public void updateViews() {

        avatarView.setVisibility(View.VISIBLE);
        avatarView.setImageBitmap(avatar);
        defaultAvatarView.setVisibility(View.GONE);
        avatarPlaceholder.setVisibility(View.GONE);
        backgroundView.setImageBitmap(Theme.blurBitmap(avatar));
    }

    /**
     * An overlay was removed: the bars go back to the screen's colours.
     */
    public void hideOverlay() {

        // Restores the bars to the theme's base and navigation colours.
        setBarColors(Theme.baseColor, Theme.navigationBarColor);
    }

    @Override
    public void onProfileCreated(@NonNull ContactListener contactListener) {

        // Creation succeeded and the screen closes, so the OK guard is not reset here.
        finish();
    }

    @Override
    public void onProfileError(@NonNull ProfileError profileError) {

        // Re-arms the OK button so the user can try again after a failed creation.
        okClickListener.reset();
    }

    //
    // Private methods
    //

    private void setupViews() {

        setContentView(R.layout.add_profile_activity);

        View contentView = findViewById(R.id.add_profile_activity_container);
        // Clears the container's background so the blurred backgroundView behind it shows through.
        contentView.setBackgroundResource(0);

        backgroundView = (ImageView) findViewById(R.id.add_profile_activity_background_view);

        // Keeps the keyboard hidden when the screen opens; it appears only once the name field is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView titleView = (TextView) findViewById(R.id.add_profile_activity_title_view);
        titleView.setTypeface(Theme.FONT_PRIMARY.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_PRIMARY.size);
        titleView.setTextColor(Color.BLACK);

        RoundedView nameBackgroundView = (RoundedView) findViewById(R.id.add_profile_activity_name_background_view);
        nameBackgroundView.setColor(Color.WHITE);

        TextView backLabelView = (TextView) findViewById(R.id.edit_contact_identity_activity_back_label_view);
        backLabelView.setTypeface(Theme.FONT_PRIMARY.typeface);
        backLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_PRIMARY.size);
        backLabelView.setTextColor(Color.BLACK);

        View backView = findViewById(R.id.add_profile_activity_back_view);
        backView.setOnClickListener(v -> finish());

        imagePicker = new AvatarPicker(this);

        avatarPlaceholder = (ImageView) findViewById(R.id.add_profile_activity_avatar_placeholder);

        defaultAvatarView = (DefaultProfileAvatarView) findViewById(R.id.add_profile_activity_default_avatar_view);

        avatarView = (AvatarView) findViewById(R.id.add_profile_activity_avatar_view);

        View avatarContainerView = findViewById(R.id.add_profile_activity_avatar_selectable_view);
        // The picker opens here only when checkPermissions returns true at once. Otherwise the
        // answer arrives in onPermissionsResult, which opens the picker with only the granted
        // sources.
        avatarContainerView.setOnClickListener((l) -> {

            if (checkPermissions(new TwinmeActivity.Permission[]{
                    TwinmeActivity.Permission.CAMERA,
                    TwinmeActivity.Permission.READ_EXTERNAL_STORAGE})) {

                imagePicker.openPicker(true, true);
            }
        });

        defaultAvatar =  BitmapFactory.decodeResource(getResources(), R.drawable.add_image_avatar);
        // avatar starts as the marker bitmap, so submitting before picking an image fails the
        // avatar check.
        avatar = defaultAvatar;
        avatarView.setImageBitmap(avatar);

        nameView = (EditText) findViewById(R.id.add_profile_activity_name_view);
        nameView.setTypeface(Theme.FONT_PRIMARY.typeface);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_PRIMARY.size);
        nameView.setHintTextColor(hintColor);

        View userView = findViewById(R.id.add_profile_activity_user_view);
        userView.setVisibility(View.GONE);

        // Use the same percent margin on both sides of the name field.
        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = ((PercentLayoutHelper.PercentLayoutParams) nameView.getLayoutParams()).getPercentLayoutInfo();
        percentLayoutInfo.leftMarginPercent = percentLayoutInfo.rightMarginPercent;

        RoundedButton okView = (RoundedButton) findViewById(R.id.add_profile_activity_ok_view);
        okView.setTypeface(Theme.FONT_LABEL.typeface);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_LABEL.size);
        okView.setShadowLayer(Theme.BUTTON_SHADOW_RADIUS, Theme.BUTTON_SHADOW_DX, Theme.BUTTON_SHADOW_DY, Theme.BUTTON_SHADOW_COLOR);
        okView.applyTextColors(Color.WHITE, darkColor);

        okClickListener = new AddProfileActivity.OkClickListener();
        okView.setOnClickListener(okClickListener);

        progressBar = (ProgressBar) findViewById(R.id.add_profile_activity_progress_bar);
    }

    private void submit() {

        // Trimmed, so a name made only of spaces counts as empty.
        String name = nameView.getText().toString().trim();

        // Both failure branches reset the guard before showing their message; without that the OK
        // button would stay dead after one rejected attempt. A picked image always differs from
        // defaultAvatar by identity, so the second branch fires only while nothing has been
        // picked.
        if (name.isEmpty()) {

            okClickListener.reset();
            showMessage(getString(R.string.application_profile_name_not_defined), 0L, new TwinmeActivity.DialogAction(R.string.application_ok));
        } else if (avatar == defaultAvatar) {

            okClickListener.reset();
            showMessage(getString(R.string.application_profile_avatar_not_defined), 0L, new TwinmeActivity.DialogAction(R.string.application_ok));
        } else {

            // The guard stays set until the service reports an error or success, so repeated taps
            // cannot create a second profile.
            profileService.createProfile(name, avatar);
        }
    }

    @Override
    public void onPermissionsResult(TwinmeActivity.Permission[] grantedPermissions) {

        // Either permission is enough to open the picker. For example, if only CAMERA is granted,
        // the loop leaves hasReadExternalStoragePermission false and the picker opens with
        // openPicker(true, false).
        boolean hasCameraPermission = false;
        boolean hasReadExternalStoragePermission = false;

        for (TwinmeActivity.Permission permission : grantedPermissions) {

            switch (permission) {
                case CAMERA:
                    hasCameraPermission = true;
                    break;
                case READ_EXTERNAL_STORAGE:
                    hasReadExternalStoragePermission = true;
                    break;
                default:
                    break;
            }
        }

        // Only when neither permission is granted is the denial message shown, and the picker
        // stays closed.
        if (!hasCameraPermission && !hasReadExternalStoragePermission) {

            showMessage(getString(R.string.application_denied_permissions), 0L,
                    new TwinmeActivity.DialogAction(R.string.application_ok) {
                    });
        } else {

            imagePicker.openPicker(hasCameraPermission, hasReadExternalStoragePermission);
        }
    }
}
