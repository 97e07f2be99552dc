/*
 * Builds the add-contact screen around a camera preview, with a rounded overlay, a green
 * gallery-import button and a white twincode entry field that holds an invite icon.
 * updateViewState shows either the scan hint or a no-camera message, depending on cameraPermitted.
 * initContentViews styles every view. When autoStartCamera is set, it also opens the camera,
 * creates the proximity listener and requests camera access. A scanned URI with the expected
 * authority is handed to AcceptInvitationSubscriptionActivity and this screen closes. Any other
 * URI, and any scanned plain text, is shown in a warning confirmation dialog.
 */
package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import unnamed.BaseScannerActivity;
import unnamed.ClickListener;
import unnamed.Theme;
import unnamed.InvitationSubscriptionTask;
import unnamed.ProximitySensorListener;
import unnamed.SearchTextWatcher;

/**
 * Screen for adding a contact: scans a QR code through the camera, imports one from the gallery,
 * or takes a twincode typed into twincodeEditText. The base class calls updateViewState and
 * initContentViews.
 */
public class InvitationSubscriptionActivity extends BaseScannerActivity {

    /**
     * Shared grey, used for both the copy icon tint and the twincode field's hint text.
     */
    public static final int greyColor = Color.rgb(162, 162, 162);

    /**
     * Each edit is reported to the SearchTextWatcher built with code 10 in initContentViews.
     */
    public EditText twincodeEditText;
    public View importGalleryView;
    public View scanInfoView;
    public View twincodeContentView;
    /**
     * Hidden and tinted green during initContentViews; clicks go to ClickListener code 2.
     */
    public ImageView twincodeInviteView;

    @Override
    public final void updateViewState() {

        // The base update runs first; this method then decides which of the two message views is
        // visible.
        super.updateViewState();

        // scanInfoView and messageView are kept mutually exclusive: exactly one of them is VISIBLE
        // after either branch.
        if (cameraPermitted) {

            messageView.setVisibility(View.GONE);
            scanInfoView.setVisibility(View.VISIBLE);

            // Posts InvitationSubscriptionTask code 0 to run 5000 ms later on scanInfoView's
            // message queue; each call through this branch posts another one.
            scanInfoView.postDelayed(new InvitationSubscriptionTask(this, (byte) 0), 5 * 1000);
        } else {
            scanInfoView.setVisibility(View.GONE);

            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getResources().getString(R.string.capture_view_no_camera));
        }
    }

    @Override
    public final void initContentViews() {

        // The theme is applied before the layout is inflated by setContentView.
        applyTheme(application);

        setContentView(R.layout.invitation_subscription_activity);
        resetStatusBar();
        styleToolbar(R.id.invitation_subscription_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setBackgroundColorValue(Theme.BACKGROUND_COLOR);
        setTitle(getString(R.string.add_contact_view_title));
        // Insets padding is applied to the root layout, using the toolbar and background views and
        // the toolbar colour.
        applyInsetsPadding(R.id.invitation_subscription_activity_layout, R.id.invitation_subscription_activity_tool_bar, R.id.invitation_subscription_activity_background, Theme.TOOLBAR_COLOR, false);
        findViewById(R.id.invitation_subscription_activity_background).setBackgroundColor(Theme.BACKGROUND_COLOR);

        TextView contentView = findViewById(R.id.invitation_subscription_activity_message_view);
        contentView.setTypeface(Theme.FONT_MEDIUM34.typeface);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MEDIUM34.size);
        contentView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        // The half height is truncated to an int before scaling by density; with BUTTON_HEIGHT 101
        // and density 3 this gives 50 * 3 = 150 px.
        float radius = (int) (Theme.BUTTON_HEIGHT * 0.5) * Resources.getSystem().getDisplayMetrics().density;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // all corners are equally rounded.
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape r = new RoundRectShape(outerR, null, null);

        overlayView = findViewById(R.id.invitation_subscription_activity_camera_view);
        // Taps on the camera area go to ClickListener code 0; the gallery button uses code 1 and
        // the invite icon code 2.
        overlayView.setOnClickListener(new ClickListener(this, (byte) 0));

        ShapeDrawable drawable = new ShapeDrawable(r);
        // The overlay colour reflects permission only at setup time; updateViewState does not
        // repaint it.
        if (cameraPermitted) {
            drawable.getPaint().setColor(Theme.BACKGROUND_COLOR);
        } else {
            drawable.getPaint().setColor(Theme.DISABLED_BACKGROUND_COLOR);
        }
        overlayView.setBackground(drawable);

        messageView = findViewById(R.id.invitation_subscription_activity_camera_message_view);
        messageView.setTypeface(Theme.FONT_REGULAR32.typeface);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR32.size);
        messageView.setTextColor(Theme.MESSAGE_TEXT_COLOR);

        // Both left/right and start/end margins are set, so the 20 * WIDTH_RATIO inset holds in
        // left-to-right and right-to-left layouts.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (20 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (20 * Theme.WIDTH_RATIO));

        textureView = findViewById(R.id.invitation_subscription_activity_texture_view);

        // The activity itself receives the preview surface callbacks.
        textureView.setSurfaceTextureListener(this);

        viewFinder = findViewById(R.id.invitation_subscription_activity_view_finder_view);
        // The viewfinder is drawn without its corner marks.
        viewFinder.setDrawCorner(false);

        importGalleryView = findViewById(R.id.invitation_subscription_activity_import_gallery_view);
        importGalleryView.setOnClickListener(new ClickListener(this, (byte) 1));

        ViewGroup.MarginLayoutParams importGalleryLayoutParams = (ViewGroup.MarginLayoutParams) importGalleryView.getLayoutParams();

        // A negative bottom margin of half the button height; with BUTTON_HEIGHT 100 it is -50 px.
        importGalleryLayoutParams.bottomMargin = -(int) (Theme.BUTTON_HEIGHT * 0.5);
        // Uses the same truncate-then-scale radius as the overlay, so both shapes share the same
        // corner rounding.
        float radiusIntegration = (int) (Theme.BUTTON_HEIGHT * 0.5) * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRIntegration = new float[]{radiusIntegration, radiusIntegration, radiusIntegration, radiusIntegration, radiusIntegration, radiusIntegration, radiusIntegration, radiusIntegration};
        RoundRectShape rIntegration = new RoundRectShape(outerRIntegration, null, null);
        ShapeDrawable drawableIntegration = new ShapeDrawable(rIntegration);
        drawableIntegration.getPaint().setColor(Theme.UPDATE_COLOR_GREEN);
        importGalleryView.setBackground(drawableIntegration);

        ImageView importGalleryIconView = findViewById(R.id.invitation_subscription_activity_import_gallery_icon_view);
        importGalleryIconView.setColorFilter(Color.WHITE);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) importGalleryIconView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20 * Theme.WIDTH_RATIO);
        // Top and bottom margins are set equal, centring the 42 * HEIGHT_RATIO icon vertically
        // within the margins.
        marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = (int) (27 * Theme.HEIGHT_RATIO);
        marginLayoutParams.setMarginStart((int) (20 * Theme.WIDTH_RATIO));
        ViewGroup.LayoutParams layoutParams = importGalleryIconView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (42 * Theme.HEIGHT_RATIO);

        // The button takes the raw BUTTON_HEIGHT, not a density-scaled one, even though its corner
        // radius is scaled by density.
        importGalleryView.getLayoutParams().height = Theme.BUTTON_HEIGHT;

        TextView importGalleryTitleView = findViewById(R.id.invitation_subscription_activity_import_gallery_title_view);
        importGalleryTitleView.setTypeface(Theme.FONT_BOLD_BUTTON.typeface);
        importGalleryTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BOLD_BUTTON.size);
        importGalleryTitleView.setTextColor(Color.WHITE);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) importGalleryTitleView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (20 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (20 * Theme.WIDTH_RATIO));

        twincodeContentView = findViewById(R.id.invitation_subscription_activity_twincode_content_view);
        // A fixed 11 dp radius, independent of the button height.
        float radiusTwincode = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRTwincode = new float[]{radiusTwincode, radiusTwincode, radiusTwincode, radiusTwincode, radiusTwincode, radiusTwincode, radiusTwincode, radiusTwincode};
        RoundRectShape rTwincode = new RoundRectShape(outerRTwincode, null, null);
        ShapeDrawable twincodeIntegration = new ShapeDrawable(rTwincode);
        twincodeIntegration.getPaint().setColor(Color.WHITE);
        twincodeContentView.setBackground(twincodeIntegration);
        layoutParams = twincodeContentView.getLayoutParams();
        // The entry field takes the theme's button size, so it matches the gallery button's
        // height.
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;

        ImageView twincodeCopyView = findViewById(R.id.invitation_subscription_activity_twincode_copy_view);
        twincodeCopyView.setColorFilter(greyColor);

        twincodeEditText = findViewById(R.id.invitation_subscription_activity_twincode_edit_text);
        twincodeEditText.setTypeface(Theme.FONT_MEDIUM34.typeface);
        twincodeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MEDIUM34.size);
        twincodeEditText.setTextColor(Color.BLACK);
        twincodeEditText.setHintTextColor(greyColor);
        // Code 10 selects the watcher's behaviour for this field.
        twincodeEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 10));

        twincodeInviteView = findViewById(R.id.invitation_subscription_activity_twincode_invite_view);
        // The invite icon starts hidden.
        twincodeInviteView.setVisibility(View.GONE);
        twincodeInviteView.setColorFilter(Theme.UPDATE_COLOR_GREEN);
        twincodeInviteView.setOnClickListener(new ClickListener(this, (byte) 2));

        scanInfoView = findViewById(R.id.invitation_subscription_activity_scan_info_view);

        ImageView scanIconView = findViewById(R.id.invitation_subscription_activity_scan_icon_view);
        scanIconView.setColorFilter(Color.WHITE);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) scanIconView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = (int) (27 * Theme.HEIGHT_RATIO);
        marginLayoutParams.setMarginStart((int) (20 * Theme.WIDTH_RATIO));
        layoutParams = scanIconView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (42 * Theme.HEIGHT_RATIO);

        TextView scanMessageView = findViewById(R.id.invitation_subscription_activity_scan_message_view);
        scanMessageView.setTypeface(Theme.FONT_BOLD_BUTTON.typeface);
        scanMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BOLD_BUTTON.size);
        scanMessageView.setTextColor(Color.WHITE);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) scanMessageView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = (int) (20 * Theme.WIDTH_RATIO);
        marginLayoutParams.setMarginStart((int) (20 * Theme.WIDTH_RATIO));
        marginLayoutParams.setMarginEnd((int) (20 * Theme.WIDTH_RATIO));

        // The camera and sensor listener are created only when still null, so running initContentViews
        // again does not build a second preview or listener.
        if (autoStartCamera) {

            if (camera == null) {
                // The preview is bound to textureView, and this activity is passed as the camera's
                // callback.
                camera = openCamera(textureView, this);
            }

            if (sensorListener == null) {
                sensorListener = new ProximitySensorListener(this);
            }

            // The flag is only raised, never cleared here; requestCamera is still called on every
            // pass, whether or not permission is already granted.
            if (!cameraPermitted && !pendingPermissionRequest) {
                pendingPermissionRequest = true;
            }
            requestCamera();

            // The three entry views are made visible only in this branch; otherwise they keep the
            // visibility set in the layout.
            overlayView.setVisibility(View.VISIBLE);
            importGalleryView.setVisibility(View.VISIBLE);
            twincodeContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onUriScanned(Uri uri) {

        // Calling equals on the literal avoids a NullPointerException, since Uri.getAuthority
        // returns null for URIs without an authority.
        if ("invite.app.example".equals(uri.getAuthority())) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // The scanned URI is forwarded unchanged as the intent data, explicitly targeted at
            // the accept screen.
            intent.setClass(this, AcceptInvitationSubscriptionActivity.class);
            startActivity(intent);
            // Passing 0 for both animations switches screens without a transition.
            overridePendingTransition(0, 0);
            // Closing the scanner means Back from the accept screen does not return here.
            finish();

        } else {
            // Any other authority, including none, is treated as an unrecognised QR code.
            final String error = getString(R.string.capture_view_incorrect_qrcode);
            showError(error);
        }
    }

    @Override
    public final void showError(String message) {

        final String title = getString(R.string.deleted_account_view_warning);

        // Shown inside the root layout with the flag false; InvitationSubscriptionTask code 1 is
        // passed to the dialog.
        showConfirmationDialog(R.id.invitation_subscription_activity_layout, title, message, false, new InvitationSubscriptionTask(this, (byte) 1));
    }

    @Override
    public final void handleScannedText(String content) {

        final String title = getString(R.string.deleted_account_view_warning);

        // The dialog is the same as in showError, but the message is the raw scanned text.
        showConfirmationDialog(R.id.invitation_subscription_activity_layout, title, content, false, new InvitationSubscriptionTask(this, (byte) 1));
    }
}
