package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.AppearancePreviewHolder;
import unnamed.Space;
import unnamed.SpaceService;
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
    }

    /**
     * The space whose appearance is edited, the display mode chosen for it and the service that
     * saves it.
     */
    public Space space;
    public int displayMode;
    public SpaceService spaceService;

    /** The conversation preview shown with the appearance choices, when the screen has one. */
    public AppearancePreviewHolder preview;
}
