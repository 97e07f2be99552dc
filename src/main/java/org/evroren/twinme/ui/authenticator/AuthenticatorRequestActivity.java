/*
 * Shows a request from an authenticator, described by Intent extras, and collects a six-digit code
 * that it sends through an AuthenticatorManager bound to that authenticator's id. onCreate reads
 * the extras, creates the manager, lays out a header image, a message and six one-character boxes,
 * and hooks each box to watchers, key handlers and paste observers that call back into this
 * activity. updateConfirmButton recomputes codeValid from the boxes. The confirm button sends the
 * joined code only while codeValid holds and isExpired is false. The deadline runnable is posted
 * on resume and removed on pause, and the expired and retryScheduled flags make the expiry message
 * and the delayed task happen at most once per instance.
 */
package org.evroren.twinme.ui.authenticator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import org.evroren.twinme.ui.contacts.PasteEditText;

import mobi.skred.app.R;
import unnamed.ActionClickListener;
import unnamed.ActivityRunnable;
import unnamed.AuthenticatorManager;
import unnamed.BaseCallActivity;
import unnamed.DigitFilter;
import unnamed.DigitWatcher;
import unnamed.DrawableUtils;
import unnamed.ErrorCode;
import unnamed.ImageSource;
import unnamed.KeyHandler;
import unnamed.ServiceCallback;
import unnamed.TaggedListener;
import unnamed.TaskDispatcher;
import unnamed.Theme;

public class AuthenticatorRequestActivity extends BaseCallActivity implements ServiceCallback {

    /**
     * Light grey fill for the round badge drawn behind the header image.
     */
    public static final int iconBackgroundColor = Color.rgb(213,213, 213);

    public String authenticatorName;
    public ImageSource imageId;
    /**
     * Absolute time in milliseconds, compared with System.currentTimeMillis; a missing extra gives
     * 0, which every check treats as having no deadline because each one requires deadline > 0.
     */
    public long deadline;
    public boolean bindRequest;

    public View confirmView;
    public PasteEditText codeDigit1;
    public PasteEditText codeDigit2;
    public PasteEditText codeDigit3;
    public PasteEditText codeDigit4;
    public PasteEditText codeDigit5;
    public PasteEditText codeDigit6;
    public View overlayView;

    public AuthenticatorManager requestManager;
    /**
     * True only when all six boxes hold a character; the confirm click does nothing while it is
     * false.
     */
    public boolean codeValid = false;
    /**
     * Set by whichever of onResume or onContentReady posts the delayed task first and never reset,
     * so that task is posted at most once.
     */
    public boolean retryScheduled = false;
    /**
     * Shared by onError and isExpired so the expiry message is shown once; once true, isExpired
     * keeps returning true even when there is no deadline.
     */
    public boolean expired = false;

    /**
     * Kept as a single instance so onPause can remove the exact runnable that onResume posted.
     */
    public final ActivityRunnable deadlineRunnable = new ActivityRunnable(this, (byte) 2);

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String authenticatorId = intent.getStringExtra("org.evroren.device.android.twinme.AuthenticatorId");
        // Without an id no manager can be built, so the activity closes before any layout and
        // requestManager stays null, which onDestroy checks.
        if (authenticatorId == null) {

            finish();
            return;
        }
        authenticatorName = intent.getStringExtra("org.evroren.device.android.twinme.AuthenticatorName");
        bindRequest = intent.getBooleanExtra("org.evroren.device.android.twinme.AuthenticatorBindRequest", false);
        deadline = intent.getLongExtra("org.evroren.device.android.twinme.AuthenticateDeadline", 0);

        String imageId = getIntent().getStringExtra("org.evroren.device.android.twinme.AuthenticatorImageId");
        if (imageId != null) {
            try {
                // Cleared first so any failed parse below leaves no image to load.
                this.imageId = null;
                // A bare "IMG-" of length 4 is skipped because it would leave an empty number.
                if (imageId.startsWith("IMG-") && imageId.length() != 4) {
                    String uuid = imageId.substring(4);
                    if (uuid.contains(":")) {
                        // Only the part before the first colon is kept, so "IMG-42:x" becomes "42"
                        // and then an ImageSource for 42.
                        String[] parts = uuid.split(":");
                        uuid = parts[0];
                    }
                    try {
                        // Non-numeric text is ignored, leaving imageId null so no image load is
                        // started.
                        this.imageId = new ImageSource(Long.parseLong(uuid));
                    } catch (NumberFormatException ignored) {
                    }
                }
            } catch (IllegalArgumentException exception) {

                Log.w("AuthenticatorRequestActivity", "Invalid imageId", exception);
            }
        }
        // Built before the layout because the header image load further down goes through this
        // manager.
        requestManager = new AuthenticatorManager(this, services, this, org.evroren.evroren.util.UuidUtils.parse(authenticatorId));

        setContentView(R.layout.authenticator_request_activity);

        resetStatusBar();

        if (bindRequest) {
            setTitle(getString(R.string.authenticator_view_pairing_request));

        } else {
            setTitle(getString(R.string.authenticator_view_authentication));
        }
        styleToolbar(R.id.authenticator_request_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(false);

        setBackgroundColorValue(Theme.ACTIVITY_BACKGROUND_COLOR);
        applyInsetsPadding(R.id.authenticator_request_activity_layout, R.id.authenticator_request_activity_tool_bar, R.id.authenticator_request_activity_container_view, Theme.INSETS_COLOR, false);

        TextView cancelTextView = findViewById(R.id.authenticator_request_activity_cancel_view);
        Theme.setFont(cancelTextView, Theme.REGULAR_FONT);
        cancelTextView.setOnClickListener(view -> onCancel());

        View containerView = findViewById(R.id.authenticator_request_activity_container_view);
        containerView.setBackgroundColor(Theme.CONTENT_BACKGROUND_COLOR);

        ShapeableImageView imageView = findViewById(R.id.authenticator_request_activity_image_view);
        imageView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sizes scale with HEIGHT_RATIO: the image is 180 units square and the badge 64.
        layoutParams.width = layoutParams.height = (int) (Theme.HEIGHT_RATIO * 180f);
        ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams());
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40f);

        View iconView = findViewById(R.id.authenticator_request_activity_icon_view);
        layoutParams = iconView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (Theme.HEIGHT_RATIO * 64f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(iconBackgroundColor);
        // A corner radius of half the side turns the square badge into a circle.
        gradientDrawable.setCornerRadius((int) (Theme.HEIGHT_RATIO * 64f * 0.5));
        gradientDrawable.setStroke(8, Color.WHITE);
        iconView.setBackground(gradientDrawable);

        ImageView iconImageView = findViewById(R.id.authenticator_request_activity_icon_image_view);
        layoutParams = iconImageView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (Theme.HEIGHT_RATIO * 36f);

        TextView textView = findViewById(R.id.authenticator_request_activity_service_view);
        Theme.setFont(textView, Theme.TITLE_FONT);
        textView.setTextColor(Theme.TEXT_COLOR);
        textView.setText(authenticatorName);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 20f);
        marginLayoutParams.leftMargin = Theme.TEXT_MARGIN;
        marginLayoutParams.rightMargin = Theme.TEXT_MARGIN;

        if (this.imageId != null) {
            // Only runs when a numeric image id was parsed; the listener receives both the image
            // view and the badge.
            requestManager.loadImage(this.imageId, new TaggedListener(imageView, iconView, (byte) 5));
        }

        TextView messageView = findViewById(R.id.authenticator_request_activity_message_view);
        Theme.setFont(messageView, Theme.REGULAR_FONT);
        messageView.setTextColor(Theme.TEXT_COLOR);

        if (bindRequest) {
            messageView.setText(String.format(getString(R.string.authenticator_view_pairing_request_message), authenticatorName));

        } else {
            messageView.setText(String.format(getString(R.string.authenticator_view_authenticate_message), authenticatorName));
        }

        marginLayoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 20f);
        marginLayoutParams.leftMargin = Theme.TEXT_MARGIN;
        marginLayoutParams.rightMargin = Theme.TEXT_MARGIN;

        View enterCodeView = findViewById(R.id.authenticator_request_activity_enter_code_view);
        layoutParams = enterCodeView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = (int) (Theme.HEIGHT_RATIO * 140f);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 30f);

        int digitMargin = (int) (20 * Theme.WIDTH_RATIO);
        // Six boxes with five gaps must fit the button width, e.g. a width of 600 and a margin of
        // 20 give (600 - 100) / 6 = 83 after integer division.
        int digitWidth = ((Theme.BUTTON_WIDTH - digitMargin * 5) / 6);
        View enterCodeOneContentView = findViewById(R.id.authenticator_request_activity_enter_code_one_content_view);
        enterCodeOneContentView.getLayoutParams().width = digitWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeOneContentView.getLayoutParams();
        marginLayoutParams.rightMargin = digitMargin;

        // An 11 dp radius converted to pixels, e.g. 22 px at density 2. It is used for the boxes
        // and, through the eight values of outerR (one x and one y per corner), for the confirm
        // button.
        float radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Theme.CODE_BACKGROUND_COLOR);
        gradientDrawable.setCornerRadius((int) radius);
        gradientDrawable.setStroke(2, Color.BLACK);
        enterCodeOneContentView.setBackground(gradientDrawable);

        InputFilter filter = new DigitFilter((byte) 0);
        // One filter array is shared by all six boxes; LengthFilter(1) caps each box at a single
        // character.
        InputFilter[] FILTER = new InputFilter[] { filter, new InputFilter.LengthFilter(1) };
        codeDigit1 = findViewById(R.id.authenticator_request_activity_enter_code_one_edit_text_view);
        Theme.setEditTextFont(codeDigit1, Theme.CODE_FONT);
        codeDigit1.setTextColor(Theme.TEXT_COLOR);
        codeDigit1.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeDigit1.setFilters(FILTER);
        // Each DigitWatcher gets the box position, 0 for the first through 5 for the sixth.
        codeDigit1.addTextChangedListener(new DigitWatcher(this, (byte) 0));
        codeDigit1.setPasteObserver(new TaskDispatcher(this, (byte) 16));

        View enterCodeTwoContentView = findViewById(R.id.authenticator_request_activity_enter_code_two_content_view);
        enterCodeTwoContentView.getLayoutParams().width = digitWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeTwoContentView.getLayoutParams();
        marginLayoutParams.rightMargin = digitMargin;
        // The same drawable instance from the first box is reused for the other boxes.
        enterCodeTwoContentView.setBackground(gradientDrawable);

        codeDigit2 = findViewById(R.id.authenticator_request_activity_enter_code_two_edit_text_view);
        Theme.setEditTextFont(codeDigit2, Theme.CODE_FONT);
        codeDigit2.setTextColor(Theme.TEXT_COLOR);
        codeDigit2.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeDigit2.setFilters(FILTER);
        codeDigit2.addTextChangedListener(new DigitWatcher(this, (byte) 1));
        codeDigit2.setOnKeyListener(new KeyHandler(this, (byte) 3));
        codeDigit2.setPasteObserver(new TaskDispatcher(this, (byte) 16));

        View enterCodeThreeContentView = findViewById(R.id.authenticator_request_activity_enter_code_three_content_view);
        enterCodeThreeContentView.getLayoutParams().width = digitWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeThreeContentView.getLayoutParams();
        marginLayoutParams.rightMargin = digitMargin;
        enterCodeThreeContentView.setBackground(gradientDrawable);

        codeDigit3 = findViewById(R.id.authenticator_request_activity_enter_code_three_edit_text_view);
        Theme.setEditTextFont(codeDigit3, Theme.CODE_FONT);
        codeDigit3.setTextColor(Theme.TEXT_COLOR);
        codeDigit3.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeDigit3.setFilters(FILTER);
        codeDigit3.addTextChangedListener(new DigitWatcher(this, (byte) 2));
        codeDigit3.setOnKeyListener(new KeyHandler(this, (byte) 4));
        codeDigit3.setPasteObserver(new TaskDispatcher(this, (byte) 16));

        View enterCodeFourContentView = findViewById(R.id.authenticator_request_activity_enter_code_four_content_view);
        enterCodeFourContentView.getLayoutParams().width = digitWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeFourContentView.getLayoutParams();
        marginLayoutParams.rightMargin = digitMargin;
        enterCodeFourContentView.setBackground(gradientDrawable);

        codeDigit4 = findViewById(R.id.authenticator_request_activity_enter_code_four_edit_text_view);
        Theme.setEditTextFont(codeDigit4, Theme.CODE_FONT);
        codeDigit4.setTextColor(Theme.TEXT_COLOR);
        codeDigit4.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeDigit4.setFilters(FILTER);
        codeDigit4.addTextChangedListener(new DigitWatcher(this, (byte) 3));
        codeDigit4.setOnKeyListener(new KeyHandler(this, (byte) 0));
        codeDigit4.setPasteObserver(new TaskDispatcher(this, (byte) 16));

        View enterCodeFiveContentView = findViewById(R.id.authenticator_request_activity_enter_code_five_content_view);
        enterCodeFiveContentView.getLayoutParams().width = digitWidth;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeFiveContentView.getLayoutParams();
        marginLayoutParams.rightMargin = digitMargin;
        enterCodeFiveContentView.setBackground(gradientDrawable);

        codeDigit5 = findViewById(R.id.authenticator_request_activity_enter_code_five_edit_text_view);
        Theme.setEditTextFont(codeDigit5, Theme.CODE_FONT);
        codeDigit5.setTextColor(Theme.TEXT_COLOR);
        codeDigit5.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeDigit5.setFilters(FILTER);
        codeDigit5.addTextChangedListener(new DigitWatcher(this, (byte) 4));
        codeDigit5.setOnKeyListener(new KeyHandler(this, (byte) 1));
        codeDigit5.setPasteObserver(new TaskDispatcher(this, (byte) 16));

        // The last box gets no right margin, matching the five gaps counted in digitWidth.
        View enterCodeSixContentView = findViewById(R.id.authenticator_request_activity_enter_code_six_content_view);
        enterCodeSixContentView.getLayoutParams().width = digitWidth;
        enterCodeSixContentView.setBackground(gradientDrawable);

        codeDigit6 = findViewById(R.id.authenticator_request_activity_enter_code_six_edit_text_view);
        Theme.setEditTextFont(codeDigit6, Theme.CODE_FONT);
        codeDigit6.setTextColor(Theme.TEXT_COLOR);
        codeDigit6.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeDigit6.setFilters(FILTER);
        codeDigit6.addTextChangedListener(new DigitWatcher(this, (byte) 5));
        codeDigit6.setOnKeyListener(new KeyHandler(this, (byte) 2));
        codeDigit6.setPasteObserver(new TaskDispatcher(this, (byte) 16));

        confirmView = findViewById(R.id.authenticator_request_activity_confirm_view);
        // Starts dimmed; updateConfirmButton raises it to full opacity once all six boxes are
        // filled.
        confirmView.setAlpha(0.5f);
        // With the six digits typed and the request still open, the code is sent as the answer.
        confirmView.setOnClickListener(view -> {
            // isExpired can itself hide the keyboard and show the expiry message the first time
            // the deadline is found passed.
            if (codeValid && !isExpired()) {
                hideKeyboard();
                // Overlay and spinner stay up until a callback arrives; onError and onCancel hide
                // them again.
                overlayView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                // Digits are joined in box order, so boxes holding 1 through 6 send "123456";
                // bindRequest tells the manager which kind of request this answers.
                requestManager.confirmCode(codeDigit1.getText().toString() + codeDigit2.getText() + codeDigit3.getText()
                        + codeDigit4.getText() + codeDigit5.getText() + codeDigit6.getText(), bindRequest);
            }
        });
        layoutParams = confirmView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        // Same radius as the code boxes, filled with the theme button color.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(Theme.BUTTON_COLOR);
        confirmView.setBackground(shapeDrawable);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) confirmView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 60f);

        textView = findViewById(R.id.authenticator_request_activity_confirm_title_view);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(textView, Theme.BUTTON_FONT, Color.WHITE);
        marginLayoutParams.rightMargin = Theme.TEXT_MARGIN;
        marginLayoutParams.leftMargin = Theme.TEXT_MARGIN;

        messageView = findViewById(R.id.authenticator_request_activity_enter_message_view);
        Theme.setFont(messageView, Theme.MESSAGE_FONT);
        messageView.setTextColor(Theme.TEXT_COLOR);

        layoutParams = messageView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 40f);

        overlayView = findViewById(R.id.authenticator_request_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.OVERLAY_COLOR);

        // Assigned last; it is only read by the confirm click and the service callbacks, which
        // come after onCreate.
        loadingIndicator = findViewById(R.id.authenticator_request_activity_progress_bar);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Null when onCreate finished early for lack of an authenticator id.
        if (requestManager != null) {
            requestManager.dispose();
        }
    }

    @Override
    public final void onPause() {

        // Stops the deadline runnable from firing while paused; onResume posts it again with the
        // time that remains.
        confirmView.removeCallbacks(deadlineRunnable);

        super.onPause();
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Checked first, so a deadline that passed while paused shows the message instead of
        // posting anything. When it has not passed, the delay is positive, e.g. a deadline 30000
        // ms ahead gives a 30000 ms delay.
        if (!isExpired()) {

            if (deadline > 0) {
                confirmView.postDelayed(deadlineRunnable, deadline - System.currentTimeMillis());
            }

            // Before Android 15, schedule the delayed task here once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM && !retryScheduled) {
                // Set before posting so onContentReady will not post a second copy.
                retryScheduled = true;
                codeDigit1.postDelayed(new ActivityRunnable(this, (byte) 1), 500L);
            }
        }
    }

    //
    // Override ServiceCallback methods
    //

    @Override
    public final void onError(ErrorCode errorCode) {

        // Hidden on every error so the screen is usable again.
        overlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        if (errorCode == ErrorCode.EXPIRED) {

            // Expiry may already have been reported by isExpired, which shares this flag.
            if (expired) {
                return;
            }

            expired = true;
            hideKeyboard();
            showMessage(getString(R.string.authenticator_view_deadline_request_message), new ActivityRunnable(this, (byte) 0));
            return;
        }

        // Every other error shows one generic message with a different follow-up runnable.
        showMessage(getString(R.string.enter_invitation_code_view_error_message), new ActivityRunnable(this, (byte) 3));
    }

    @Override
    public final void onContentReady() {

        // On newer SDK levels this is the only place the delayed task is posted; on older ones
        // onResume may already have set the flag.
        if (!expired && !retryScheduled) {
            retryScheduled = true;
            codeDigit1.postDelayed(new ActivityRunnable(this, (byte) 1), 500L);
        }
    }

    @Override
    public final void onCancel() {

        overlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        // Also reached from the cancel text, whose click handler calls this method.
        finish();
    }

    //
    // Methods
    //

    public final boolean isExpired() {

        // A deadline of 0 skips this branch; the first time a passed deadline is seen, the
        // keyboard is hidden and the message shown.
        if (deadline > 0 && deadline <= System.currentTimeMillis()) {

            if (!expired) {

                expired = true;
                hideKeyboard();
                showMessage(getString(R.string.authenticator_view_deadline_request_message), new ActivityRunnable(this, (byte) 0));
            }
            return true;
        }

        // Returns the flag, so an EXPIRED error reported through onError also counts as expired.
        return expired;
    }

    public final void updateConfirmButton() {

        // Reset first, so the early return below leaves codeValid false without changing the
        // button's opacity.
        codeValid = false;
        if (codeDigit1.getText() == null ||codeDigit2.getText() == null || codeDigit3.getText() == null || codeDigit4.getText() == null ||
            codeDigit5.getText() == null || codeDigit6.getText() == null) {
            return;
        }

        // Valid only when no box is empty according to DrawableUtils.isEmpty.
        if (!DrawableUtils.isEmpty(codeDigit1) && !DrawableUtils.isEmpty(codeDigit2)
                && !DrawableUtils.isEmpty(codeDigit3) && !DrawableUtils.isEmpty(codeDigit4)
                && !DrawableUtils.isEmpty(codeDigit5) && !DrawableUtils.isEmpty(codeDigit6)) {
            codeValid = true;
        }
        // Full opacity when the code can be sent, otherwise the same 0.5 set in onCreate.
        confirmView.setAlpha(codeValid ? 1.0f : 0.5f);
    }

    public final void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) codeDigit1.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (imm != null) {
            // Every box's window token is passed, whichever box currently has focus.
            imm.hideSoftInputFromWindow(codeDigit1.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(codeDigit2.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(codeDigit3.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(codeDigit4.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(codeDigit5.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(codeDigit6.getWindowToken(), 0);
        }
    }

}
