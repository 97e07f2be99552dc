/*
 * Builds a call-transfer screen on a black background and links it to one call receiver. onCreate
 * creates a CallReceiverService and, when the intent carries a receiver id, parses it as a UUID
 * and passes it on through updateCallId. setupContentView styles every view and installs the click
 * listeners. updateCallReceiver stores the loaded receiver and avatar and switches the remove
 * listener on. updateCallReceiver uses removeClickListener, which only setupContentView assigns,
 * so it relies on setupContentView having already run.
 */
package org.evroren.twinme.ui.externalCallActivity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.UUID;

import org.evroren.twinme.utils.RoundedView;

import mobi.skred.app.R;
import unnamed.BaseInvitationActivity;
import unnamed.CallReceiver;
import unnamed.CallReceiverObserver;
import unnamed.CallReceiverService;
import unnamed.ConfirmDialogClickListener;
import unnamed.DrawableUtils;
import unnamed.Theme;
import unnamed.TransferClickListener;

/**
 * Call-transfer screen drawn on black. It is built entirely in setupContentView from rounded
 * ShapeDrawables, with sizes scaled by Theme.widthScale and Theme.heightScale.
 */
public class TransferCallActivity extends BaseInvitationActivity implements CallReceiverObserver {

    public static final int NO_RESULT_CODE = 0;

    /**
     * Created in setupContentView with handled set to true, and set to false in updateCallReceiver
     * once a receiver is loaded.
     */
    public ConfirmDialogClickListener removeClickListener;
    public CallReceiverService callReceiverManager;
    /**
     * Both stay null until updateCallReceiver runs.
     */
    public CallReceiver externalCall;
    public Bitmap avatarBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The service is created before the intent is read, because updateCallId is called on it
        // just below; it is released in onDestroy.
        callReceiverManager = new CallReceiverService(this, services, this);
        String callReceiverId = getIntent().getStringExtra("org.evroren.device.android.twinme.CallReceiverId");
        // With no id extra, nothing is requested. UUID.fromString throws IllegalArgumentException
        // if the string is not a valid UUID.
        if (callReceiverId != null) {
            callReceiverManager.updateCallId(UUID.fromString(callReceiverId));
        }
    }

    @Override
    public void onDestroy() {

        // Released before super.onDestroy so no further results reach the activity during
        // teardown.
        callReceiverManager.release();
        super.onDestroy();
    }

    /**
     * The transfer call is loaded: it may now be removed.
     */
    @Override
    public void updateCallReceiver(CallReceiver callReceiver, Bitmap avatar) {

        externalCall = callReceiver;
        avatarBitmap = avatar;
        // Clearing handled lets the next tap on the remove view act, now that there is a receiver
        // to remove.
        removeClickListener.handled = false;
    }

    @Override
    public final void setupContentView() {

        applyTheme(this.application);
        setContentView(R.layout.transfer_call_activity);
        // The same toolbar color is used for the status bar, the toolbar and the insets padding,
        // so the top of the screen reads as one band.
        applyStatusBarColor(BaseInvitationActivity.toolbarColor);
        setupToolbar(R.id.transfer_call_activity_tool_bar, BaseInvitationActivity.toolbarColor);

        setLoadingVisible(true);
        setupBackButton(true);
        setBackgroundColorValue(Color.BLACK);
        setTitle(getString(R.string.premium_services_view_transfert_title));
        applyInsetsPadding(R.id.invitation_external_call_activity_layout, R.id.transfer_call_activity_tool_bar, R.id.transfer_call_activity_background, BaseInvitationActivity.toolbarColor, false);

        View view = findViewById(R.id.transfer_call_activity_background);
        view.setBackgroundColor(Color.BLACK);

        view = findViewById(R.id.transfer_call_activity_invitation_view);
        // The corner is 6 dp turned into pixels with the system density: at density 2.0 this gives
        // 12 px. RoundRectShape takes eight values, an x and y radius for each corner, starting at
        // the top-left and going clockwise.
        float corner = 6f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

        ShapeDrawable fillDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        fillDrawable.getPaint().setColor(cardColor);

        ShapeDrawable strokeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        strokeDrawable.getPaint().setColor(strokeColor);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(3f);

        // The fill is the first layer and the 3 px stroke is the second, so the outline is drawn
        // over the card color.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, strokeDrawable});
        view.setBackground(layerDrawable);

        View headerView = findViewById(R.id.transfer_call_activity_header_view);
        // Only the first four values (top-left and top-right) are rounded, so the header's bottom
        // corners are square.
        outerRadius = new float[]{corner, corner, corner, corner, 0, 0, 0, 0};
        fillDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        fillDrawable.getPaint().setColor(headerColor);

        strokeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        strokeDrawable.getPaint().setColor(strokeColor);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(3f);

        layerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, strokeDrawable});
        headerView.setBackground(layerDrawable);

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // The header height scales with the screen: with heightScale 1.5 it is 135 px. The cast to
        // int drops any fraction.
        layoutParams.height = (int) (90f * Theme.heightScale);

        RoundedView roundedView = findViewById(R.id.transfer_call_activity_red_rounded_view);
        roundedView.setColor(BaseInvitationActivity.redColor);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20f * Theme.widthScale);
        // leftMargin sets the margin in left-to-right layouts; setMarginStart sets the start
        // margin, which is used once the layout direction is resolved, so both are set to the same
        // value.
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);

        roundedView = findViewById(R.id.transfer_call_activity_yellow_rounded_view);
        roundedView.setColor(BaseInvitationActivity.yellowColor);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20f * Theme.widthScale);
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);

        roundedView = findViewById(R.id.transfer_call_activity_green_rounded_view);
        roundedView.setColor(BaseInvitationActivity.greenColor);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) roundedView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20f * Theme.widthScale);
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);

        view = findViewById(R.id.transfer_call_activity_name_container_view);
        // The larger 26 dp radius makes the name container's ends close to fully rounded.
        corner = 26f * Resources.getSystem().getDisplayMetrics().density;
        outerRadius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

        fillDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        fillDrawable.getPaint().setColor(nameColor);
        view.setBackground(fillDrawable);

        float avatarMargin = 52f * Theme.heightScale;
        // The right margin keeps room beside the name container: with both scales at 1.0 it is 44
        // + 52 = 96 px.
        int marginRight = (int) (44f * Theme.widthScale + avatarMargin);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (20f * Theme.widthScale);
        marginLayoutParams.rightMargin = marginRight;
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);
        marginLayoutParams.setMarginEnd(marginRight);

        nameView = findViewById(R.id.transfer_call_activity_name_view);
        Theme.applyFont(nameView, Theme.nameFont);
        nameView.setTextColor(Color.WHITE);

        avatarView = findViewById(R.id.transfer_call_activity_avatar_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        // The avatar sits 24 scaled px from its right (end) edge.
        marginLayoutParams.rightMargin = (int) (24f * Theme.widthScale);
        marginLayoutParams.setMarginEnd(marginLayoutParams.rightMargin);

        TextView textView = findViewById(R.id.transfer_call_activity_message_view);
        Theme.applyFont(textView, Theme.messageFont);
        textView.setTextColor(Color.WHITE);

        view = findViewById(R.id.transfer_call_activity_qrcode_container_view);
        corner = 11f * Resources.getSystem().getDisplayMetrics().density;
        outerRadius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

        fillDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        fillDrawable.getPaint().setColor(Color.WHITE);
        view.setBackground(fillDrawable);
        // Each clickable view gets its own TransferClickListener; the only difference between them
        // is the byte code, 0 for the QR code container and 1 to 5 for the views below.
        view.setOnClickListener(new TransferClickListener(this, (byte) 0));

        qrCodeView = findViewById(R.id.transfer_call_activity_qrcode_view);

        twincodeView = findViewById(R.id.transfer_call_activity_twincode_view);
        Theme.applyFont(twincodeView, Theme.textFont);
        twincodeView.setTextColor(Color.WHITE);
        twincodeView.setOnClickListener(new TransferClickListener(this, (byte) 1));

        view = findViewById(R.id.transfer_call_activity_reset_clickable_view);
        view.setOnClickListener(new TransferClickListener(this, (byte) 2));

        roundedView = findViewById(R.id.transfer_call_activity_reset_rounded_view);
        roundedView.setBorder(1f, BaseInvitationActivity.borderColor);
        roundedView.setColor(Color.BLACK);
        ImageView imageView = findViewById(R.id.transfer_call_activity_reset_icon_view);
        imageView.setColorFilter(Color.WHITE);
        textView = findViewById(R.id.transfer_call_activity_reset_text_view);
        Theme.applyFont(textView, Theme.textFont);
        textView.setTextColor(Color.WHITE);

        view = findViewById(R.id.transfer_call_activity_edit_clickable_view);
        view.setOnClickListener(new TransferClickListener(this, (byte) 3));

        roundedView = findViewById(R.id.transfer_call_activity_edit_rounded_view);
        roundedView.setBorder(1f, BaseInvitationActivity.borderColor);
        roundedView.setColor(Color.BLACK);
        imageView = findViewById(R.id.transfer_call_activity_edit_icon_view);
        imageView.setColorFilter(Color.WHITE);
        textView = findViewById(R.id.transfer_call_activity_edit_text_view);
        Theme.applyFont(textView, Theme.textFont);
        textView.setTextColor(Color.WHITE);

        view = findViewById(R.id.transfer_call_activity_save_clickable_view);
        view.setOnClickListener(new TransferClickListener(this, (byte) 4));

        roundedView = findViewById(R.id.transfer_call_activity_save_rounded_view);
        roundedView.setBorder(1f, BaseInvitationActivity.borderColor);
        roundedView.setColor(Color.BLACK);
        imageView = findViewById(R.id.transfer_call_activity_save_icon_view);
        imageView.setColorFilter(Color.WHITE);
        textView = findViewById(R.id.transfer_call_activity_save_text_view);
        Theme.applyFont(textView, Theme.textFont);
        textView.setTextColor(Color.WHITE);

        View socialView = findViewById(R.id.transfer_call_activity_social_view);
        socialView.setOnClickListener(new TransferClickListener(this, (byte) 5));
        layoutParams = socialView.getLayoutParams();
        // SOCIAL_HEIGHT is used directly as pixels, with no density or scale applied here.
        layoutParams.height = Theme.SOCIAL_HEIGHT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) socialView.getLayoutParams();
        int socialMargin = (int)(Theme.SOCIAL_HEIGHT * 0.5);
        // Half the height is used as a negative bottom margin, so the view extends beyond its
        // container by half its height; with SOCIAL_HEIGHT 100 this is -50.
        marginLayoutParams.bottomMargin = -socialMargin;

        corner = socialMargin * Resources.getSystem().getDisplayMetrics().density;
        outerRadius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

        fillDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        fillDrawable.getPaint().setColor(Theme.SOCIAL_COLOR);
        socialView.setBackground(fillDrawable);

        imageView = findViewById(R.id.transfer_call_activity_social_icon_view);
        imageView.setColorFilter(Color.WHITE);
        layoutParams = imageView.getLayoutParams();
        layoutParams.height = (int) (42f * Theme.heightScale);
        // The icon is a square 42 px scaled by heightScale, so its width follows the height scale
        // rather than widthScale.
        layoutParams.width = layoutParams.height;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (36f * Theme.widthScale);
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);

        textView = findViewById(R.id.transfer_call_activity_social_title_view);
        // The value returned by DrawableUtils.applyTextStyle is cast to MarginLayoutParams and
        // used as the title's margins.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(textView, Theme.nameFont, Color.WHITE);
        marginLayoutParams.leftMargin = (int) (36f * Theme.widthScale);
        marginLayoutParams.rightMargin = (int) (36f * Theme.widthScale);
        marginLayoutParams.setMarginStart(marginLayoutParams.leftMargin);
        marginLayoutParams.setMarginEnd(marginLayoutParams.rightMargin);

        textView = findViewById(R.id.transfer_call_activity_social_subtitle_view);
        Theme.applyFont(textView, Theme.subtitleFont);
        textView.setTextColor(Theme.SUBTITLE_COLOR);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // This top margin equals socialMargin above, half of SOCIAL_HEIGHT.
        marginLayoutParams.topMargin = (int)(Theme.SOCIAL_HEIGHT * 0.5);

        View removeView = findViewById(R.id.transfer_call_activity_remove_view);
        removeClickListener = new ConfirmDialogClickListener(this, (byte) 7);
        // The listener starts handled, so off. It is kept in a public field instead of a local,
        // so other code can switch it on.
        removeClickListener.handled = true;
        // The listener is attached while still handled, so taps on the remove view do nothing
        // until updateCallReceiver clears the flag.
        removeView.setOnClickListener(removeClickListener);
        layoutParams = removeView.getLayoutParams();
        // The remove row uses the same SOCIAL_HEIGHT as the social view, so the two rows are the
        // same height.
        layoutParams.height = Theme.SOCIAL_HEIGHT;
        textView = findViewById(R.id.transfer_call_activity_remove_label_view);
        Theme.applyFont(textView, Theme.labelFont);
        textView.setTextColor(Theme.LABEL_COLOR);

        // This is stored in an inherited field, not a local, so other code in the class hierarchy
        // can use the click-to-call view.
        clickToCallView = findViewById(R.id.transfer_call_activity_save_click_to_call_view);
    }

}
