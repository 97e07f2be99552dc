/*
 * Shows a full-screen confirmation panel for deleting the account and reports the user's choice to
 * the caller as an activity result. onCreate builds and styles the layout, scaling sizes by the
 * theme's width and height ratios. It wires a text watcher plus click listeners to the confirm,
 * cancel and close views. Typing exactly "OK" sets the confirmed flag, and confirmDeletion
 * finishes with RESULT_OK only while that flag holds; cancelDeletion always finishes with
 * RESULT_CANCELED. The panel's views and state flags are public fields, and the click, animator
 * and layout listeners are each handed this activity.
 */
package org.evroren.twinme.ui.accountActivity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import mobi.skred.app.R;
import unnamed.ColorHelper;
import unnamed.DeleteAccountAnimatorListener;
import unnamed.DeleteAccountClickListener;
import unnamed.GlobalLayoutDispatcher;
import unnamed.Theme;

import unnamed.TwinmeActivity;

public class ConfirmDeleteAccountActivity extends TwinmeActivity {

    //
    // Private constants
    //

    private static final int disabledColor = Color.argb(255, 178, 178, 178);

    //
    // Private variables
    //

    public boolean confirmed = false;
    /**
     * Assigned in setupLayout after the text watcher is registered, so a text change on the field
     * before that assignment would reach a null button.
     */
    private View confirmButton;

    // The slide-up confirm panel that its click, animator and layout listeners drive.
    public static final int INIT_MARKER = 0;
    /**
     * rootView and overlayView both point to the window's content view, actionView is the alert
     * panel, contentView the text field box, and warningView and messageView the explanation text.
     */
    public View rootView, overlayView, actionView, contentView, warningView;
    public TextView messageView, confirmTextView;
    public int rootHeight, actionViewHeight;
    /**
     * Of these flags, this class writes closing and deleteEnabled and reads closing and
     * deleteConfirmed; the two heights are not touched here.
     */
    public boolean opened, layoutReady, closing, closed, appearAnimationDone, disappearAnimationDone, confirmShown, deleteEnabled, deleteConfirmed;

    //
    // Private methods
    //

    private void setupLayout() {

        int actionBarColor = Theme.WHITE_COLOR;

        // Each bar colour is the toolbar white composited over the theme's status or navigation
        // bar colour, so the bars blend with the toolbar.
        setSystemBarColors(ColorHelper.compositeOver(actionBarColor, Theme.STATUS_BAR_COLOR), ColorHelper.compositeOver(actionBarColor, Theme.NAVIGATION_BAR_COLOR));

        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.confirm_delete_account_activity);

        setToolBarColor(actionBarColor);

        Theme.setupToolbar(this, getToolbar());

        View customAlertView = findViewById(R.id.confirm_delete_account_activity_alert_view);
        rootView = overlayView = findViewById(android.R.id.content);
        actionView = customAlertView;
        // A ViewTreeObserver global layout listener is called on every layout pass of this tree,
        // including the first pass that gives rootView a real height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 10));
        ViewGroup.LayoutParams layoutParams = customAlertView.getLayoutParams();
        // Sizes are design units scaled by theme ratios; with a WIDTH_RATIO of 0.5 the panel would
        // be 343 px wide.
        layoutParams.width = (int) (686 * Theme.WIDTH_RATIO);
        // The cast requires the parent layout to use margin layout params, otherwise a
        // ClassCastException is thrown. Edits made in place still apply because the first layout
        // has not run yet during onCreate.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) customAlertView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (100 * Theme.HEIGHT_RATIO);
        float density = Resources.getSystem().getDisplayMetrics().density;
        float radius = 14 * density;
        // RoundRectShape takes eight values, an x and y radius for each corner; at density 2.0
        // each radius is 28 px.
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        shapeDrawable.getPaint().setColor(Theme.DELETE_COLOR);
        ViewCompat.setBackground(customAlertView, shapeDrawable);

        TextView titleView = findViewById(R.id.confirm_delete_account_activity_title);
        titleView.setTypeface(Theme.DEFAULT_FONT600.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.DEFAULT_FONT600.size);
        titleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (80 * Theme.HEIGHT_RATIO);
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (int) (32 * Theme.WIDTH_RATIO);

        TextView deleteAccountInformationView = findViewById(R.id.confirm_delete_account_activity_explanation_title);
        warningView = messageView = deleteAccountInformationView;
        deleteAccountInformationView.setTypeface(Theme.DEFAULT_REGULAR.typeface);
        deleteAccountInformationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.DEFAULT_REGULAR.size);
        deleteAccountInformationView.setTextColor(disabledColor);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) deleteAccountInformationView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (40 * Theme.HEIGHT_RATIO);
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (int) (32 * Theme.WIDTH_RATIO);

        View textFieldView = contentView = findViewById(R.id.confirm_delete_account_activity_text_field_view);
        // Reuses the same outerR array, so the text field box gets the same 14 dp corners as the
        // panel.
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        mShapeDrawable.getPaint().setColor(Theme.GREY_BACKGROUND_COLOR);
        ViewCompat.setBackground(textFieldView, mShapeDrawable);
        layoutParams = textFieldView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) textFieldView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (40 * Theme.HEIGHT_RATIO);

        EditText textFieldViewTextField = findViewById(R.id.confirm_delete_account_activity_text_field_view_text_field);
        textFieldViewTextField.setTypeface(Theme.DEFAULT_FONT500.typeface);
        textFieldViewTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.DEFAULT_FONT500.size);
        textFieldViewTextField.setTextColor(Theme.BLACK_COLOR);
        textFieldViewTextField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The confirm button is only enabled once the user typed "OK".
                if (s.toString().equals("OK")) {
                    // Matching is exact and case-sensitive: "ok", "OK " or " OK" leave the button
                    // dimmed and confirmed false.
                    confirmButton.setAlpha(1.0f);
                    confirmed = deleteEnabled = true;
                } else {
                    confirmButton.setAlpha(0.5f);
                    confirmed = deleteEnabled = false;
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        confirmButton = findViewById(R.id.confirm_delete_account_activity_confirm_button);
        confirmButton.setOnClickListener(new DeleteAccountClickListener(this, (byte) 1));
        // Starts dimmed to match the initial false confirmed flag. Alpha is the only visual
        // change, and the view stays enabled, so confirmDeletion does the actual gating.
        confirmButton.setAlpha(0.5f);

        ViewGroup.LayoutParams mLayoutParams = confirmButton.getLayoutParams();
        mLayoutParams.height = (int) (100 * Theme.HEIGHT_RATIO);
        ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
        mMarginLayoutParams.topMargin = (int) (60 * Theme.HEIGHT_RATIO);
        mMarginLayoutParams.bottomMargin = (int) (17 * Theme.HEIGHT_RATIO);
        float buttonR = 7 * density;
        // outerR now holds 7 dp radii, and both the confirm and cancel button backgrounds below
        // use it.
        outerR = new float[]{buttonR, buttonR, buttonR, buttonR, buttonR, buttonR, buttonR, buttonR};
        mShapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        mShapeDrawable.getPaint().setColor(Theme.DELETE_BUTTON_COLOR);
        ViewCompat.setBackground(confirmButton, mShapeDrawable);

        TextView deleteAccountTextView = confirmTextView = findViewById(R.id.confirm_delete_account_activity_confirm_title);
        deleteAccountTextView.setTypeface(Theme.FONT_BUTTON_48.typeface);
        deleteAccountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON_48.size);
        deleteAccountTextView.setTextColor(Color.WHITE);

        // Setup the cancel button.
        View cancelButton = findViewById(R.id.confirm_delete_account_activity_cancel_button);
        // Same listener code 0 as the close button below.
        cancelButton.setOnClickListener(new DeleteAccountClickListener(this, (byte) 0));

        mLayoutParams = cancelButton.getLayoutParams();
        mLayoutParams.height = (int) (100 * Theme.HEIGHT_RATIO);
        mMarginLayoutParams = (ViewGroup.MarginLayoutParams) cancelButton.getLayoutParams();
        mMarginLayoutParams.topMargin = (int) (60 * Theme.HEIGHT_RATIO);
        mMarginLayoutParams.bottomMargin = (int) (17 * Theme.HEIGHT_RATIO);
        mShapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        mShapeDrawable.getPaint().setColor(Theme.CANCEL_BUTTON_COLOR);
        ViewCompat.setBackground(cancelButton, mShapeDrawable);

        TextView cancelTextView = findViewById(R.id.confirm_delete_account_activity_cancel_title);
        cancelTextView.setTypeface(Theme.FONT_BUTTON_48.typeface);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON_48.size);
        cancelTextView.setTextColor(Color.WHITE);

        // Setup the close button.
        View closeButtonView = findViewById(R.id.confirm_delete_account_activity_close_button_view);
        closeButtonView.setOnClickListener(new DeleteAccountClickListener(this, (byte) 0));
        closeButtonView.getLayoutParams().height = (int) (52 * Theme.HEIGHT_RATIO);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) closeButtonView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (18 * Theme.HEIGHT_RATIO);
        marginLayoutParams.rightMargin = (int) (18 * Theme.WIDTH_RATIO);
    }

    private void onConfirmClicked(View view) {

        confirmDeletion();
    }

    private void onCancelClicked(View view) {

        cancelDeletion();
    }

    private void onDismissClicked(View view) {

        cancelDeletion();
    }

    /**
     * Slides the panel out; its animator listener then finishes with RESULT_OK only when the
     * deletion was confirmed.
     */
    public void closeConfirmView() {

        // Guards against re-entry: a second call while the slide-out runs returns without starting
        // another animator.
        if (closing) {
            return;
        }
        closing = true;
        // Replaces whatever the text watcher stored, so from here on confirmed reflects only
        // deleteConfirmed.
        confirmed = deleteConfirmed;
        // Animates the panel's Y from where it sits to the root height, just past the bottom edge
        // of the content view. For example, it moves from 200 px to 1800 px over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionView, View.Y, actionView.getY(), rootView.getHeight());
        animator.setDuration(300L);
        animator.addListener(new DeleteAccountAnimatorListener(this, (byte) 1));
        animator.start();
    }

    private void cancelDeletion() {

        // Sets RESULT_CANCELED with an empty intent whatever the flags hold.
        setResult(TwinmeActivity.RESULT_CANCELED, new Intent());

        finish();
    }

    private void confirmDeletion() {

        // When the flag is false the call does nothing and the screen stays open.
        if (confirmed) {
            setResult(TwinmeActivity.RESULT_OK, new Intent());

            finish();
        }
    }

    //
    // Override TwinmeActivity methods
    //

    @Override
    public void finish() {

        super.finish();

        // Passing zero for both enter and exit animations removes the window transition that would
        // otherwise play as the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Builds the views here, so every field used by the listeners is set before any of them
        // can fire.
        setupLayout();
    }

    @Override
    protected void onDestroy() {

        // Nothing beyond the base class is released here.
        super.onDestroy();

    }
}
