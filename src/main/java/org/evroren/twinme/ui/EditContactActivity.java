/*
 * Edits one contact's name, description and avatar. onCreate reads a contact id from the intent,
 * builds and themes every view, then creates a ContactEditor and hands itself over as the
 * BitmapTarget. When the contact and its bitmap arrive, onBitmapLoaded or onBitmapFailed fills the
 * fields, the counters and the avatar. The viewReady flag keeps layout and colour refreshes from
 * touching views before onCreate has assigned them. The save button starts dimmed and is
 * brightened once by enableSaveButton. onDestroy disposes the loader if one was created.
 */
package org.evroren.twinme.ui;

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

import java.util.Locale;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import unnamed.BitmapTarget;
import unnamed.Contact;
import unnamed.ConfirmDialogClickListener;
import unnamed.ContactEditor;
import unnamed.DrawableUtils;
import unnamed.EditContactClickListener;
import unnamed.EditContactTextWatcher;
import org.evroren.evroren.util.UuidUtils;
import unnamed.FocusChangeListener;
import unnamed.AbstractScrollActivity;
import unnamed.KeyboardAwareActivity;
import unnamed.ScrollSyncListener;
import unnamed.StringUtils;
import unnamed.Theme;

/**
 * Activity to handle the edition of a contact (name, image and description).
 */
public class EditContactActivity extends AbstractScrollActivity implements BitmapTarget {

    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    /**
     * Created only after the intent's id parses to a non-null UUID, so it stays null when onCreate
     * finishes early; onDestroy checks for that.
     */
    @Nullable
    public ContactEditor contactLoadTask;

    /**
     * Set to true only after every view field below is assigned; onLayoutChanged,
     * refreshDisplayConfig and onBitmapLoaded skip view work while it is false.
     */
    public boolean viewReady = false;
    /**
     * Taken from the contact's own description, or from the peer's description when that is null;
     * when both are null it keeps whatever value it already had.
     */
    @Nullable
    public String contactDescription;
    @Nullable
    public String contactName;
    /**
     * A one-way latch: enableSaveButton sets it, and nothing in this class clears it.
     */
    public boolean saveEnabled = false;
    public boolean contactModified = false;
    /**
     * The bitmap last put in previewView, written by both onBitmapLoaded and showBitmap.
     */
    @Nullable
    public Bitmap avatar;
    @Nullable
    public Contact contact;

    @Nullable
    public TextView titleView;
    @Nullable
    public TextView saveTitleView;
    @Nullable
    public TextView removeLabelView;

    /**
     * Kept as a field so each valid contact delivered to onBitmapLoaded can reset its handled
     * flag.
     */
    public ConfirmDialogClickListener removeClickListener;

    //
    // Override Activity Methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyImmersiveStatusBar();

        // Get the contact Id from the intent
        final Intent intent = getIntent();
        // The parsed id is not checked here; the null check waits until the whole layout is built,
        // so viewReady is already true if the activity finishes.
        final String contactId = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        final UUID contactUUID = UuidUtils.parse(contactId);

        applyTheme(application);

        setContentView(R.layout.edit_contact_activity);

        setTitle(getString(R.string.application_name));
        setLoadingVisible(false);
        setupBackButton(true);
        setBackgroundColorValue(Theme.backgroundColor);
        observeState(R.id.edit_contact_activity_layout);

        previewView = findViewById(R.id.edit_contact_activity_avatar_view);
        previewView.getLayoutParams().width = Theme.avatarWidth;
        previewView.getLayoutParams().height = Theme.avatarHeight;

        View backClickableView = findViewById(R.id.edit_contact_activity_back_clickable_view);
        backClickableView.setOnClickListener(new EditContactClickListener(this, (byte) 0));
        backClickableView.getLayoutParams().height = Theme.backButtonHeight;
        ((ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams()).leftMargin = Theme.backButtonLeftMargin;
        ((ViewGroup.MarginLayoutParams) backClickableView.getLayoutParams()).topMargin = Theme.backButtonTopMargin;

        RoundedView backView = findViewById(R.id.edit_contact_activity_back_rounded_view);
        backView.setColor(Theme.backButtonColor);

        scrollView = findViewById(R.id.edit_contact_activity_scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (byte) 3));
        contentView = findViewById(R.id.edit_contact_activity_content_view);

        contentView.setOnClickListener(new EditContactClickListener(this, (byte) 1));

        View editAvatarClickableView = findViewById(R.id.edit_contact_activity_edit_avatar_clickable_view);
        // The clickable area's height is the maximum sheet height less the theme's top offset.
        editAvatarClickableView.getLayoutParams().height = KeyboardAwareActivity.maxSheetHeight - Theme.sheetTopOffset;

        View slideMarkView = findViewById(R.id.edit_contact_activity_slide_mark_view);
        slideMarkView.getLayoutParams().width = Theme.slideMarkWidth;
        slideMarkView.getLayoutParams().height = Theme.slideMarkHeight;
        final GradientDrawable slideMarkDrawable = DrawableUtils.createGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, slideMarkDrawable, 0);
        slideMarkView.setBackground(slideMarkDrawable);
        ((ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(
                Theme.slideMarkHeight / 2f, Resources.getSystem().getDisplayMetrics().density, slideMarkDrawable, slideMarkView)).topMargin = Theme.slideMarkTopMargin;

        titleView = findViewById(R.id.edit_contact_activity_title_view);
        Theme.updateTextFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.textColor);

        View contentHeaderView = findViewById(R.id.edit_contact_activity_content_header_view);
        ((ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams()).topMargin = Theme.contentHeaderTopMargin;

        View nameContentView = findViewById(R.id.edit_contact_activity_name_content_view);

        float density = Resources.getSystem().getDisplayMetrics().density;
        // The radius is 11 dp in pixels: on a density of 2.0 it is 22 px. RoundRectShape reads the
        // eight values as x/y pairs for the four corners, and the null inner arguments give a
        // solid shape.
        float radius = 11f * density;
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        // Each field and the save button get their own ShapeDrawable, because each carries its own
        // Paint colour; only the radii array is shared.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        ViewGroup.LayoutParams nameParams = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.fieldBackgroundColor, nameContentView, shapeDrawable);
        nameParams.width = Theme.fieldWidth;
        nameParams.height = Theme.fieldHeight;
        ((ViewGroup.MarginLayoutParams) nameContentView.getLayoutParams()).topMargin = (int) (40 * Theme.designRatio);

        firstEditText = findViewById(R.id.edit_contact_activity_name_view);
        Theme.updateEditTextFont(firstEditText, Theme.editTextFont);
        firstEditText.setTextColor(Theme.editTextColor);
        firstEditText.setHintTextColor(Theme.placeholderColor);
        // The name is capped at 32 characters, the same limit used by the counter text and by the
        // truncation in onBitmapLoaded.
        firstEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(32) });
        firstEditText.setOnFocusChangeListener(new FocusChangeListener(this, (byte) 0));

        titleText = findViewById(R.id.edit_contact_activity_counter_name_view);
        Theme.updateTextFont(titleText, Theme.counterFont);
        titleText.setTextColor(Theme.textColor);
        // The counter shows 0/32 until a loaded contact supplies the real length.
        titleText.setText(String.format(Locale.getDefault(), "0/%d", 32));
        ((ViewGroup.MarginLayoutParams) titleText.getLayoutParams()).topMargin = (int) (2 * Theme.designRatio);

        View descriptionContentView = findViewById(R.id.edit_contact_activity_description_content_view);
        shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        ViewGroup.LayoutParams descriptionParams = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.fieldBackgroundColor, descriptionContentView, shapeDrawable);
        descriptionParams.width = Theme.fieldWidth;
        descriptionParams.height = Theme.descriptionFieldHeight;
        ((ViewGroup.MarginLayoutParams) descriptionContentView.getLayoutParams()).topMargin = (int) (44 * Theme.designRatio);

        secondEditText = findViewById(R.id.edit_contact_activity_description_view);
        Theme.updateEditTextFont(secondEditText, Theme.editTextFont);
        secondEditText.setTextColor(Theme.editTextColor);
        secondEditText.setHintTextColor(Theme.placeholderColor);
        // The description is capped at 128 characters, matching its counter's denominator.
        secondEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(128) });
        secondEditText.setOnFocusChangeListener(new FocusChangeListener(this, (byte) 1));

        subtitleText = findViewById(R.id.edit_contact_activity_counter_description_view);
        Theme.updateTextFont(subtitleText, Theme.counterFont);
        subtitleText.setTextColor(Theme.textColor);
        subtitleText.setText(String.format(Locale.getDefault(), "0/%d", 128));
        ((ViewGroup.MarginLayoutParams) subtitleText.getLayoutParams()).topMargin = (int) (2 * Theme.designRatio);

        bottomView = findViewById(R.id.edit_contact_activity_save_view);
        bottomView.setOnClickListener(new EditContactClickListener(this, (byte) 2));
        // Half alpha marks the button as not yet enabled; enableSaveButton raises it to full
        // opacity.
        bottomView.setAlpha(0.5f);
        shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setColor(Theme.saveButtonColor);
        bottomView.setBackground(shapeDrawable);
        bottomView.getLayoutParams().width = Theme.fieldWidth;
        bottomView.getLayoutParams().height = Theme.fieldHeight;
        ((ViewGroup.MarginLayoutParams) bottomView.getLayoutParams()).topMargin = (int) (40 * Theme.designRatio);

        saveTitleView = findViewById(R.id.edit_contact_activity_save_title_view);
        Theme.updateTextFont(saveTitleView, Theme.buttonFont);
        saveTitleView.setTextColor(Color.WHITE);

        View removeView = findViewById(R.id.edit_contact_activity_remove_view);
        // The assignment inside the call keeps a reference to the listener for onBitmapLoaded.
        removeView.setOnClickListener(removeClickListener = new ConfirmDialogClickListener(this, (byte) 3));
        removeView.getLayoutParams().height = Theme.fieldHeight;

        removeLabelView = findViewById(R.id.edit_contact_activity_remove_label_view);
        Theme.updateTextFont(removeLabelView, Theme.removeFont);
        removeLabelView.setTextColor(Theme.deleteColor);

        loadingIndicator = findViewById(R.id.edit_contact_activity_progress_bar);
        // This is set before the id check below, so it stays true even when the activity is about
        // to finish.
        viewReady = true;

        // Returning before the ContactEditor is created leaves contactLoadTask null, which
        // onDestroy handles.
        if (contactUUID == null) {
            finish();
            return;
        }

        // Load the contact to edit
        contactLoadTask = new ContactEditor(this, services, this, contactUUID);
    }

    /**
     * Called before the activy is destroyed.
     */
    @Override
    public final void onDestroy() {
        // The task is null when onCreate finished early on a missing id.
        if (contactLoadTask != null) {
            contactLoadTask.dispose();
        }

        super.onDestroy();
    }

    //
    // KeyboardAwareActivity methods
    //

    @Override
    public final void onLayoutChanged() {
        // Fonts are applied to view fields that onCreate assigns, so nothing runs before they
        // exist.
        if (!viewReady) {
            return;
        }

        Theme.updateTextFont(titleView, Theme.titleFont);
        Theme.updateEditTextFont(firstEditText, Theme.editTextFont);
        Theme.updateTextFont(titleText, Theme.counterFont);
        Theme.updateEditTextFont(secondEditText, Theme.editTextFont);
        Theme.updateTextFont(subtitleText, Theme.counterFont);
        Theme.updateTextFont(saveTitleView, Theme.buttonFont);
        Theme.updateTextFont(removeLabelView, Theme.removeFont);
    }

    @Override
    public final void refreshDisplayConfig() {
        // The superclass refresh runs first, before the guard, so it happens even while views are
        // not ready.
        super.refreshDisplayConfig();

        if (!viewReady) {
            return;
        }

        // Only colours are reapplied here; fonts are reapplied in onLayoutChanged.
        titleView.setTextColor(Theme.textColor);
        firstEditText.setTextColor(Theme.editTextColor);
        firstEditText.setHintTextColor(Theme.placeholderColor);
        titleText.setTextColor(Theme.textColor);
        secondEditText.setTextColor(Theme.editTextColor);
        secondEditText.setHintTextColor(Theme.placeholderColor);
        subtitleText.setTextColor(Theme.textColor);
        removeLabelView.setTextColor(Theme.deleteColor);
    }

    //
    // BitmapTarget methods
    //

    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, @Nullable Bitmap bitmap) {

        // The contact is stored before the validity check, so onRequestCancelled can later compare
        // against its id.
        this.contact = contact;
        if (contact.isValid()) {
            applyImmersiveStatusBar();
            removeClickListener.handled = false;
            contactName = this.contact.getName();
            // The contact's own description wins over the peer's: with "a" and "b" both set, "a"
            // is used.
            if (this.contact.getDescription() != null) {
                contactDescription = this.contact.getDescription();
            } else if (this.contact.getPeerDescription() != null) {
                contactDescription = this.contact.getPeerDescription();
            }
            avatar = bitmap;
            // With a null name, the contact is stored but no view is filled and no watcher is
            // attached.
            if (viewReady && this.contact != null && contactName != null) {
                previewView.setImageBitmap(bitmap);
                firstEditText.setHint(this.contact.getPeerName());

                // A 40-character name keeps its first 32 characters, and the counter then reads
                // 32/32.
                if (contactName.length() > 32) {
                    contactName = contactName.substring(0, 32);
                }

                titleView.setText(contactName);
                titleText.setText(String.format(Locale.getDefault(), "%d/%d", contactName.length(), 32));
                subtitleText.setText(String.format(Locale.getDefault(), "%d/%d", contactDescription == null ? 0 : contactDescription.length(), 128));

                // The field is filled only when empty; if it already holds text, it is left as is
                // and the save button is enabled instead.
                if (firstEditText.getText().toString().isEmpty()) {
                    firstEditText.append(contactName);
                } else {
                    enableSaveButton();
                }

                // The description follows the same rule, but a null description leaves an empty
                // field untouched.
                if (secondEditText.getText().toString().isEmpty()) {
                    if (contactDescription != null) {
                        secondEditText.append(contactDescription);
                    }
                } else {
                    enableSaveButton();
                }

                // The watchers are attached after the fields are filled, so the appends above
                // happen before they are in place.
                firstEditText.addTextChangedListener(new EditContactTextWatcher(this, (byte) 0));
                secondEditText.addTextChangedListener(new EditContactTextWatcher(this, (byte) 1));
            }
        } else {
            finish();
        }
    }

    @Override
    public final void showBitmap(@Nullable Bitmap bitmap) {
        // Only the avatar is replaced here; the name and description fields are left as they are,
        // and viewReady is not checked.
        this.avatar = bitmap;
        previewView.setImageBitmap(bitmap);
    }

    /**
     * Repeat calls return at once, so the alpha is set only the first time.
     */
    public final void enableSaveButton() {
        if (saveEnabled) {
            return;
        }

        saveEnabled = true;
        bottomView.setAlpha(1.0f);
    }

    /** A failed load still brings the default avatar, shown like a loaded one. */
    @Override
    public final void onBitmapFailed(@NonNull Contact contact, @Nullable Bitmap bitmap) {
        onBitmapLoaded(contact, bitmap);
    }

    /** The contact being edited was deleted: there is nothing left to edit. */
    @Override
    public final void onRequestCancelled(@NonNull UUID requestId) {
        // Before any contact has loaded, contact is null and every cancellation is ignored.
        if (contact != null && requestId.equals(contact.id)) {
            finish();
        }
    }

    /** The screen keeps its views while the contact loads. */
    @Override
    public final void onRequestStarted() {
    }
}
