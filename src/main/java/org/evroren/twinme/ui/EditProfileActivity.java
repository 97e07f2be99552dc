package org.evroren.twinme.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import helpers.AvatarPicker;

import java.io.File;

import mobi.skred.app.R;
import unnamed.AbstractScrollActivity;
import unnamed.AppSettings;
import unnamed.TaggedCallback;

/**
 * Edits a profile's avatar, name and description.
 */
public class EditProfileActivity extends AbstractScrollActivity {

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
    }

    // Takes the new avatar; the picked file, the avatar made from it and its dark-mode form.
    public AvatarPicker photoPicker;
    public File avatarFile;
    public Bitmap avatarBitmap;
    public Bitmap customAvatar;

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

    /**
     * Reads again the profile update mode that the settings menu changed.
     */
    public void refreshSettings() {
        defaultMode = AppSettings.profileUpdateMode.getValue();
    }
}
