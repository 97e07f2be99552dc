/*
 * Edits the local name and avatar given to one contact. onCreate reads the contact's id from the
 * intent, builds the views, restores any avatar picked before the activity was recreated, and asks
 * ContactService for the contact. onContactLoaded closes the screen for an invalid contact;
 * otherwise it fills in the name and avatar through showContactInfo. Save starts dimmed with no
 * listener, and enableSave switches it on after a text change or a newly picked avatar. save
 * compares the edits with the loaded values and calls updateContact, and onSaved or onDeleted
 * closes the screen.
 */
package org.evroren.twinme.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.UUID;

import unnamed.Contact;
import unnamed.RoundedBitmapTransform;
import unnamed.Theme;

import mobi.skred.app.R;

import unnamed.ContactService;
import org.evroren.twinme.utils.CircularImageView;
import helpers.AvatarPicker;
import unnamed.TwinmeActivity;

public class EditContactIdentityActivity extends TwinmeActivity implements ContactService.ContactServiceObserver {

    private AvatarPicker imagePicker;
    /**
     * The name before editing: the contact's identity name, or the application default. save
     * compares the field against it to detect a change.
     */
    private String contactName;
    private CircularImageView avatarView;
    /**
     * avatar holds the current identity avatar (or the default one), while newAvatar stays null
     * until the user picks an image. Only a non-null newAvatar counts as a changed avatar.
     */
    private Bitmap avatar;
    private Bitmap newAvatar;
    private EditText nameView;
    /**
     * Set at the end of setupViews; until then showContactInfo returns without touching the views.
     */
    private boolean loaded = false;
    /**
     * Makes enableSave idempotent, so the save listener is attached once however many text changes
     * or avatar updates call it.
     */
    private boolean listenerAdded = false;
    private View saveView;
    private TextView saveLabel;
    private ContactService contactService;
    private Contact contact;
    private UUID contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String intentContactId = getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId");
        if (intentContactId != null) {
            // Without the extra, contactId stays null and is still passed to getContact. A
            // malformed string makes UUID.fromString throw IllegalArgumentException.
            contactId = UUID.fromString(intentContactId);
        }

        setupViews();

        // A restored pick is drawn at once, and because newAvatar is non-null, updateAvatar also
        // enables save.
        if (savedInstanceState != null && imagePicker != null) {

            imagePicker.onRestoreInstanceState(savedInstanceState);
            newAvatar = imagePicker.getSelectedBitmap();
            if (newAvatar != null) {

                updateAvatar();
            }
        }

        contactService = new ContactService(this, getTwinmeContext(), this);
        // The contact comes back through onContactLoaded, which fills in the fields.
        contactService.getContact(contactId);
    }

    @Override
    protected void onDestroy() {

        contactService.dispose();
        if (imagePicker != null) {
            imagePicker.dispose();
        }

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
    public void onContactLoaded(Contact contact) {

        this.contact = contact;

        // An invalid contact closes the screen before anything is shown.
        if (!contact.isValid()) {

            finish();
        } else {

            // A missing identity name or avatar falls back to the application's defaults, so both
            // fields are non-null when showContactInfo runs.
            this.contactName = contact.getIdentityName();
            if (this.contactName == null) {

                this.contactName = getTwinmeApplication().getDefaultName();
            }

            this.avatar = contact.getIdentityAvatar();
            if (this.avatar == null) {

                this.avatar = getTwinmeApplication().getDefaultAvatar();
            }
            showContactInfo();
        }
    }

    @Override
    public void onSaved(Contact contact) {

        finish();
    }

    @Override
    public void onDeleted() {

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (imagePicker == null) {

            return;
        }

        // The bitmap is taken only when the picker handled the result. updateAvatar runs in both
        // cases and redraws whichever avatar is current.
        Bitmap img = imagePicker.onActivityResult(requestCode, resultCode, data) != null ? imagePicker.getSelectedBitmap() : null;
        if (img != null) {
            newAvatar = img;
        }

        updateAvatar();
    }

    @Override
    public void onPermissionsResult(TwinmeActivity.Permission[] grantedPermissions) {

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

        // Only when neither permission is granted is the denial message shown; otherwise the
        // picker opens with just the granted sources.
        if (!hasCameraPermission && !hasReadExternalStoragePermission) {

            showMessage(getString(R.string.application_denied_permissions), 0L,
                    new TwinmeActivity.DialogAction(R.string.application_ok) {
                    });
        } else {

            imagePicker.openPicker(hasCameraPermission, hasReadExternalStoragePermission);
        }
    }

    //
    // Private methods
    //

    private void save() {

        // Checks that a contact has been loaded before save reads it.
        getTwinmeContext().assertNotNull("EditContactIdentityA...", contact);

        String newContactName = nameView.getText().toString().trim();
        if (newContactName.isEmpty()) {
            newContactName = null;
        }

        // For example, field "Bob" with contactName "Bob" gives nameChanged false, while a cleared
        // field makes newContactName null.
        boolean nameChanged = (newContactName == null ? this.contactName != null : !newContactName.equals(this.contactName));
        boolean avatarChanged = newAvatar != null;

        // Closes without saving when the contact has no name, the field is empty, or nothing
        // changed. Picking a new avatar while clearing the name therefore also closes without
        // saving.
        if (contact.getName() == null || newContactName == null || (!nameChanged && !avatarChanged)) {
            finish();
            return;
        }

        // The contact's own name and description pass through unchanged; only the identity name
        // and avatar are replaced. newAvatar is null when only the name changed.
        contactService.updateContact(contact, contact.getName(), contact.getDescription(), newContactName, newAvatar);
    }

    private void enableSave() {

        if (listenerAdded) {
            return;
        }

        listenerAdded = true;

        // Each listener has its own clicked flag, and since this runs once, save can run only once
        // per screen.
        saveView.setOnClickListener(new SaveClickListener());
        // Full opacity shows save as enabled; setupViews starts it at half opacity.
        saveLabel.setAlpha(1.0f);
    }

    private void setupViews() {

        setContentView(R.layout.edit_contact_identity_activity);

        setupBackground(R.id.edit_contact_identity_activity_background_view);

        TextView backLabelView = (TextView) findViewById(R.id.edit_contact_identity_activity_back_label_view);
        backLabelView.setTypeface(Theme.FONT_PRIMARY.typeface);
        backLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_PRIMARY.size);
        backLabelView.setTextColor(Theme.FONT_COLOR);

        View backView = findViewById(R.id.edit_contact_identity_activity_back_clickable_view);
        backView.setOnClickListener(v -> navigateBack());

        TextView titleView = (TextView) findViewById(R.id.edit_contact_identity_activity_title_view);
        titleView.setTypeface(Theme.FONT_SECONDARY.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SECONDARY.size);
        titleView.setTextColor(Theme.FONT_COLOR);

        saveLabel = (TextView) findViewById(R.id.edit_contact_identity_activity_save_label_view);
        saveLabel.setTypeface(Theme.FONT_ACTION.typeface);
        saveLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_ACTION.size);
        saveLabel.setTextColor(Theme.ACTION_COLOR);
        // Half opacity and no listener on saveView: save starts disabled until enableSave runs.
        saveLabel.setAlpha(0.5f);

        saveView = findViewById(R.id.edit_contact_identity_activity_save_clickable_view);

        imagePicker = new AvatarPicker(this);

        View avatarContainerView = findViewById(R.id.edit_contact_identity_activity_avatar_clickable_view);
        avatarContainerView.setOnClickListener((l) -> {

            if (checkPermissions(new TwinmeActivity.Permission[]{
                    TwinmeActivity.Permission.CAMERA,
                    TwinmeActivity.Permission.READ_EXTERNAL_STORAGE})) {

                imagePicker.openPicker(true, true);
            }
        });

        avatarView = (CircularImageView) findViewById(R.id.edit_contact_identity_activity_avatar_view);

        View nameContainerView = findViewById(R.id.edit_contact_identity_activity_name_view_container);
        nameContainerView.setBackgroundColor(Theme.FIELD_BACKGROUND_COLOR);

        TextView nameLabelView = (TextView) findViewById(R.id.edit_contact_identity_activity_name_label_view);
        nameLabelView.setTypeface(Theme.FONT_LABEL.typeface);
        nameLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_LABEL.size);

        nameView = (EditText) findViewById(R.id.edit_contact_identity_activity_name_view);
        nameView.setTypeface(Theme.FONT_SECONDARY.typeface);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SECONDARY.size);

        progressBar = (ProgressBar) findViewById(R.id.edit_contact_identity_activity_progress_bar);

        // Marks the views as ready for showContactInfo.
        loaded = true;
    }

    private void showContactInfo() {

        if (!loaded || contact == null) {

            return;
        }

        updateAvatar();

        // An empty field, as on first load, is prefilled with the name. A field that already holds
        // text, such as text kept across recreation, enables save instead.
        if (this.contactName != null) {
            if (nameView.getText().toString().isEmpty()) {
                nameView.append(contactName);
            } else {
                enableSave();
            }
            // The hint still shows the original name if the user clears the field.
            nameView.setHint(contactName);
        } else {
            nameView.setHint(R.string.application_unknown_name);
        }

        // The watcher is added after the prefill, so filling in the field does not enable save;
        // only later edits do.
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not interested
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not interested
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSave();
            }
        });
    }

    private void updateAvatar() {

        Bitmap bitmap;
        // A newly picked avatar wins and also enables save; otherwise the loaded avatar is drawn,
        // and the application default is used if neither is set.
        if (newAvatar != null) {
            enableSave();
            bitmap = newAvatar;
        } else if (avatar != null) {
            bitmap = avatar;
        } else {
            bitmap = getTwinmeApplication().getDefaultAvatar();
        }

        // Drawn rounded with the radius from Theme.avatar.
        avatarView.setImageData(this, Theme.avatar, new RoundedBitmapTransform(bitmap, Theme.avatar.radius));
    }

    private class SaveClickListener implements View.OnClickListener {

        /**
         * A one-shot guard that is never reset: after the first tap, save either finishes the
         * screen or waits for onSaved, and later taps do nothing.
         */
        private boolean clicked = false;

        @Override
        public void onClick(View view) {
            if (clicked) {

                return;
            }

            clicked = true;
            save();
        }
    }
}
