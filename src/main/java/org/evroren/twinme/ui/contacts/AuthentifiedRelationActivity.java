package org.evroren.twinme.ui.contacts;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Certifies the relation with a contact.
 */
public class AuthentifiedRelationActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.authentified_relation_activity);

        Toolbar toolbar = findViewById(R.id.authentified_relation_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.authentified_relation_activity_title);
    }
}
