/*
 * Lets the user type a six-character invitation code, one digit or uppercase letter per
 * PasteEditText box, and checks it through the InvitationCodeService presenter. CodeTextWatcher
 * moves focus between boxes as they fill or empty, CodeKeyListener routes key events to a box or
 * the one before it, and every text change ends in updateConfirmButton, which sets mCodeComplete
 * and the confirm button's opacity. A confirm tap while complete shows the overlay and sends the
 * joined code to verifyInvitationCode. The listener callbacks then open a contact, an invitation
 * panel or a message that closes the screen. scheduleOnboarding shows the onboarding dialog or the
 * keyboard once per instance.
 */
package org.evroren.twinme.ui.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;

import unnamed.BaseCallActivity;
import unnamed.ChildView;
import unnamed.ConfirmObserver;
import unnamed.ColorHelper;
import unnamed.Connection2;
import unnamed.Contact;
import unnamed.ContactInvitationListener;
import unnamed.ErrorCode;
import unnamed.InputUtils;
import unnamed.InvitationCodeService;
import unnamed.PeerInfo;
import unnamed.SwitchCallback;
import unnamed.Theme;

public class EnterInvitationCodeActivity extends BaseCallActivity implements ContactInvitationListener {

    /**
     * Zero flags for hideSoftInputFromWindow, meaning no extra hide conditions.
     */
    public static final int NONE = 0;

    /**
     * Created as the last step of onCreate and disposed in onDestroy; the confirm tap checks it
     * for null before verifying.
     */
    @Nullable
    public InvitationCodeService mPresenter;
    /**
     * Set on the first scheduleOnboarding call, so later onResume or onContentReady calls do
     * nothing.
     */
    public boolean mIsOnboardingScheduled = false;
    /**
     * Made visible with the loading indicator while a code is being verified; the result callbacks
     * below hide both again.
     */
    public View mOverlayView;

    public View mConfirmView;
    /**
     * True only while all six boxes hold text; written only by updateConfirmButton and read by the
     * confirm tap.
     */
    public boolean mCodeComplete = false;
    /**
     * The six boxes from left to right; their texts are joined in this order to form the code.
     */
    public PasteEditText mFirstCodeEditText;
    public PasteEditText mSecondCodeEditText;
    public PasteEditText mThirdCodeEditText;
    public PasteEditText mFourthCodeEditText;
    public PasteEditText mFifthCodeEditText;
    public PasteEditText mSixthCodeEditText;

    //
    // Override Activity methods
    //
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enter_invitation_code_activity);
        resetStatusBar();
        setTitle(getString(R.string.add_contact_view_invitation_code_title));
        styleToolbar(R.id.enter_invitation_code_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setBackgroundColorValue(Theme.BACKGROUND_COLOR);
        applyInsetsPadding(R.id.enter_invitation_code_activity_layout, R.id.enter_invitation_code_activity_tool_bar, R.id.enter_invitation_code_activity_container_view, Theme.TOOLBAR_COLOR, false);

        View containerView = findViewById(R.id.enter_invitation_code_activity_container_view);
        containerView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        View enterCodeView = findViewById(R.id.enter_invitation_code_activity_enter_code_view);
        ViewGroup.LayoutParams layoutParams = enterCodeView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        // Height and top margin scale 140 and 80 by the theme's height ratio.
        layoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * 140);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) enterCodeView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.DESIGN_HEIGHT_RATIO * 80);

        int marginSpace = (int) (Theme.DESIGN_WIDTH_RATIO * 20);
        // Six boxes share the button width with five gaps between them. Example: BUTTON_WIDTH 600
        // and marginSpace 20 give (600 - 100) / 6 = 83 pixels per box, the integer division
        // dropping the remainder.
        int width = (Theme.BUTTON_WIDTH - (marginSpace * 5)) / 6;

        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts 11 density-independent pixels to pixels, for example 22 at density 2.0; used
        // for the box corners and for the confirm button corners.
        float corner = density * 11;
        // RoundRectShape reads eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same rounding.
        float[] radii = {corner, corner, corner, corner, corner, corner, corner, corner};

        View contentView;
        contentView = findViewById(R.id.enter_invitation_code_activity_enter_code_one_content_view);
        contentView.getLayoutParams().width = width;
        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin = marginSpace;

        // This one drawable instance becomes the background of all six boxes.
        GradientDrawable contentViewBackgroundDrawable = new GradientDrawable();
        contentViewBackgroundDrawable.setColor(Theme.POPUP_BACKGROUND_COLOR);
        contentViewBackgroundDrawable.setCornerRadius((int) corner);
        contentViewBackgroundDrawable.setStroke(2, Color.BLACK);
        contentView.setBackground(contentViewBackgroundDrawable);
        // One filter pair is shared by all six boxes; filters run in array order, so an insertion
        // is first checked for digits and uppercase letters and only then cut to one character.
        CodeInputFilter filter = new CodeInputFilter();
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1);
        mFirstCodeEditText = findViewById(R.id.enter_invitation_code_activity_enter_code_one_edit_text_view);
        Theme.updateEditTextFont(mFirstCodeEditText, Theme.CODE_FONT);
        mFirstCodeEditText.setTextColor(Theme.TEXT_COLOR);
        // The cap-characters flag asks the keyboard for uppercase, which the filter requires, and
        // the visible-password variation keeps word suggestions off.
        mFirstCodeEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mFirstCodeEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        // The index given to each CodeTextWatcher must match the box's place in the array built in
        // afterTextChanged.
        mFirstCodeEditText.addTextChangedListener(new CodeTextWatcher(0));
        // The first box gets no CodeKeyListener because there is no box before it for a delete to
        // fall back to.
        mFirstCodeEditText.setPasteObserver(this::codePasted);

        contentView = findViewById(R.id.enter_invitation_code_activity_enter_code_two_content_view);
        contentView.getLayoutParams().width = width;
        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin = marginSpace;
        contentView.setBackground(contentViewBackgroundDrawable);
        mSecondCodeEditText = findViewById(R.id.enter_invitation_code_activity_enter_code_two_edit_text_view);
        Theme.updateEditTextFont(mSecondCodeEditText, Theme.CODE_FONT);
        mSecondCodeEditText.setTextColor(Theme.TEXT_COLOR);
        mSecondCodeEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mSecondCodeEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        mSecondCodeEditText.addTextChangedListener(new CodeTextWatcher(1));
        // Each later box is paired with the box before it, so a key pressed in an empty box can
        // delete from the previous one.
        mSecondCodeEditText.setOnKeyListener(new CodeKeyListener(mSecondCodeEditText, mFirstCodeEditText));
        mSecondCodeEditText.setPasteObserver(this::codePasted);

        contentView = findViewById(R.id.enter_invitation_code_activity_enter_code_three_content_view);
        contentView.getLayoutParams().width = width;
        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin = marginSpace;
        contentView.setBackground(contentViewBackgroundDrawable);
        mThirdCodeEditText = findViewById(R.id.enter_invitation_code_activity_enter_code_three_edit_text_view);
        Theme.updateEditTextFont(mThirdCodeEditText, Theme.CODE_FONT);
        mThirdCodeEditText.setTextColor(Theme.TEXT_COLOR);
        mThirdCodeEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mThirdCodeEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        mThirdCodeEditText.addTextChangedListener(new CodeTextWatcher(2));
        mThirdCodeEditText.setOnKeyListener(new CodeKeyListener(mThirdCodeEditText, mSecondCodeEditText));
        mThirdCodeEditText.setPasteObserver(this::codePasted);

        contentView = findViewById(R.id.enter_invitation_code_activity_enter_code_four_content_view);
        contentView.getLayoutParams().width = width;
        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin = marginSpace;
        contentView.setBackground(contentViewBackgroundDrawable);
        mFourthCodeEditText = findViewById(R.id.enter_invitation_code_activity_enter_code_four_edit_text_view);
        Theme.updateEditTextFont(mFourthCodeEditText, Theme.CODE_FONT);
        mFourthCodeEditText.setTextColor(Theme.TEXT_COLOR);
        mFourthCodeEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mFourthCodeEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        mFourthCodeEditText.addTextChangedListener(new CodeTextWatcher(3));
        mFourthCodeEditText.setOnKeyListener(new CodeKeyListener(mFourthCodeEditText, mThirdCodeEditText));
        mFourthCodeEditText.setPasteObserver(this::codePasted);

        contentView = findViewById(R.id.enter_invitation_code_activity_enter_code_five_content_view);
        contentView.getLayoutParams().width = width;
        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).rightMargin = marginSpace;
        contentView.setBackground(contentViewBackgroundDrawable);
        mFifthCodeEditText = findViewById(R.id.enter_invitation_code_activity_enter_code_five_edit_text_view);
        Theme.updateEditTextFont(mFifthCodeEditText, Theme.CODE_FONT);
        mFifthCodeEditText.setTextColor(Theme.TEXT_COLOR);
        mFifthCodeEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mFifthCodeEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        mFifthCodeEditText.addTextChangedListener(new CodeTextWatcher(4));
        mFifthCodeEditText.setOnKeyListener(new CodeKeyListener(mFifthCodeEditText, mFourthCodeEditText));
        mFifthCodeEditText.setPasteObserver(this::codePasted);

        // The last box gets no right margin, so the row is six widths plus five gaps wide, at most
        // BUTTON_WIDTH.
        contentView = findViewById(R.id.enter_invitation_code_activity_enter_code_six_content_view);
        contentView.getLayoutParams().width = width;
        contentView.setBackground(contentViewBackgroundDrawable);
        mSixthCodeEditText = findViewById(R.id.enter_invitation_code_activity_enter_code_six_edit_text_view);
        Theme.updateEditTextFont(mSixthCodeEditText, Theme.CODE_FONT);
        mSixthCodeEditText.setTextColor(Theme.TEXT_COLOR);
        mSixthCodeEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mSixthCodeEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        mSixthCodeEditText.addTextChangedListener(new CodeTextWatcher(5));
        mSixthCodeEditText.setOnKeyListener(new CodeKeyListener(mSixthCodeEditText, mFifthCodeEditText));
        mSixthCodeEditText.setPasteObserver(this::codePasted);

        mConfirmView = findViewById(R.id.enter_invitation_code_activity_confirm_view);
        // Dim until updateConfirmButton finds all six boxes filled.
        mConfirmView.setAlpha(0.5f);
        mConfirmView.setOnClickListener((View view) -> {
            // Taps while the code is incomplete do nothing.
            if (mCodeComplete) {
                if (mPresenter != null) {
                    mOverlayView.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    // Each box holds at most one character, so a complete code is exactly six
                    // characters, first box first.
                    String code = mFirstCodeEditText.getText().toString() + mSecondCodeEditText.getText().toString()
                            + mThirdCodeEditText.getText().toString() + mFourthCodeEditText.getText().toString()
                            + mFifthCodeEditText.getText().toString() + mSixthCodeEditText.getText().toString();
                    mPresenter.verifyInvitationCode(code);
                }
            }
        });
        ViewGroup.LayoutParams confirmViewParams = mConfirmView.getLayoutParams();
        confirmViewParams.width = Theme.BUTTON_WIDTH;
        confirmViewParams.height = Theme.BUTTON_HEIGHT;
        ShapeDrawable confirmViewDrawble = new ShapeDrawable(new RoundRectShape(radii, null, null));
        confirmViewDrawble.getPaint().setColor(Theme.MAIN_COLOR);
        mConfirmView.setBackground(confirmViewDrawble);
        ViewGroup.MarginLayoutParams confirmButtonContainerParams = (ViewGroup.MarginLayoutParams) mConfirmView.getLayoutParams();
        confirmButtonContainerParams.topMargin = (int) (Theme.DESIGN_HEIGHT_RATIO * 60);
        TextView confirmViewTextView = findViewById(R.id.enter_invitation_code_activity_confirm_title_view);
        Theme.updateTextViewFont(confirmViewTextView, Theme.BUTTON_FONT);
        confirmViewTextView.setTextColor(Color.WHITE);

        TextView messageTextView = findViewById(R.id.enter_invitation_code_activity_message_view);
        Theme.updateTextViewFont(messageTextView, Theme.MESSAGE_FONT);
        messageTextView.setTextColor(Theme.TEXT_COLOR);
        messageTextView.getLayoutParams().width = Theme.BUTTON_WIDTH;

        ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) messageTextView.getLayoutParams();
        messageParams.topMargin = (int) (Theme.DESIGN_HEIGHT_RATIO * 40);

        mOverlayView = findViewById(R.id.enter_invitation_code_activity_overlay_view);
        mOverlayView.setBackgroundColor(Theme.OVERLAY_COLOR);

        // Assigned after the confirm listener is set; the listener reads it only when tapped, by
        // which point this line has run.
        loadingIndicator = findViewById(R.id.enter_invitation_code_activity_progress_bar);

        // Built after every view the listener callbacks touch has been looked up.
        mPresenter = new InvitationCodeService(this, twinmeContext, this);
        // Schedule the service work and run it.
        mPresenter.required |= 0x100;
        mPresenter.state &= ~0x300;
        mPresenter.startOperation();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The info icon reopens the onboarding dialog with canOverride true, so that dialog has no
        // do-not-display button.
        getMenuInflater().inflate(R.menu.onboarding_menu, menu);
        MenuItem item = menu.findItem(R.id.info_action);
        ImageView onboardingInfoView = (ImageView) item.getActionView();
        if (onboardingInfoView != null) {
            onboardingInfoView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_info_icon, null));
            onboardingInfoView.setColorFilter(Color.WHITE);

            int infoPadding = Theme.TOOLBAR_ICON_PADDING;
            onboardingInfoView.setPadding(infoPadding, 0, infoPadding, 0);
            onboardingInfoView.setOnClickListener(v -> showEnterCodeDialog(true));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.dispose();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // From API 35 on, the onboarding is scheduled by onContentReady().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            scheduleOnboarding();
        }
    }

    @Override
    public final void onContentReady() {
        scheduleOnboarding();
    }

    //
    // Private Methods
    //

    /**
     * Show the onboarding dialog once, or give the focus to the first code field after a short delay.
     */
    public final void scheduleOnboarding() {
        if (!mIsOnboardingScheduled) {
            mIsOnboardingScheduled = true;

            // Flag 6 is the same number that onCancelClick in showEnterCodeDialog passes to
            // setFlag with false.
            if (twinmeApplication.shouldShowOnboarding(6)) {
                showEnterCodeDialog(false);
            } else {
                mFirstCodeEditText.postDelayed(() -> {
                    // Focus the first code field and open the keyboard.
                    mFirstCodeEditText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) mFirstCodeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(mFirstCodeEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 500);
            }
        }
    }

    /**
     * Hides the soft keyboard for the window token of each of the six boxes, with NONE as flags;
     * does nothing if the input service is unavailable.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mFirstCodeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mFirstCodeEditText.getWindowToken(), NONE);
            imm.hideSoftInputFromWindow(mSecondCodeEditText.getWindowToken(), NONE);
            imm.hideSoftInputFromWindow(mThirdCodeEditText.getWindowToken(), NONE);
            imm.hideSoftInputFromWindow(mFourthCodeEditText.getWindowToken(), NONE);
            imm.hideSoftInputFromWindow(mFifthCodeEditText.getWindowToken(), NONE);
            imm.hideSoftInputFromWindow(mSixthCodeEditText.getWindowToken(), NONE);
        }
    }

    public final void showEnterCodeDialog(boolean canOverride) {
        hideKeyboard();

        ViewGroup parent = findViewById(R.id.enter_invitation_code_activity_layout);
        ChildView welcomeDialog = new ChildView(this);
        // Each dialog subview is checked for null before it is changed.
        if (welcomeDialog.titleView != null) {
            welcomeDialog.titleView.setVisibility(View.GONE);
        }

        if (welcomeDialog.imageView != null) {
            welcomeDialog.imageView.getLayoutParams().height = (int) (Theme.DESIGN_HEIGHT_RATIO * 400);
        }

        welcomeDialog.setImage(getResources().getDrawable(R.drawable.certification, null));
        String message = getString(R.string.enter_invitation_code_view_onboarding_message) + "\n\n" + getString(R.string.enter_invitation_code_view_certified_message);
        welcomeDialog.setMessage(message);
        welcomeDialog.setConfirmTitle(getString(R.string.enter_invitation_code_view_enter_code));

        // From the info icon (true) only the confirm button shows; from automatic onboarding
        // (false) the cancel button becomes do not display.
        if (canOverride) {
            welcomeDialog.hideCancelView();
        } else {
            welcomeDialog.setCancelTitle(getString(R.string.application_do_not_display));
        }

        welcomeDialog.setObserver(new ConfirmObserver() {
            @Override
            public void onDismissClick() {
                welcomeDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                // Clears flag 6, the number scheduleOnboarding checks with shouldShowOnboarding,
                // before closing.
                twinmeApplication.setFlag(6, false);
                welcomeDialog.dismiss();
            }

            @Override
            public void performAction() {
                // The confirm path removes the dialog from the layout itself and calls
                // resetStatusBar, as onCreate does.
                parent.removeView(welcomeDialog);
                resetStatusBar();
            }
        });
        parent.addView(welcomeDialog);
        welcomeDialog.open();
        setBarColors(ColorHelper.compositeOver(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR), Theme.POPUP_BACKGROUND_COLOR);
    }

    public final void updateConfirmButton() {
        // Cleared first so that any empty box leaves the code incomplete.
        mCodeComplete = false;

        if (mFirstCodeEditText.getText() != null && mSecondCodeEditText.getText() != null
                && mThirdCodeEditText.getText() != null && mFourthCodeEditText.getText() != null
                && mFifthCodeEditText.getText() != null && mSixthCodeEditText.getText() != null) {
            if (!InputUtils.isEmpty(mFirstCodeEditText)
                    && !InputUtils.isEmpty(mSecondCodeEditText)
                    && !InputUtils.isEmpty(mThirdCodeEditText)
                    && !InputUtils.isEmpty(mFourthCodeEditText)
                    && !InputUtils.isEmpty(mFifthCodeEditText)
                    && !InputUtils.isEmpty(mSixthCodeEditText)) {
                mCodeComplete = true;
            }

            // The opacity changes only inside the null check; full opacity marks a complete code.
            mConfirmView.setAlpha(mCodeComplete ? 1.0f : 0.5f);
        }
    }

    //
    // Implement ContactInvitationListener
    //

    @Override
    public final void onGetTwincode(@Nullable Connection2 twincodeOutbound) {
        // Verification has answered, so the overlay and spinner go away whatever the result.
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        resetStatusBar();

        // A null twincode only clears the overlay and leaves the entered code in place.
        if (twincodeOutbound != null) {
            // A matching contact is shown. If no contact has this twincode id, the invitation
            // panel shows who the code belongs to; its confirm accepts the invitation.
            mPresenter.findContact(twincodeOutbound.id, contact -> {
                if (contact != null) {
                    showContact(contact);

                } else {
                    new SwitchCallback(this, twincodeOutbound, (byte) 5).accept(null);
                }
            });
        }
    }

    @Override
    public final void onGetContact(@NonNull Contact contact) {
        // Opens the invited contact with the presenter's connection, then finishes so this screen
        // is not left behind it.
        openInvited(contact, mPresenter.connection);

        finish();
    }

    @Override
    public final void onLimitReached() {
    }

    @Override
    public final void onInvitationCodeError() {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        // Dismissing the message finishes this screen.
        showMessage(getString(R.string.enter_invitation_code_view_error_message), this::finish);
    }

    @Override
    public final void onCreateInvitationCode(@Nullable PeerInfo peer) {
    }

    @Override
    public final void onLocalTwincode() {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        // As with the code error, dismissing this message finishes the screen.
        showMessage(getString(R.string.accept_invitation_view_local_twincode), this::finish);
    }

    @Override
    public final void onGetInvitationCodes(@Nullable ArrayList<PeerInfo> peerInfos) {
    }

    @Override
    public final void onDeleteInvitationCode(@NonNull UUID peerId) {
    }

    /**
     * The caller's message and okAction are not used: the base error dialog gets a null message
     * and finishing this screen as its action.
     */
    @Override
    public final void showError(@NonNull ErrorCode errorCode, @Nullable String errorMessage, @Nullable Runnable okAction) {
        mOverlayView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        resetStatusBar();

        super.showError(errorCode, null, this::finish);
    }

    // Called after a paste in one of the code fields.
    private void codePasted() {
        // Acts only when every box holds exactly one character after the paste; otherwise nothing
        // is done here.
        if (mFirstCodeEditText.length() == 1 && mSecondCodeEditText.length() == 1
                && mThirdCodeEditText.length() == 1 && mFourthCodeEditText.length() == 1
                && mFifthCodeEditText.length() == 1 && mSixthCodeEditText.length() == 1) {
            updateConfirmButton();
        }
    }

    private class CodeTextWatcher implements TextWatcher {

        /**
         * Set by beforeTextChanged when the edit replaces exactly one character with nothing, and
         * read by afterTextChanged of the same edit.
         */
        private boolean hasDeleted = false;

        // Index of the watched field among the six code fields.
        private final int position;

        CodeTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Example: deleting the only character gives count 1 and after 0, so true; typing into
            // an empty box gives count 0 and after 1, so false.
            hasDeleted = count == 1 && after == 0;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Built on each call from the six fields, in the same order as the positions given in
            // onCreate.
            EditText[] codeEditTexts = {mFirstCodeEditText, mSecondCodeEditText, mThirdCodeEditText,
                    mFourthCodeEditText, mFifthCodeEditText, mSixthCodeEditText};

            // Example: after a delete in box 3 (position 2) focus goes to box 2, and after typing
            // into box 3 it goes to box 4; the last box keeps focus when filled and the first when
            // emptied.
            if (hasDeleted && position > 0) {
                codeEditTexts[position - 1].requestFocus();
            } else if (s.length() == 1 && position + 1 < codeEditTexts.length) {
                codeEditTexts[position + 1].requestFocus();
            }

            // Runs on every change, whether typed, pasted or set by CodeKeyListener.
            updateConfirmButton();
        }
    }

    private static class CodeInputFilter implements InputFilter {

        CodeInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Accepts an insertion only if every character in it is a digit or an uppercase letter
            // as Character defines them.
            for (int i = start; i < end; i++) {
                if (!((Character.isDigit(source.charAt(i)) || Character.isUpperCase(source.charAt(i))))) {
                    // Returning an empty string drops the whole insertion, not just the bad
                    // character; for example, pasting A1b inserts nothing.
                    return "";
                }
            }

            // Null keeps the source unchanged under the InputFilter contract; the LengthFilter
            // after it then cuts it to one character.
            return null;
        }
    }

    /**
     * Handles key events for a box that has a box before it, typing into the current box or
     * deleting from whichever of the two should lose a character.
     */
    static class CodeKeyListener implements View.OnKeyListener {

        /**
         * currentTextWatcher is the box this listener is attached to and previousTextWatcher is
         * the box before it.
         */
        private final EditText currentTextWatcher;
        private final EditText previousTextWatcher;

        CodeKeyListener(@NonNull EditText currentTextWatcher, @NonNull EditText previousTextWatcher) {

            this.currentTextWatcher = currentTextWatcher;
            this.previousTextWatcher = previousTextWatcher;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled; key-up and other actions are returned unconsumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // An empty current box redirects a delete to the previous box; for example,
                // pressing delete in empty box 3 removes the character in box 2.
                EditText editText = (currentTextWatcher.length() == 0) ? previousTextWatcher : currentTextWatcher;
                Editable text = editText.getText();
                if (keyCode == KeyEvent.KEYCODE_DEL && text.length() > 0) {
                    // Removing the character goes through that box's CodeTextWatcher, which moves
                    // focus as for any deletion.
                    text.delete(text.length() - 1, text.length());
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return false;
                } else {
                    // A delete with nothing left to remove also reaches this branch.
                    char unicodeChar = (char) event.getUnicodeChar();
                    if (!(Character.isDigit(unicodeChar) || Character.isUpperCase(unicodeChar))) {
                        return false;
                    }
                    // Replaces the box's text with the typed character; the filters and
                    // CodeTextWatcher then run, moving focus to the next box.
                    currentTextWatcher.setText(String.valueOf(unicodeChar));
                }

                // Consumed so that the default key handling does not insert or delete a second
                // time.
                return true;
            }

            return false;
        }
    }

    /**
     * Opens the screen of the contact, or of the room when the contact is one.
     */
    public final void showContact(Contact contact) {
        openActivityWithId(contact.isRoom() ? ShowRoomActivity.class : ShowContactActivity.class, "org.evroren.device.android.twinme.ContactId", contact.id);
    }
}
