package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.AboutItemViewHolder;
import unnamed.ActionTask;
import unnamed.ActivityDismissListener;
import unnamed.AppVersion;
import unnamed.BaseCallActivity;
import unnamed.WhatsNewDialog;

/**
 * Shows the application's version and notices.
 */
public class AboutActivity extends BaseCallActivity {

    public static int initMarker = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        Toolbar toolbar = findViewById(R.id.about_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.about_activity_title);

        // The logo, with the application's name and version under it.
        AboutItemViewHolder item = new AboutItemViewHolder(findViewById(R.id.about_activity_item));
        item.textView.setText(getString(R.string.app_name) + " " + application.core.buildInfo.version);

        // What is new in the version that the server told of last: its pages are known only once
        // it told.
        View whatsNewView = findViewById(R.id.about_activity_whats_new_view);
        AppVersion version = application.getAppVersion();
        whatsNewView.setVisibility(version.messages != null ? View.VISIBLE : View.GONE);
        whatsNewView.setOnClickListener(view -> {
            WhatsNewDialog dialog = new WhatsNewDialog(this, false);
            // An outdated version's pages end on the store's page of the application.
            dialog.configure(version, version.isOutdated() ? new ActionTask(this, dialog, (byte) 0) : dialog::dismiss, version.isOutdated());
            dialog.setOnDismissListener(new ActivityDismissListener(this, version.isOutdated() ? (byte) 1 : (byte) 0));
            dialog.show();
        });
    }
}
