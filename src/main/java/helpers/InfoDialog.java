/*
 * A one-button message dialog whose layout, colours and fonts setup fills from the theme. The
 * constructor sets no content, so setup has to run before the dialog is shown.
 */
package helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import unnamed.Theme;

/**
 * A dialog that tells something: an image, a message and one button.
 */
public final class InfoDialog extends Dialog {

    public InfoDialog(Context context) {
        super(context);
    }

    /**
     * Fills the dialog; a click on the button runs the action.
     */
    public void setup(CharSequence message, Bitmap image, String buttonTitle, Runnable action) {
        // The views below can only be found once this layout is set; before it, findViewById finds
        // none of them.
        setContentView(R.layout.info_dialog);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Theme.popupBackgroundColor);
        // The radius is given in dp and turned into pixels, so 24 dp is 48 px on a density-2
        // screen.
        background.setCornerRadius(24 * getContext().getResources().getDisplayMetrics().density);
        findViewById(R.id.info_dialog_container).setBackground(background);

        ImageView imageView = findViewById(R.id.info_dialog_image_view);
        imageView.setImageBitmap(image);

        TextView messageView = findViewById(R.id.info_dialog_message_view);
        Theme.applyFont(messageView, Theme.messageFont);
        messageView.setTextColor(Theme.messageColor);
        messageView.setText(message);

        TextView confirmView = findViewById(R.id.info_dialog_confirm_view);
        Theme.applyFont(confirmView, Theme.buttonFont);
        confirmView.setTextColor(Color.WHITE);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Theme.buttonColor);
        // The button has its own smaller radius: 11 dp, which is 22 px at density 2.
        buttonBackground.setCornerRadius(11 * getContext().getResources().getDisplayMetrics().density);
        confirmView.setBackground(buttonBackground);
        confirmView.setMinWidth(Theme.buttonWidth);
        confirmView.setMinHeight(Theme.buttonHeight);
        confirmView.setText(buttonTitle);
        // The click only runs the action, so closing the dialog is left to the action.
        confirmView.setOnClickListener(view -> action.run());
    }
}
