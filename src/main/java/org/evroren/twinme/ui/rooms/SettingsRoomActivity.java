/*
 * Reads the room's contact id from the launching intent and builds a RoomUpdateRequest for it,
 * passing itself as the RoomView. Whichever RoomView callback arrives writes the result into one
 * text view: the room's configuration, or a line saying it has none. Without a parsable id the
 * screen closes at once and no request is made. The request is disposed when the screen is
 * destroyed.
 */
package org.evroren.twinme.ui.rooms;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.BarcodeResult;
import unnamed.RoomUpdateRequest;
import unnamed.RoomView;
import unnamed.TwinmeActivity;
import unnamed.RoomConfig;

/**
 * Shows the settings of a room: the configuration that the room on the server keeps (its
 * description, its levels and its invitation), or that it has none.
 */
public class SettingsRoomActivity extends TwinmeActivity implements RoomView {

    public TextView configView;
    public RoomUpdateRequest roomManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_room_activity);

        Toolbar toolbar = findViewById(R.id.settings_room_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.settings_room_activity_title);

        this.configView = findViewById(R.id.settings_room_activity_config_view);
        UUID contactId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId"));
        // A missing or unparsable id ends the screen before roomManager is set, which is why
        // onDestroy checks it for null.
        if (contactId == null) {
            finish();
            return;
        }
        this.roomManager = new RoomUpdateRequest(this, this.twinmeContext, this, contactId);
    }

    @Override
    protected void onDestroy() {
        if (this.roomManager != null) {
            this.roomManager.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRoomConfig(RoomConfig config) {

        // Casting a null barcodeResult gives null, which selects the no-invitation line below.
        BarcodeResult invitation = (BarcodeResult) config.barcodeResult;
        // A null description is passed as an empty string so the text never reads "null". The four
        // levels fill one formatted line in order, so levels 1, 2, 3 and 4 become that string's
        // four arguments. The last line names the invitation's uuid or says there is none.
        this.configView.setText(getString(R.string.settings_room_activity_description, config.context == null ? "" : config.context) + "\n"
                + getString(R.string.settings_room_activity_levels, config.level1, config.level2, config.level3, config.level4) + "\n"
                + (invitation != null ? getString(R.string.settings_room_activity_invitation, invitation.uuid) : getString(R.string.settings_room_activity_no_invitation)));
    }

    @Override
    public void onRoomConfigMissing() {

        this.configView.setText(R.string.settings_room_activity_no_settings);
    }
}
