/*
 * Base activity for a full-screen preview of content about to be sent to a contact, with a caption
 * field, a quality toggle and a send button. A subclass sets its content view and fields, then
 * calls setupViews, which finds and sizes every view by the Theme ratios, gives each clickable
 * view a listener with its own byte code, restores the draft caption and calls the onViewsReady
 * hook last. sendPreview hides the keyboard and then either shows a dialog or calls
 * onSendConfirmed directly. The fields are public, so listeners and subclasses read and change the
 * same state.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

import unnamed.BaseCallActivity;
import unnamed.Argument;
import unnamed.Theme;
import unnamed.ChildView;
import unnamed.ColorUtils;
import unnamed.ConversationRemovalListener;
import unnamed.PreviewClickListener;
import unnamed.SendLongClickListener;
import unnamed.ViewHolderFactory;

/**
 * Abstract base class for preview activities.
 */
public abstract class AbstractPreviewActivity extends BaseCallActivity {

    /**
     * View references filled in by setupViews; they stay null until it runs.
     */
    public CircularImageView avatarView;
    public ImageView multipleContactIcon;
    public ImageView certifiedView;
    public TextView nameView;
    public View qualityView;
    public ImageView qualityImageView;
    public EditText editText;
    public View sendClickableView;
    public View overlayView;
    public MenuSendOptionView menuSendOption;

    public UUID contactUuid;
    public Bitmap thumbnail;
    public Argument mediaDescriptor;
    public String mimeType;
    public String fileName;
    /**
     * Put into the caption field by setupViews only when it is non-null and non-empty, so it must
     * be set before that call.
     */
    public String draftText;
    public boolean sendAsFile = false;
    /**
     * These four flags choose the branch in sendPreview, as traced there.
     */
    public boolean canSend = true;
    public boolean sendDisabled = false;
    /**
     * sendPreview takes the size from getMediaSize(), not from this field.
     */
    public long mediaSize = 0;
    public boolean isMedia = false;
    public boolean isFile = false;
    /**
     * Chooses the HD or SD icon in setupViews and, together with isMedia, turns on the size check
     * in sendPreview.
     */
    public boolean highQuality = false;
    public boolean hasPreview = false;

    /**
     * Colour of the fixed 3-pixel stroke around the caption field.
     */
    public static final int BORDER_COLOR = Color.rgb(78, 78, 78);

    /**
     * hideKeyboard does nothing when setupViews has not run, because editText is still null then.
     */
    @Override
    public void finish() {

        super.finish();

        hideKeyboard();
    }

    /**
     * Uses the caption field's window token to close the soft keyboard, with flags 0. It does
     * nothing if the input service or editText is null.
     */
    public final void hideKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View editView = editText;
            if (editView != null) {
                inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Requires a content view that holds all these ids; a missing id makes findViewById return
     * null and the next line throws. Sizes scale by Theme ratios: with HEIGHT_RATIO 0.5 the header
     * gets 120 * 0.5 = 60 px.
     */
    public void setupViews() {

        View headerView = findViewById(R.id.preview_activity_header_view);
        headerView.getLayoutParams().height = (int) (120 * Theme.HEIGHT_RATIO);

        View closeView = findViewById(R.id.preview_activity_close_view);
        // The close view gets listener code 0. The quality view uses 1, the send view 2 and the
        // overlay 3.
        closeView.setOnClickListener(new PreviewClickListener(this, (byte) 0));
        // These casts need the parent layout to give MarginLayoutParams; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams closeLayoutParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        closeLayoutParams.leftMargin = (int) (12 * Theme.WIDTH_RATIO);

        RoundedView closeRoundedView = findViewById(R.id.preview_activity_close_rounded_view);
        closeRoundedView.setColor(Theme.BUTTON_BACKGROUND_COLOR);

        ViewGroup.LayoutParams closeRoundViewLayoutParams = closeRoundedView.getLayoutParams();
        closeRoundViewLayoutParams.width = (int) (80 * Theme.HEIGHT_RATIO);
        closeRoundViewLayoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);

        ImageView closeImageView = findViewById(R.id.preview_activity_close_icon_view);
        closeImageView.setColorFilter(Color.WHITE);

        ViewGroup.LayoutParams layoutParams = closeImageView.getLayoutParams();
        layoutParams.width = (int) (32 * Theme.HEIGHT_RATIO);;
        layoutParams.height = (int) (32 * Theme.HEIGHT_RATIO);;

        View contactView = findViewById(R.id.preview_activity_contact_view);
        ViewGroup.LayoutParams contactLayoutParams = contactView.getLayoutParams();
        contactLayoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);

        // Eight values give the x and y radius of each of the four corners. Each is half of the 80
        // * HEIGHT_RATIO contact height, so the ends are fully round: with HEIGHT_RATIO 1.5 the
        // height is 120 and every radius is 60.
        float[] radius = {Theme.HEIGHT_RATIO * 80 * 0.5f, Theme.HEIGHT_RATIO * 80 * 0.5f, Theme.HEIGHT_RATIO * 80 * 0.5f, Theme.HEIGHT_RATIO * 80 * 0.5f,
                Theme.HEIGHT_RATIO * 80 * 0.5f, Theme.HEIGHT_RATIO * 80 * 0.5f, Theme.HEIGHT_RATIO * 80 * 0.5f, Theme.HEIGHT_RATIO * 80 * 0.5f};
        ShapeDrawable shape= new ShapeDrawable(new RoundRectShape(radius,null,null));
        shape.getPaint().setColor(Theme.BUTTON_BACKGROUND_COLOR);

        contactView.setBackground(shape);

        avatarView = findViewById(R.id.preview_activity_avatar_view);
        layoutParams = avatarView.getLayoutParams();
        layoutParams.width = (int) (48 * Theme.HEIGHT_RATIO);
        layoutParams.height = (int) (48 * Theme.HEIGHT_RATIO);

        ViewGroup.MarginLayoutParams avatarLayoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        avatarLayoutParams.leftMargin = (int) (12 * Theme.WIDTH_RATIO);

        multipleContactIcon = findViewById(R.id.preview_activity_multiple_contact_icon);
        multipleContactIcon.setColorFilter(Color.WHITE);

        layoutParams = multipleContactIcon.getLayoutParams();
        layoutParams.width = (int) (48 * Theme.HEIGHT_RATIO);
        layoutParams.height = (int) (48 * Theme.HEIGHT_RATIO);

        certifiedView = findViewById(R.id.preview_activity_certified_view);
        layoutParams = certifiedView.getLayoutParams();
        layoutParams.width = (int) (24 * Theme.HEIGHT_RATIO);
        layoutParams.height = (int) (24 * Theme.HEIGHT_RATIO);

        nameView = findViewById(R.id.preview_activity_name_view);
        Theme.setFont(nameView, Theme.NAME_FONT);
        nameView.setTextColor(Color.WHITE);

        ViewGroup.MarginLayoutParams nameLayoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        nameLayoutParams.leftMargin = (int) (12 * Theme.WIDTH_RATIO);
        nameLayoutParams.rightMargin = (int) (12 * Theme.WIDTH_RATIO);

        qualityView = findViewById(R.id.preview_activity_quality_view);
        qualityView.setOnClickListener(new PreviewClickListener(this, (byte) 1));
        ViewGroup.MarginLayoutParams qualityLayoutParams = (ViewGroup.MarginLayoutParams) qualityView.getLayoutParams();
        qualityLayoutParams.rightMargin = (int) (12 * Theme.WIDTH_RATIO);

        RoundedView qualityRoundedView = findViewById(R.id.preview_activity_quality_rounded_view);
        qualityRoundedView.setColor(Theme.BUTTON_BACKGROUND_COLOR);

        ViewGroup.LayoutParams qualityRoundedViewLayoutParams = qualityRoundedView.getLayoutParams();
        qualityRoundedViewLayoutParams.width = (int) (80 * Theme.HEIGHT_RATIO);
        qualityRoundedViewLayoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);

        qualityImageView = findViewById(R.id.preview_activity_quality_image_view);
        qualityImageView.setColorFilter(Color.WHITE);

        ViewGroup.LayoutParams qualityImageViewLayoutParams = qualityImageView.getLayoutParams();
        qualityImageViewLayoutParams.width = (int) (46 * Theme.WIDTH_RATIO);
        qualityImageViewLayoutParams.height = (int) (40 * Theme.HEIGHT_RATIO);

        // The icon is chosen once here. Changing highQuality later does not update it through this
        // method.
        if (!highQuality) {
            qualityImageView.setImageResource(R.drawable.media_sd_icon);
        } else {
            qualityImageView.setImageResource(R.drawable.media_hd_icon);
        }

        View sendContentView = findViewById(R.id.preview_activity_content_send_view);
        ViewGroup.LayoutParams sendContentLayoutParams = sendContentView.getLayoutParams();

        sendContentView.setMinimumHeight((int) (80 * Theme.HEIGHT_RATIO));
        sendContentView.setBackgroundColor(Color.TRANSPARENT);

        ViewGroup.MarginLayoutParams sendContentViewlayoutParams = (ViewGroup.MarginLayoutParams) sendContentLayoutParams;
        sendContentViewlayoutParams.bottomMargin = (int) (60 * Theme.HEIGHT_RATIO);

        editText = findViewById(R.id.preview_activity_edit_text);
        Theme.setEditTextFont(editText, Theme.INPUT_FONT);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(Theme.PLACEHOLDER_COLOR);

        // Uses the same half-height as the contact pill. It sets the caption field's corner
        // radius, and editRadius is reused for the send button shape further down.
        float halfSize = 80 * 0.5f * Theme.HEIGHT_RATIO;
        float[] editRadius = {halfSize, halfSize, halfSize, halfSize, halfSize, halfSize, halfSize, halfSize};

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.BLACK);
        shapeDrawable.setCornerRadius(halfSize);
        // The stroke width is 3 raw pixels and does not scale with Theme ratios.
        shapeDrawable.setStroke(3, BORDER_COLOR);

        editText.setBackground(shapeDrawable);
        editText.setPadding((int) (32 * Theme.WIDTH_RATIO), (int) (20 * Theme.HEIGHT_RATIO), (int) (32 * Theme.WIDTH_RATIO), (int) (20 * Theme.HEIGHT_RATIO));

        sendClickableView = findViewById(R.id.preview_activity_send_clickable_view);
        sendClickableView.setOnClickListener(new PreviewClickListener(this, (byte) 2));
        // Long press on send goes to a separate listener with code 0.
        sendClickableView.setOnLongClickListener(new SendLongClickListener(this, (byte) 0));
        sendClickableView.getLayoutParams().height = (int) (80 * Theme.HEIGHT_RATIO);

        View sendRoundView = findViewById(R.id.preview_activity_send_rounded_view);
        ViewGroup.LayoutParams sendRoundViewLayoutParams = sendRoundView.getLayoutParams();
        sendRoundViewLayoutParams.width = (int) (80 * Theme.HEIGHT_RATIO);
        sendRoundViewLayoutParams.height = (int) (80 * Theme.HEIGHT_RATIO);

        ShapeDrawable sendShape= new ShapeDrawable(new RoundRectShape(editRadius,null,null));
        sendShape.getPaint().setColor(Theme.MAIN_COLOR);

        sendRoundView.setBackground(sendShape);

        ImageView sendImageView = findViewById(R.id.preview_activity_send_image_view);
        sendImageView.setColorFilter(Color.WHITE);

        layoutParams = sendImageView.getLayoutParams();
        layoutParams.height = (int) (30 * Theme.HEIGHT_RATIO);

        overlayView = findViewById(R.id.preview_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.OVERLAY_COLOR);
        overlayView.setOnClickListener(new PreviewClickListener(this, (byte) 3));

        menuSendOption = findViewById(R.id.preview_activity_menu_send_option_view);
        // The send-option menu starts invisible and in forced dark mode. It is initialized with
        // this activity and a view-holder factory built with code 2.
        menuSendOption.setVisibility(View.INVISIBLE);
        menuSendOption.setForceDarkMode(true);

        ViewHolderFactory conversationViewFactory = new ViewHolderFactory(this, (byte) 2);
        menuSendOption.initialize(this, conversationViewFactory);

        if (draftText != null && !draftText.isEmpty()) {
            editText.setText(draftText);
        }
        // Hook for subclasses. It runs only after every view is found, sized and wired and the
        // draft text is restored.
        onViewsReady();
    }

    public void onViewsReady() {}

    /**
     * Returns 0 here, so the over-10-MiB warning in sendPreview can only appear when a subclass
     * overrides this.
     */
    public long getMediaSize() {

        return 0;
    }

    /**
     * Picks one of three outcomes. Example: with canSend false and isMedia and isFile both false,
     * the send-warning dialog appears. If isMedia is true, that dialog is skipped even when
     * sending is disabled. If none of the dialogs applies, onSendConfirmed runs at once.
     */
    public final void sendPreview() {

        hideKeyboard();

        if ((!canSend || sendDisabled) && !isMedia && !isFile) {
            ViewGroup bodyView = findViewById(R.id.preview_activity_layout);
            ChildView dialogView = new ChildView(this);
            dialogView.setForceDarkMode(true);
            dialogView.setImage(null);
            dialogView.setTitle(getString(R.string.account_migration_view_state_send_files));
            dialogView.setMessage(getString(R.string.conversation_view_send_file_warning));
            dialogView.setConfirmTitle(getString(R.string.application_confirm));
            dialogView.setCancelTitle(getString(R.string.application_cancel));
            // The dialog is added to the root layout, and its observer gets this activity, the
            // dialog and that layout with code 0. The size dialog below uses code 1.
            dialogView.setObserver(new ConversationRemovalListener(this, dialogView, bodyView, (byte) 0));

            bodyView.addView(dialogView);
            dialogView.show();
            // While the dialog shows, the system bars take the overlay colour blended over black.
            setSystemBarColors(ColorUtils.compositeOver(Theme.OVERLAY_COLOR, Color.BLACK), Color.rgb(72, 72, 72));
        } else if (isMedia && highQuality) {

            long mediaSize = getMediaSize();
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and the test is strict. A
            // 12,000,000-byte file opens the dialog, while exactly 10,485,760 bytes sends
            // directly.
            if (mediaSize > 10 * 1024 * 1024) {
                ViewGroup bodyView = findViewById(R.id.preview_activity_layout);
                ChildView dialogView = new ChildView(this);
                dialogView.setForceDarkMode(true);
                dialogView.setImage(null);
                dialogView.setTitle(getString(R.string.deleted_account_view_warning));
                // The size text comes from Formatter.formatFileSize, and a blank line separates it
                // from the warning text.
                String message = String.format(getString(R.string.conversation_view_send_quality_size), Formatter.formatFileSize(this, mediaSize));
                message += "\n\n" + getString(R.string.conversation_view_send_quality_warning);
                dialogView.setMessage(message);
                // Confirm uses the standard-quality label and cancel uses the original-quality
                // label.
                dialogView.setConfirmTitle(getString(R.string.conversation_view_send_quality_standard));
                dialogView.setCancelTitle(getString(R.string.conversation_view_media_quality_original));
                dialogView.setObserver(new ConversationRemovalListener(this, dialogView, bodyView, (byte) 1));

                bodyView.addView(dialogView);
                dialogView.show();
                setSystemBarColors(ColorUtils.compositeOver(Theme.OVERLAY_COLOR, Color.BLACK), Color.rgb(72, 72, 72));
            } else {
                onSendConfirmed();
            }
        } else {
            onSendConfirmed();
        }
    }

    /**
     * onSendConfirmed is called directly by sendPreview when no dialog is needed.
     */
    public abstract void onSendConfirmed();
    public abstract void onSendCancelled();

    /**
     * A menu opens over the preview: the keyboard goes away first.
     */
    public final void prepareMenu() {
        hideKeyboard();
    }

    /**
     * A menu closed: the send options show their choice again under the screen's own bars.
     */
    public final void refreshMenu() {
        resetStatusBar();
        // Redraws the send-option menu. It needs setupViews to have run, because menuSendOption is
        // null before that.
        menuSendOption.invalidate();
    }

    /**
     * Shows the previewed content again; a screen that shows it in views of its own fills them.
     */
    protected void updatePreview() {
    }
}
