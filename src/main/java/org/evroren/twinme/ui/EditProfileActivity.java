package org.evroren.twinme.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import helpers.AvatarPicker;

import java.io.File;
import java.util.UUID;

import models.ContactListener;
import models.ProfileError;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import services.ProfileService;
import unnamed.AbstractScrollActivity;
import unnamed.AppSettings;
import unnamed.EditProfileClickListener;
import unnamed.ImageData;
import unnamed.ProfileFactory;
import unnamed.Space;
import unnamed.StringUtils;
import unnamed.TaggedCallback;

/**
 * Edits a profile's avatar, name and description.
 */
public class EditProfileActivity extends AbstractScrollActivity implements ProfileService.ProfileObserver {

    public static final int DESIGN_VERSION = 1;
    public static int defaultMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile_activity);

        Toolbar toolbar = findViewById(R.id.edit_profile_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.edit_profile_activity_title);
        scrollView = findViewById(R.id.edit_profile_activity_scroll_view);
        photoPicker = new AvatarPicker(this);
        contentView = findViewById(R.id.edit_profile_activity_content_view);
        previewView = findViewById(R.id.edit_profile_activity_avatar_view);
        nameView = findViewById(R.id.edit_profile_activity_name_view);
        firstEditText = nameView;
        descriptionView = findViewById(R.id.edit_profile_activity_description_view);
        secondEditText = descriptionView;
        bottomView = findViewById(R.id.edit_profile_activity_save_view);
        bottomView.setOnClickListener(new EditProfileClickListener(this, (byte) 2));
        previewView.setOnClickListener(new EditProfileClickListener(this, (byte) 0));
        updateModeView = findViewById(R.id.edit_profile_activity_update_mode_view);
        updateModeView.setOnClickListener(new EditProfileClickListener(this, (byte) 1));
        refreshSettings();
        currentAvatar = getTwinmeContext().getDefaultAvatar();
        previewView.setImageBitmap(currentAvatar);
        profileService = new ProfileService(this, getTwinmeContext(), this);

        // The profile is named by its id, or by the space that shows it; a space without a
        // profile gets a new one.
        UUID profileId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ProfileId"));
        UUID spaceId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.SpaceId"));
        if (profileId != null) {
            getTwinmeContext().loadObject(profileId, ProfileFactory.DESCRIPTOR.uuid, (errorCode, result) -> runOnUiThread(() -> showProfile(result)));
        } else if (spaceId != null) {
            getTwinmeContext().getSpace(spaceId, (errorCode, result) -> runOnUiThread(() -> {
                if (!(result instanceof Space)) {
                    finish();
                    return;
                }
                space = (Space) result;
                if (space.getProfile() != null) {
                    showProfile(space.getProfile());
                }
            }));
        } else {
            finish();
        }
    }

    // Takes the new avatar; the picked file, the avatar made from it and its dark-mode form.
    public AvatarPicker photoPicker;
    public File avatarFile;
    public Bitmap avatarBitmap;
    public Bitmap customAvatar;

    /**
     * The save view's state: it saves once until the service answers; the profile's avatar kept
     * when no other is picked; the setting that the update-mode menu shows; in create mode the
     * screen gives the values back to its caller.
     */
    public boolean canSave = true;
    public boolean createMode;
    public Bitmap currentAvatar;
    public final AppSettings.Choice settingsHelper = AppSettings.profileUpdateMode;
    public ProfileService profileService;

    @Override
    public void onDestroy() {
        super.onDestroy();

        profileService.dispose();
    }

    /**
     * The avatar is picked in the gallery.
     */
    public void showAvatarOptions() {
        photoPicker.openPicker(false, true);
    }

    /**
     * A profile needs a name.
     */
    public boolean validateName() {
        return !StringUtils.getTrimmedText(nameView).isEmpty();
    }

    @Override
    public void onProfileCreated(@NonNull ContactListener contactListener) {
        finish();
    }

    @Override
    public void onProfileUpdated(@NonNull ImageData profile) {
        finish();
    }

    @Override
    public void onProfileError(@NonNull ProfileError profileError) {
        canSave = true;
    }

    /**
     * A picked photo becomes the avatar once it is processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        photoPicker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            photoPicker.loadImage(new TaggedCallback(this, (byte) 19)::onImageProcessed);
        }
    }

    /** The field of the profile's name. */
    public EditText nameView;

    /** The row that shows the profile update mode and opens its menu. */
    public TextView updateModeView;

    /**
     * Reads again the profile update mode that the settings menu changed, and shows it on its row.
     */
    public void refreshSettings() {
        defaultMode = AppSettings.profileUpdateMode.getValue();
        updateModeView.setText(getResources().getStringArray(R.array.menu_select_value_view_profile_update)[defaultMode]);
    }

    /** The field of the description, the profile edited (or the space to give one) and its first values. */
    public EditText descriptionView;
    public ImageData profile;
    public Space space;
    public String originalName;
    public String originalDescription;

    /** Shows the name, description and avatar of the loaded profile; a profile that is gone closes the screen. */
    public void showProfile(Object result) {
        if (!(result instanceof ImageData)) {
            finish();
            return;
        }
        profile = (ImageData) result;
        originalName = profile.getName();
        originalDescription = profile.description == null ? "" : profile.description.toString();
        nameView.setText(originalName);
        descriptionView.setText(originalDescription);
        profileService.loadImageOf(profile, image -> {
            if (image != null) {
                currentAvatar = (Bitmap) image;
                previewView.setImageBitmap(currentAvatar);
            }
        });
    }

    /** Shows the avatar just picked. */
    @Override
    public void refreshViews() {
        if (avatarBitmap != null) {
            previewView.setImageBitmap(avatarBitmap);
        }
    }
}
