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
import unnamed.DispatchAdapter;
import unnamed.PersonalizationItemViewHolder;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.SpaceAppearanceService;
import unnamed.Theme;
import unnamed.TwinmeActivity;
import unnamed.TypedHolder;

/**
 * Sets the colours and the display mode of a space, shown on a preview.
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

        // The display modes, the space's own one marked: a tap shows it on the preview and keeps it.
        displayMode = Theme.getDisplayMode(Integer.parseInt(((ServerConnection) appearanceSettings.properties).getString("DisplayMode", "0")));
        DispatchAdapter displayModeListener = new DispatchAdapter(new TypedHolder(this, (byte) 29), (byte) 29);
        for (int mode = 0; mode < DISPLAY_MODES.length; mode++) {
            PersonalizationItemViewHolder modeItem = new PersonalizationItemViewHolder(getLayoutInflater().inflate(R.layout.personalization_activity_item, contentView, false));
            final int value = mode;
            modeItem.itemView.setOnClickListener(view -> {
                displayModeListener.onDisplayModeChanged(value);
                updateViews();
            });
            displayModeItems.add(modeItem);
            contentView.addView(modeItem.itemView);
        }

        // The preview of a conversation in the space's colours and display mode.
        View previewTitleView = getLayoutInflater().inflate(R.layout.space_appearance_activity_subsection_item, contentView, false);
        ((TextView) previewTitleView.findViewById(R.id.space_appearance_activity_subsection_item_title_view)).setText(R.string.space_appearance_view_preview_title);
        contentView.addView(previewTitleView);
        preview = new AppearancePreviewHolder(getLayoutInflater().inflate(R.layout.space_appearance_activity_preview_appearance_item, contentView, false));
        contentView.addView(preview.itemView);
        preview.applyDisplayMode(this, displayMode);
        updateViews();
    }

    @Override
    protected void onDestroy() {
        spaceService.dispose();

        super.onDestroy();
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
        for (int mode = 0; mode < displayModeItems.size(); mode++) {
            displayModeItems.get(mode).update(getString(DISPLAY_MODES[mode]), appearanceSettings.getMainColor(), mode == displayMode);
        }
    }

    /** The display modes, by their setting value, and their rows. */
    private static final int[] DISPLAY_MODES = {R.string.personalization_view_system_mode, R.string.personalization_view_light_mode, R.string.personalization_view_dark_mode};
    public final java.util.ArrayList<PersonalizationItemViewHolder> displayModeItems = new java.util.ArrayList<>();

    /** The conversation preview shown with the appearance choices, when the screen has one. */
    public AppearancePreviewHolder preview;
}
