package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;

/**
 * Adds a proxy through which the app reaches the server: its address is typed in one field.
 */
public class AddProxyActivity extends BaseCallActivity {

    /** The field of the proxy's address; proxyView is the same field. */
    public EditText proxyEditText;
    public EditText proxyView;

    /** Whether the onboarding menu shows over the screen. */
    public boolean menuVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.proxy_activity);
        Toolbar toolbar = findViewById(R.id.proxy_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.proxy_activity_title);

        proxyEditText = new EditText(this);
        proxyEditText.setHint(R.string.proxy_view_url);
        proxyEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        proxyView = proxyEditText;
        ViewGroup layout = findViewById(R.id.proxy_activity_layout);
        layout.addView(proxyEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
