/*
 * Builds a small dialog entirely in code: a vertical panel with a bold title, a message and a
 * right-aligned row of borderless buttons. Each setup variant first sets the texts and clears any
 * old buttons, then adds one button per action. init is just another entry point to the two-button
 * setup.
 */
package org.evroren.twinme.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and one or two buttons, each running its own action.
 */
public class ConfirmDialog extends Dialog {

    private final LinearLayout buttonsView;
    private final TextView titleView;
    private final TextView messageView;

    public ConfirmDialog(Context context) {

        super(context);

        // Scaled by screen density. At a density of 2.0 this gives 48 pixels, and the bottom edge
        // gets half of that.
        int padding = dp(24);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentView.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        contentView.addView(messageView);

        buttonsView = new LinearLayout(context);
        buttonsView.setOrientation(LinearLayout.HORIZONTAL);
        buttonsView.setGravity(Gravity.END);
        // The row spans the full width, so END gravity pushes the buttons to the right-hand edge.
        contentView.addView(buttonsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(contentView);
    }

    /**
     * One button: the title, the message and the button that runs the action.
     */
    public void setup(String title, CharSequence message, String buttonTitle, Runnable action) {

        // Since setTexts removes every button first, calling setup again replaces the buttons
        // rather than adding to them.
        setTexts(title, message);
        addButton(buttonTitle, action);
    }

    /**
     * Two buttons: the first label runs the first action, the second label the second one.
     */
    public void setup(String title, CharSequence message, String firstButtonTitle, String secondButtonTitle,
                      Runnable firstAction, Runnable secondAction) {

        setTexts(title, message);
        addButton(firstButtonTitle, firstAction);
        addButton(secondButtonTitle, secondAction);
    }

    public void init(String title, CharSequence message, String firstButtonTitle, String secondButtonTitle,
                     Runnable firstAction, Runnable secondAction) {

        setup(title, message, firstButtonTitle, secondButtonTitle, firstAction, secondAction);
    }

    /**
     * Shared by both setup variants; clearing the buttons here is what keeps repeated calls from
     * piling them up.
     */
    private void setTexts(String title, CharSequence message) {

        titleView.setText(title);
        messageView.setText(message);
        buttonsView.removeAllViews();
    }

    private void addButton(String buttonTitle, Runnable action) {

        // Uses the platform's borderless button style, and setAllCaps(false) keeps labels as
        // given.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setAllCaps(false);
        button.setText(buttonTitle);
        button.setOnClickListener(view -> {
            // A null action leaves the button inert. The click itself never dismisses the dialog,
            // so an action must do that if needed.
            if (action != null) {
                action.run();
            }
        });
        buttonsView.addView(button);
    }

    private int dp(int value) {

        // The product is truncated, not rounded: at density 1.75, 12 becomes 21, and at 1.5, 24
        // becomes 36.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
