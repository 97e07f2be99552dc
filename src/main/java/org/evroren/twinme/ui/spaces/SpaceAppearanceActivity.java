package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import unnamed.AppearancePreviewHolder;
import unnamed.Space;
import unnamed.SpaceService;
import unnamed.AppearanceSettings;
import unnamed.ColorEditor;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.SpaceAppearanceService;
import unnamed.TwinmeActivity;

/**
 * Sets the colours of a space.
 */
public class SpaceAppearanceActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.space_appearance_activity);

        Toolbar toolbar = findViewById(R.id.space_appearance_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.space_appearance_activity_title);

        String spaceId = getIntent().getStringExtra("org.evroren.device.android.twinme.SpaceId");
        space = spaceId != null ? (Space) getTwinmeContext().spaces.get(UUID.fromString(spaceId)) : null;
        appearanceSettings = new AppearanceSettings(this, space != null ? space.getSettings() : null);
        colorEditor = new ColorEditor((ServerConnection) appearanceSettings.properties);
        spaceService = new SpaceAppearanceService(this, getTwinmeContext(), this);
        updateViews();
    }

    /**
     * The space edited, a copy of its settings being edited and the editor of its colour.
     */
    public Space space;
    public AppearanceSettings appearanceSettings;
    public ColorEditor colorEditor;
    public SpaceAppearanceService spaceService;
    public int displayMode;

    /**
     * The bar takes the edited colour.
     */
    public void updateViews() {
        findViewById(R.id.space_appearance_activity_tool_bar).setBackgroundColor(appearanceSettings.getMainColor());
    }

    /** The conversation preview shown with the appearance choices, when the screen has one. */
    public AppearancePreviewHolder preview;
}
