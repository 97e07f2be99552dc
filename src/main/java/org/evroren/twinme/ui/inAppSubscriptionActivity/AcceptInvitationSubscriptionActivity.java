/*
 * Shows a bottom sheet that asks the user to accept a contact invitation opened from a link.
 * onCreate reads the link from the data of a VIEW intent or from a string extra, styles every view
 * from Theme values, and hands the Uri to an InvitationPresenter. The presenter reports back
 * through onInvitationLoaded, onImageReady, onStopped and onIncorrectContactInformation. Each of
 * these stores its data in fields and calls updateView, which redraws the sheet from those fields.
 * acceptInvitation later copies the stored invitation and identity ids into the same presenter and
 * runs its operations.
 */
package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.ActionClickListener;
import unnamed.ActivityRunnable;
import unnamed.BaseCallActivity;
import unnamed.BitmapCallback;
import unnamed.ClosedCallback;
import unnamed.Connection2;
import unnamed.BarcodeResult;
import unnamed.DrawableUtils;
import unnamed.EventValue;
import unnamed.InvitationPresenter;
import unnamed.ImageData;
import unnamed.Space;
import unnamed.SubscriptionClickListener2;
import unnamed.Theme;
import unnamed.ColorHelper;
import unnamed.AcceptInvitationAnimatorListener;

/**
 * Implements BitmapCallback and ClosedCallback; onClosed has an empty body, so a close
 * notification changes nothing in this activity.
 */
public class AcceptInvitationSubscriptionActivity extends BaseCallActivity implements BitmapCallback, ClosedCallback {

    public static final int DEFAULT_STATE = 0;

    /**
     * Resting Y of the action sheet. animateActionView ends at this value and starts slideDelta
     * pixels before it.
     */
    public int actionViewY = 0;

    public int slideDelta = 0;

    /**
     * Read only by updateView: when this is true and an invitation is present, the slide animation
     * is posted 300 ms later.
     */
    public boolean shouldAnimateAction = false;

    public boolean loaded = false;

    /**
     * While this is true, animateActionView returns without building a new animation.
     */
    public boolean animationRunning = false;

    public ImageView imageView;
    public Bitmap avatar;
    public String contactName;
    public String contactSubtitle;
    public View overlayView;
    public View actionView;
    public TextView titleView;
    public TextView messageView;
    public View confirmView;
    public View cancelView;
    /**
     * Image data from onImageReady; its id is the identity id that acceptInvitation passes to the
     * presenter.
     */
    public ImageData identityInfo;
    /**
     * Supplies the invitation id and code that acceptInvitation copies into the presenter.
     */
    public BarcodeResult invitationInfo;

    public InvitationPresenter invitationHandler;

    /**
     * Set near the end of onCreate, once every view field is looked up, and before the presenter
     * is created. It stays false when onCreate finishes early for a missing link, and updateView
     * does nothing until it is true.
     */
    public boolean viewReady = false;
    /**
     * Set by onInvitationLoaded; chooses which of updateView's two layouts is shown.
     */
    public boolean hasInvitation = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // Initialize Views
        //

        // Only API 26 leaves the orientation unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // For ACTION_VIEW the link is the intent data; for any other action it is the string
        // extra. When neither is present, url stays null.
        Uri url = null;

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {

            url = intent.getData();

        } else {

            String link = intent.getStringExtra("org.evroren.device.android.twinme.InvitationLink");
            if (link != null) {

                url = Uri.parse(link);
            }
        }

        // Without a link there is nothing to load, so the activity closes before any view or
        // presenter exists. That is why onDestroy checks the presenter for null.
        if (url == null) {

            finish();

            return;
        }

        int normalColor = Theme.overlayColor;
        int darkColor = ColorHelper.blend(normalColor, Theme.statusBarShade);
        int statusBarColor = ColorHelper.blend(normalColor, Theme.navigationBarShade);
        setBarColors(darkColor, statusBarColor);

        setContentView(R.layout.accept_invitation_subscription_activity);

        setBackgroundColorValue(0);

        this.overlayView = findViewById(R.id.accept_invitation_subscription_activity_overlay_view);
        this.actionView = findViewById(R.id.accept_invitation_subscription_activity_action_view);
        View slideMarkView = findViewById(R.id.accept_invitation_subscription_activity_slide_mark_view);
        this.imageView = findViewById(R.id.accept_invitation_subscription_activity_image_view);
        this.titleView = findViewById(R.id.accept_invitation_subscription_activity_title_view);
        this.messageView = findViewById(R.id.accept_invitation_subscription_activity_message_view);
        this.confirmView = findViewById(R.id.accept_invitation_subscription_activity_confirm_view);
        TextView confirmTextView = findViewById(R.id.accept_invitation_subscription_activity_confirm_text_view);
        this.cancelView = findViewById(R.id.accept_invitation_subscription_activity_cancel_view);
        TextView cancelTextView = findViewById(R.id.accept_invitation_subscription_activity_cancel_text_view);

        this.overlayView.setBackgroundColor(normalColor);
        // The overlay starts fully transparent and the sheet starts at the display height, below
        // the visible area, so both are hidden at first.
        this.overlayView.setAlpha(0);
        this.overlayView.setOnClickListener(new SubscriptionClickListener2(this, (byte) 0));

        this.actionView.setY((Theme.displayHeight));

        final float scale = Resources.getSystem().getDisplayMetrics().density;
        float radius = 40.0f * scale;
        // Only the first four values are non-zero: the x and y radii of the top-left and top-right
        // corners. The sheet therefore has a rounded top and a square bottom; at density 2.0 each
        // radius is 80 px.
        float[] radii = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        ShapeDrawable backgroundShapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        backgroundShapeDrawable.getPaint().setColor(Theme.sheetColor);
        this.actionView.setBackground(backgroundShapeDrawable);

        ViewGroup.LayoutParams layoutParams = slideMarkView.getLayoutParams();
        layoutParams.height = Theme.slideMarkHeight;

        GradientDrawable backgroundGradient = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, backgroundGradient, 0);
        slideMarkView.setBackground(backgroundGradient);
        float imageWidth = Theme.slideMarkHeight / 2.0f;
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) DrawableUtils.setCornerRadius(imageWidth, scale, backgroundGradient, slideMarkView);
        marginLayoutParams.topMargin = Theme.slideMarkTopMargin;

        layoutParams = this.imageView.getLayoutParams();
        // Sizes are design values scaled by the theme ratios and truncated to int; with a
        // widthRatio of 0.5 the image is 200 px wide.
        layoutParams.width = (int) (Theme.widthRatio * 400f);
        layoutParams.height = (int) (Theme.heightRatio * 240f);

        marginLayoutParams = (MarginLayoutParams) this.imageView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.heightRatio * 40f);

        this.titleView.setTypeface(Theme.titleFont.typeface);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleFont.size);
        this.titleView.setTextColor(Theme.textColor);

        marginLayoutParams = (MarginLayoutParams) this.titleView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.heightRatio * 40f);

        this.messageView.setTypeface(Theme.messageFont.typeface);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.messageFont.size);
        this.messageView.setTextColor(Theme.secondaryTextColor);

        marginLayoutParams = (MarginLayoutParams) this.messageView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.heightRatio * 30f);

        // Each SubscriptionClickListener2 takes this activity and a byte tag: tag 0 is on the
        // overlay, tag 1 on confirm and tag 2 on cancel.
        this.confirmView.setOnClickListener(new SubscriptionClickListener2(this, (byte) 1));
        radius = 11.0f * scale;
        // All eight radii are equal, so the confirm button is rounded at every corner, with 11 dp
        // each.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        backgroundShapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        backgroundShapeDrawable.getPaint().setColor(Theme.buttonColor);
        this.confirmView.setBackground(backgroundShapeDrawable);

        this.confirmView.getLayoutParams().width = (Theme.buttonWidth);
        this.confirmView.setMinimumHeight((Theme.buttonHeight));

        marginLayoutParams = (MarginLayoutParams) this.confirmView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.heightRatio * 60f);

        confirmTextView.setTypeface(Theme.buttonFont.typeface);
        confirmTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);
        confirmTextView.setTextColor(Color.WHITE);

        marginLayoutParams = (MarginLayoutParams) confirmTextView.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (Theme.widthRatio * 20f);
        marginLayoutParams.rightMargin = (int) (Theme.widthRatio * 20f);
        marginLayoutParams.topMargin = (int) (Theme.heightRatio * 10f);
        marginLayoutParams.bottomMargin = (int) (Theme.heightRatio * 10f);

        this.cancelView.setOnClickListener(new SubscriptionClickListener2(this, (byte) 2));

        layoutParams = this.cancelView.getLayoutParams();
        layoutParams.height = (int) (Theme.heightRatio * 140f);

        marginLayoutParams = (MarginLayoutParams) this.cancelView.getLayoutParams();
        marginLayoutParams.bottomMargin =  (int) (Theme.heightRatio * 80f);

        cancelTextView.setTypeface(Theme.buttonFont.typeface);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);
        cancelTextView.setTextColor(Theme.textColor);

        // loadingIndicator is inherited from the base activity, since this class does not declare
        // it.
        this.loadingIndicator = this.findViewById(R.id.accept_invitation_subscription_activity_progress_bar);
        viewReady = true;

        applyImmersiveStatusBar();

        // Created last, after viewReady is set, so any callback it delivers finds the views ready
        // for updateView.
        this.invitationHandler = new InvitationPresenter(this, this.services, url, this);
    }

    @Override
    public final void onDestroy() {

        // invitationHandler is null when onCreate returned early for a missing link.
        if (this.invitationHandler != null) {
            this.invitationHandler.dispose();
        }

        super.onDestroy();
    }

    //
    // Override Activity methods
    //

    @Override
    public final void finish() {

        super.finish();

        // Passing 0 for both animations removes the window transition when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onImageReady(Space space, Bitmap bitmap) {

        // Only the space's image data is stored as the identity, then the view is refreshed.
        this.identityInfo = space.imageData;
        this.updateView();
    }

    @Override
    public final void onStopped() {

        // Clearing identityInfo makes acceptInvitation do nothing until a new image is reported.
        this.identityInfo = null;
        this.updateView();
    }

    @Override
    public final void onClosed() {
    }

    /**
     * Animates the Y property of actionView from actionViewY minus slideDelta to actionViewY. For
     * example, actionViewY 800 and slideDelta 100 move it from 700 to 800. The AnimatorSet plays
     * the animators that DrawableUtils.createAnimatorSet collects when given 300L, and an
     * AcceptInvitationAnimatorListener tagged 1 is attached.
     */
    public final void animateActionView() {

        if (this.animationRunning) {

            return;
        }

        int finalValue = this.actionViewY;
        int startValue = finalValue - this.slideDelta;

        ArrayList<Animator> animators = new ArrayList<>();

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.Y, startValue, finalValue);

        ObjectAnimator actionViewAnimator = ObjectAnimator.ofPropertyValuesHolder(this.actionView, pvhY);

        AnimatorSet animatorSet = DrawableUtils.createAnimatorSet(actionViewAnimator, 300L, animators, actionViewAnimator);

        animatorSet.playTogether(animators);
        animatorSet.start();

        animatorSet.addListener(new AcceptInvitationAnimatorListener(this, (byte) 1));
    }

    /**
     * Does nothing unless the presenter, the invitation id and code, and the identity id are all
     * non-null. Otherwise it copies the ids and code into the presenter as strings and sets
     * currentWork to 256. It sets these before prepareOperations and runOperations are called, in
     * that order.
     */
    public final void acceptInvitation() {

        if(this.invitationHandler != null && this.invitationInfo != null && this.invitationInfo.id != null && identityInfo != null && identityInfo.getId() != null) {

            if (this.invitationInfo.code != null) {

                InvitationPresenter invitationHandler = this.invitationHandler;
                String invitationId = this.invitationInfo.id.toString();
                String invitationCode = this.invitationInfo.code;
                String identityId = identityInfo.getId().toString();
                invitationHandler.invitationId = invitationId;
                invitationHandler.invitationCode = invitationCode;
                invitationHandler.identityId = identityId;
                invitationHandler.currentWork = 256;
                // Clear the 0x100 and 0x200 state bits before running the work.
                invitationHandler.state &= ~0x300;
                invitationHandler.prepareOperations();
                invitationHandler.runOperations();
            }
        }
    }

    /**
     * Rebuilds the sheet from the current field values and is called again by each presenter
     * callback. Because it only reads fields, repeated calls redraw the same state.
     */
    public final void updateView() {

        if (!viewReady) {
            return;
        }

        if (this.avatar != null) {
            this.imageView.setImageBitmap(avatar);
        }

        // The title is the name in textColor. When the subtitle is non-empty, a line break
        // follows, then the subtitle at 0.68 size in secondaryTextColor. For the name "Ann" and
        // the subtitle "Dev", the text is "Ann\nDev" and the subtitle spans cover positions 4 to
        // 7.
        if(this.contactName != null) {

            SpannableStringBuilder headerBuilder = new SpannableStringBuilder();
            headerBuilder.append(this.contactName);
            headerBuilder.setSpan(new ForegroundColorSpan(Theme.textColor), 0, headerBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (this.contactSubtitle != null && !this.contactSubtitle.isEmpty()) {

                headerBuilder.append("\n");

                int start = headerBuilder.length();
                headerBuilder.append(this.contactSubtitle);

                headerBuilder.setSpan(new RelativeSizeSpan(0.68f), start, headerBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headerBuilder.setSpan(new ForegroundColorSpan(Theme.secondaryTextColor), start, headerBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            this.titleView.setText(headerBuilder);

            // contactName is passed as the format argument of the accept-invitation string.
            this.messageView.setText(String.format(this.getString(R.string.in_app_subscription_view_accept_invitation), this.contactName));
        }

        // With an invitation, the buttons and image are shown and their listeners are set again
        // with the same tags as in onCreate. Without one, they are hidden and a two-line message
        // replaces the text, with a bottom margin of 60 design units.
        if (this.hasInvitation) {

            this.cancelView.setVisibility(View.VISIBLE);
            this.confirmView.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.VISIBLE);

            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.messageView.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;

            this.cancelView.setAlpha(1.0f);
            this.cancelView.setOnClickListener(new SubscriptionClickListener2(this, (byte) 2));

            this.confirmView.setAlpha(1.0f);
            this.confirmView.setOnClickListener(new SubscriptionClickListener2(this, (byte) 1));

            if (this.shouldAnimateAction) {
                // The runnable tagged 3 is posted only when shouldAnimateAction is set, on the
                // same 300 ms delay as the one posted below.
                this.actionView.postDelayed(new ActivityRunnable(this, (byte) 3), 300);
            }

        } else {

            this.cancelView.setVisibility(View.GONE);
            this.confirmView.setVisibility(View.GONE);
            this.imageView.setVisibility(View.GONE);

            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.messageView.getLayoutParams();
            marginLayoutParams.bottomMargin = (int) (Theme.heightRatio * 60f);

            String message = getString(R.string.accept_invitation_view_being_transferred) + "\n" + getString(R.string.accept_invitation_view_check_connection);
            this.messageView.setText(message);
        }

        // The runnable tagged 4 is posted on every call, whichever branch ran, so several quick
        // updates queue several runs.
        this.actionView.postDelayed(new ActivityRunnable(this, (byte) 4), 300);
    }

    @Override
    public final void onIncorrectContactInformation() {

        // The runnable tagged 2 is passed to showMessage along with the text.
        this.showMessage(getString(R.string.accept_invitation_view_incorrect_contact_information), new ActivityRunnable(this, (byte) 2));
    }

    @Override
    public final void onInvitationLoaded(Connection2 connection2, Bitmap bitmap) {

        // Marks the invitation as present before updateView runs, so the buttons and image are
        // shown.
        this.hasInvitation = true;

        this.contactName = connection2.name;
        this.contactSubtitle = connection2.description;

        // A null picture falls back to the application's default avatar before it is stored.
        if (bitmap == null) {
            bitmap = this.application.getDefaultAvatar();
        }

        this.avatar = bitmap;
        this.updateView();
    }

    /** The invitation last checked, kept even when it is invalid. */
    public EventValue invitation;
}
