package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.FaqItem;
import unnamed.TwinmeActivity;

/**
 * Shows the frequently asked questions.
 */
public class FAQActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq_activity);

        Toolbar toolbar = findViewById(R.id.faq_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.faq_activity_title);
    }

    /** A question was chosen: its answer is shown. */
    public void onFAQClick(FaqItem item) {
        showMessage(item.answer);
    }
}
