package org.evroren.twinme.ui.welcomeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CreateProfileActivity;

import unnamed.LinkMatchFilter;
import unnamed.TwinmeActivity;

/**
 * First screen of a new user: a welcome text with links to the terms and the privacy policy, a
 * button to create the first profile and one to learn how the application works.
 */
public class WelcomeActivity extends TwinmeActivity {

    // Read by LinkMatchFilter so that this class is loaded before it.
    public static int linkStyle;

    private static final Pattern LINK_PATTERN = Pattern.compile("https://app\\.example/\\S+");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_activity);

        TextView messageView = findViewById(R.id.welcome_activity_message_view);
        messageView.setText(R.string.welcome_activity_message);
        Linkify.addLinks(messageView, LINK_PATTERN, null, new LinkMatchFilter((byte) 1), null);

        findViewById(R.id.welcome_activity_start_view).setOnClickListener(view -> onStartClick());
        findViewById(R.id.welcome_activity_help_view).setOnClickListener(view -> onHelpClick());
    }

    private void onStartClick() {
        startActivity(new Intent(this, CreateProfileActivity.class));
        finish();
    }

    private void onHelpClick() {
        startActivity(new Intent(this, WelcomeHelpActivity.class));
        overridePendingTransition(0, 0);
    }
}
