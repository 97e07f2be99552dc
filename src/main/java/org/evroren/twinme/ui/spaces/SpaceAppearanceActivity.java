package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import unnamed.ActionDispatcher;
import unnamed.AppSettings;
import unnamed.AppearancePreviewHolder;
import unnamed.AppearanceSettings;
import unnamed.ColorEditor;
import unnamed.ColorItemViewHolder;
import unnamed.ColorMenuView;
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

        // The general section: the theme row shows the space's colour and opens the colour menu.
        ViewGroup contentView = findViewById(R.id.space_appearance_activity_content_view);
        View subsectionView = getLayoutInflater().inflate(R.layout.space_appearance_activity_subsection_item, contentView, false);
        TextView subsectionTitleView = subsectionView.findViewById(R.id.space_appearance_activity_subsection_item_title_view);
        subsectionTitleView.setText(R.string.space_appearance_view_general_title);
        contentView.addView(subsectionView);
        themeItem = new ColorItemViewHolder(getLayoutInflater().inflate(R.layout.space_appearance_activity_appearance_color_item, contentView, false));
        themeItem.itemView.setOnClickListener(view -> showColorMenu());
        contentView.addView(themeItem.itemView);
        updateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The colour chosen on the custom colour screen is applied as the menu's choice.
        if (requestCode == ColorMenuView.REQUEST_COLOR && resultCode == RESULT_OK && data != null && colorMenuObserver != null) {
            colorMenuObserver.applyName(data.getStringExtra("org.evroren.device.android.twinme.Color"));
        }
    }

    /**
     * Lays the colour menu over the screen; its default button gives the space the default colour
     * again, its colour button opens the custom colour screen.
     */
    public void showColorMenu() {
        ViewGroup layout = findViewById(R.id.space_appearance_activity_layout);
        ColorMenuView colorView = new ColorMenuView(this);
        colorMenuObserver = new ActionDispatcher(this, colorView, layout, (byte) 6);
        colorView.setOnMenuColorListener(colorMenuObserver);
        colorView.setAppearanceActivity(this);
        layout.addView(colorView);
        colorView.setup(getString(R.string.space_appearance_view_theme), ((ServerConnection) appearanceSettings.properties).color, AppSettings.spaceColor.getValue());
    }

    /**
     * The space edited, a copy of its settings being edited and the editor of its colour.
     */
    public Space space;
    public AppearanceSettings appearanceSettings;
    public ColorEditor colorEditor;
    public SpaceAppearanceService spaceService;
    public int displayMode;
    public ColorItemViewHolder themeItem;
    public ActionDispatcher colorMenuObserver;

    /**
     * The bar and the theme row take the edited colour.
     */
    public void updateViews() {
        findViewById(R.id.space_appearance_activity_tool_bar).setBackgroundColor(appearanceSettings.getMainColor());
        themeItem.bind(appearanceSettings.getMainColor(), null, getString(R.string.space_appearance_view_theme));
    }

    /** The conversation preview shown with the appearance choices, when the screen has one. */
    public AppearancePreviewHolder preview;
}
