/*
 * Shows one full-screen notice after the account is gone: setupView inflates the layout and fills
 * a single text view with the HTML-formatted message in the theme's title font, in white. On every
 * pause it passes null to the application's setCurrentActivity.
 */
package org.evroren.twinme.ui;

import mobi.skred.app.R;

import unnamed.Theme;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

public class DeletedAccountActivity extends Activity {

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupView();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // The cast requires the application object to be a TwinmeApplication; any other class
        // throws ClassCastException.
        TwinmeApplication twinmeApplication = (TwinmeApplication) getApplication();
        twinmeApplication.setCurrentActivity(null);
    }
    private void setupView() {

        setContentView(R.layout.deleted_account_activity);

        TextView deletedAccountTextView = findViewById(R.id.deleted_account_text_view);
        deletedAccountTextView.setTypeface(Theme.titleFont.typeface);
        deletedAccountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.titleFont.size);
        deletedAccountTextView.setTextColor(Color.WHITE);
        deletedAccountTextView.setText(Html.fromHtml(getString(R.string.deleted_account_message)));
    }
}
