/*
 * Builds a dialog that shows a styled message and one button, sized and colored from Theme values.
 * showOneButtonAlert inflates the layout, pins the window to the top over a transparent
 * background, then styles the rounded container, slide mark, title, message and button in turn.
 * Both a click on the button and a cancel of the dialog are routed to the same TaskRunnable
 * through two different listener wrappers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ButtonAlertDialog extends Dialog {
    static {
        Color.argb(255, 178, 178, 178);
    }

    public ButtonAlertDialog(Context context) {
        super(context);
    }

    public final void showOneButtonAlert(Spanned spanned, String buttonName, TaskRunnable taskRunnable) {
        setContentView(mobi.skred.app.R.layout.alert_dialog_one_button);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With MATCH_PARENT on both axes the window spans the screen, and the visible panel
            // comes from the container's own drawable set below.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.y = (int) (Theme.widthScale * 100.0f);
            // At the top gravity, y pushes the dialog down from the top by 100 width-scaled
            // units.
            attributes.gravity = Gravity.TOP;
            window.setAttributes(attributes);
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(mobi.skred.app.R.id.alert_dialog_container);
        // Converts 40 dp to pixels with the system density, for example 120 px at density 3.
        float cornerRadius = Resources.getSystem().getDisplayMetrics().density * 40.0f;
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two top corners are rounded.
        float[] cornerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        shapeDrawable.getPaint().setColor(Theme.popupBackgroundColor);
        relativeLayout.setBackground(shapeDrawable);
        View slideMarkView = findViewById(mobi.skred.app.R.id.alert_dialog_slide_mark_view);
        ViewGroup.LayoutParams slideMarkParams = slideMarkView.getLayoutParams();
        slideMarkParams.width = Theme.slideMarkWidth;
        slideMarkParams.height = Theme.slideMarkHeight;
        // The slide mark gets a light grey gradient drawable; the layout params returned below
        // must be MarginLayoutParams, or the cast throws ClassCastException.
        GradientDrawable oval = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, oval, 0);
        slideMarkView.setBackground(oval);
        ((ViewGroup.MarginLayoutParams) DrawableUtils.applyCornerRadius(Theme.slideMarkHeight / 2.0f,
                Resources.getSystem().getDisplayMetrics().density, oval, slideMarkView)).topMargin = Theme.slideMarkTopMargin;
        TextView titleView = (TextView) findViewById(mobi.skred.app.R.id.alert_dialog_title);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // Vertical margins scale by heightScale and horizontal ones by widthScale, so at a
        // widthScale of 0.5 each side margin is 26 px.
        marginLayoutParams.topMargin = (int) (60.0f * Theme.heightScale);
        marginLayoutParams.rightMargin = marginLayoutParams.leftMargin = (int) (52.0f * Theme.widthScale);
        titleView.setLayoutParams(marginLayoutParams);
        TextView messageView = (TextView) findViewById(mobi.skred.app.R.id.alert_dialog_message);
        ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        messageParams.topMargin = (int) (30.0f * Theme.heightScale);
        messageParams.rightMargin = messageParams.leftMargin = (int) (52.0f * Theme.widthScale);
        messageView.setLayoutParams(messageParams);
        Theme.applyFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.textColor);
        // The title is left empty, so only the message carries text.
        titleView.setText("");
        Theme.applyFont(messageView, Theme.messageFont);
        messageView.setTextColor(Theme.messageColor);
        // Passing the Spanned keeps its styling spans in the message view.
        messageView.setText(spanned);
        View negativeButton = findViewById(mobi.skred.app.R.id.alert_dialog_negative_button);
        // All eight radii are equal, so every corner of the button is rounded at 11 dp.
        float buttonRadius = Resources.getSystem().getDisplayMetrics().density * 11.0f;
        float[] buttonRadii = {buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius};
        ShapeDrawable buttonDrawable = new ShapeDrawable(new RoundRectShape(buttonRadii, null, null));
        // The helper returns the button's layout params, which are then resized here.
        ViewGroup.LayoutParams buttonParams = StringUtils.applyBackground(buttonDrawable.getPaint(), Theme.buttonColor, negativeButton, buttonDrawable);
        buttonParams.width = Theme.buttonWidth;
        // The minimum height matches the assigned height, so the button is not drawn shorter than
        // Theme.buttonHeight.
        negativeButton.setMinimumHeight(buttonParams.height = Theme.buttonHeight);
        ViewGroup.MarginLayoutParams buttonMarginParams = (ViewGroup.MarginLayoutParams) negativeButton.getLayoutParams();
        buttonMarginParams.topMargin = (int) (70.0f * Theme.heightScale);
        buttonMarginParams.bottomMargin = (int) (Theme.heightScale * 80.0f);
        TextView buttonTitleView = (TextView) findViewById(mobi.skred.app.R.id.alert_dialog_negative_button_title);
        Theme.applyFont(buttonTitleView, Theme.buttonFont);
        // Turning off all caps shows buttonName exactly as passed in.
        buttonTitleView.setAllCaps(false);
        buttonTitleView.setText(buttonName);
        buttonTitleView.setTextColor(Color.WHITE);
        // Kind 2 wraps the runnable for the click, and kind 0 wraps it for cancel, so dismissing
        // by cancel also reaches the same runnable.
        negativeButton.setOnClickListener(new ClickRouter2(taskRunnable, (byte) 2));
        setOnCancelListener(new CancelDispatcher(taskRunnable, (byte) 0));
    }
}
