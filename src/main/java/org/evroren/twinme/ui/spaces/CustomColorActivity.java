/*
 * Shows a themed dialog where the user types six hex digits after a fixed "#" label and confirms
 * them as a custom color. Each edit revalidates the text, repaints a preview swatch, and dims the
 * confirm button while the input is invalid. selectedColor is the state the handlers share: it is
 * non-null only while the current input is valid, and returnSelectedColor does nothing while it is
 * null. Confirming returns the "#RRGGBB" string as a RESULT_OK extra and finishes. Cancelling
 * finishes without calling setResult, and finish is overridden to drop the exit animation.
 */
package org.evroren.twinme.ui.spaces;

import android.app.Activity;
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

import java.util.regex.Pattern;

import mobi.skred.app.R;
import unnamed.ColorHelper;
import unnamed.TwinmeActivity;
import org.evroren.twinme.utils.RoundedView;

import unnamed.Theme;

public class CustomColorActivity extends TwinmeActivity {
    private EditText hexInput;
    private View confirmButton;
    private RoundedView colorPreview;
    
    /**
     * Holds "#" plus exactly six hex digits from the last valid edit, or null before any valid
     * edit and after any invalid one.
     */
    private String selectedColor;

    //
    // Override AbstractTwinmeActivity methods
    //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews calls setContentView and findViewById, so it runs once here, after the base
        // class has been created.
        setupViews();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the default close transition, so the dialog
        // disappears at once.
        overridePendingTransition(0, 0);
    }

    private void setupViews() {
        int backgroundColor = Theme.OVERLAY_COLOR;
        // The status and navigation bar colors are the overlay composited over the normal and
        // secondary backgrounds, so the bars match the dimmed backdrop behind the dialog.
        setStatusBarColor(ColorHelper.compositeOver(backgroundColor, Theme.BACKGROUND_COLOR), ColorHelper.compositeOver(backgroundColor, Theme.SECONDARY_BACKGROUND_COLOR));
        // The layout must be set before configureNavigationBar and before every findViewById call
        // below.
        setContentView(R.layout.custom_color_activity);
        configureNavigationBar(backgroundColor);
        
        // Setup the main dialog container
        View dialogContainer = findViewById(R.id.custom_color_activity_dialog);
        ViewGroup.LayoutParams dialogLayoutParams = dialogContainer.getLayoutParams();
        // The fixed 686 and 520 are scaled by the theme ratios; for example, a WIDTH_RATIO of 0.5
        // gives a width of 343 px.
        dialogLayoutParams.width = (int) (Theme.WIDTH_RATIO * 686);
        dialogLayoutParams.height = (int) (Theme.HEIGHT_RATIO * 520);
        
        // Create rounded corners for dialog
        float radius = 14 * Resources.getSystem().getDisplayMetrics().density; // Convert 14dp to pixels
        // The array holds an x and y radius for each of four corners; at density 2.0 each value is
        // 28 px. The same array is reused for the hex field and the confirm button.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        
        // Null inset and inner radii make a solid rounded rectangle filled with the paint color.
        ShapeDrawable dialogBgDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        dialogBgDrawable.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        ViewCompat.setBackground(dialogContainer, dialogBgDrawable);
        
        colorPreview = findViewById(R.id.custom_color_activity_preview_color);
        // The swatch starts in the dialog's own background color, and the border keeps it visible
        // until a valid color is typed.
        colorPreview.setColor(Theme.POPUP_BACKGROUND_COLOR);
        colorPreview.setBorder(2, Theme.BORDER_COLOR);

        View hexContainer = findViewById(R.id.custom_color_activity_hex_container);
        ShapeDrawable hexBgDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        hexBgDrawable.getPaint().setColor(Theme.FIELD_BACKGROUND_COLOR);
        ViewCompat.setBackground(hexContainer, hexBgDrawable);
        ViewGroup.LayoutParams layoutParams = hexContainer.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        
        // Hash label
        TextView hashLabel = findViewById(R.id.custom_color_activity_hex_label);
        hashLabel.setTypeface(Theme.INPUT_FONT.typeface);
        hashLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.INPUT_FONT.size);
        hashLabel.setTextColor(Theme.TEXT_COLOR);
        // The "#" lives in this label, so the input holds only the digits; updateColorFromInput
        // adds the prefix back before matching.
        hashLabel.setText("#");
        
        // Hex input
        hexInput = findViewById(R.id.custom_color_activity_hex_input);
        hexInput.setTypeface(Theme.INPUT_FONT.typeface);
        hexInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.INPUT_FONT.size);
        hexInput.setTextColor(Theme.EDIT_TEXT_COLOR);
        // Only afterTextChanged acts, so every edit, including typing, deleting and pasting,
        // revalidates the whole text.
        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                updateColorFromInput();
            }
        });
        
        // Confirm button
        confirmButton = findViewById(R.id.custom_color_activity_confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        
        // Rounded background for the confirm button
        ShapeDrawable confirmBgDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        confirmBgDrawable.getPaint().setColor(Theme.BUTTON_COLOR);
        ViewCompat.setBackground(confirmButton, confirmBgDrawable);
        ViewGroup.LayoutParams confirmLayoutParams = confirmButton.getLayoutParams();
        confirmLayoutParams.width = Theme.BUTTON_WIDTH;
        confirmLayoutParams.height = Theme.BUTTON_HEIGHT;
        
        TextView confirmLabel = findViewById(R.id.custom_color_activity_confirm_label);
        confirmLabel.setTypeface(Theme.BUTTON_FONT.typeface);
        confirmLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.BUTTON_FONT.size);
        confirmLabel.setTextColor(Color.WHITE);

        // Cancel click listener
        View cancelButton = findViewById(R.id.custom_color_activity_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }
    
    /**
     * Prefixes "#" and accepts exactly six hex digits in either case. For example, "1a2B3c"
     * becomes "#1a2B3c" and is accepted, while "", "abc", "1234567" and "#123456" (which becomes
     * "##123456") are all rejected.
     */
    private void updateColorFromInput() {
        String input = hexInput.getText().toString();
        String fullHexColor = "#" + input;
        if (Pattern.compile("^#([A-Fa-f0-9]{6})$").matcher(fullHexColor).matches()) {
            selectedColor = fullHexColor;
            // Alpha is only a visual cue: the button stays clickable, and the null check in
            // returnSelectedColor decides whether anything happens.
            confirmButton.setAlpha(1.0f);

            // The regex guarantees the "#RRGGBB" form that Color.parseColor accepts, so this call
            // gets an opaque color.
            colorPreview.setColor(Color.parseColor(selectedColor));
            colorPreview.invalidate();
        } else {
            // Clearing the value makes a confirm tap after an invalid edit a no-op, instead of
            // returning an older valid color.
            selectedColor = null;
            confirmButton.setAlpha(0.5f);
            colorPreview.setColor(Theme.POPUP_BACKGROUND_COLOR);
            colorPreview.invalidate();
        }
    }

    private void onConfirmClicked(View view) {
        
        //
        // Action: confirm set custom color
        //
        returnSelectedColor();
    }

    private void onCancelClicked(View view) {

        //
        // Action: close
        //
        finish();
    }
    
    /**
     * With no valid color this returns without finishing, so the dialog stays open for more input.
     */
    private void returnSelectedColor() {
        
        if (selectedColor != null) {

            // Return the result to the calling activity
            Intent resultIntent = new Intent();
            // The caller reads the chosen color string back under this extra key.
            resultIntent.putExtra("org.evroren.device.android.twinme.Color", selectedColor);
            setResult(Activity.RESULT_OK, resultIntent);
            // setResult comes before finish so the result is attached when the activity closes.
            finish();
        }
    }
}
