/*
 * Builds a menu panel with a title, a section title, a select row, a remove row and a horizontal
 * palette of theme colors. The constructor inflates the layout to fill this view and styles it.
 * The select row forwards to the base class's first action and the remove row to its last action.
 * The first theme color starts selected, and the palette list is wired either in setupViews, when
 * an activity is already known, or in setAppearanceActivity. The null check on colorListAdapter in
 * setAppearanceActivity keeps that second path from running once an adapter exists.
 */
package org.evroren.twinme.ui.spaces;

import models.ColorPaletteItem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

import unnamed.Theme;

public class MenuSelectColorView extends BaseMenuSelectColorView {

    //
    // Constructors
    //
    public MenuSelectColorView(Context context, AttributeSet attrs) {
        // The base constructor runs first, so inherited fields exist before inflation.
        super(context, attrs);

        // Exceptions during inflation or setup are printed and swallowed, so the view is still
        // created but may be only partly configured.
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root gives the inflated view no parent params, hence the explicit
            // MATCH_PARENT params.
            View view = inflater.inflate(R.layout.menu_select_color_view, null);
            PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            addView(view);

            setupViews();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //
    // Private Methods
    //

    private void setupViews() {

        this.headerView = findViewById(R.id.menu_select_color_view_title_view);
        // The cast assumes the header's params are MarginLayoutParams; the margin is then edited
        // in place on that params object.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.headerView.getLayoutParams();
        layoutParams.bottomMargin = Theme.MENU_TITLE_BOTTOM_MARGIN;

        this.sectionTitleView = findViewById(R.id.menu_select_color_view_select_color_title);
        this.sectionTitleView.setTypeface(Theme.SECTION_TITLE_FONT.typeface);
        this.sectionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECTION_TITLE_FONT.size);
        this.sectionTitleView.setTextColor(Theme.TEXT_COLOR);

        TextView itemTextView = findViewById(R.id.menu_select_color_view_select_color_item_label);
        itemTextView.setTypeface(Theme.ITEM_FONT.typeface);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ITEM_FONT.size);
        itemTextView.setTextColor(Theme.TEXT_COLOR);

        View itemView = findViewById(R.id.menu_select_color_view_select_color_item_view);
        itemView.setOnClickListener(this::onSelectClicked);

        itemTextView = findViewById(R.id.menu_select_color_view_remove_select_color_item_label);
        itemTextView.setTypeface(Theme.ITEM_FONT.typeface);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ITEM_FONT.size);
        itemTextView.setTextColor(Theme.TEXT_COLOR);

        // The remove row is the last row here and is kept in the inherited lastItemView field.
        this.lastItemView = findViewById(R.id.menu_select_color_view_remove_select_color_item_view);
        this.lastItemView.setOnClickListener(this::onRemoveClicked);

        // The same variable is reused to set the remove row's height and bottom margin from the
        // theme, again edited in place.
        layoutParams = (ViewGroup.MarginLayoutParams) this.lastItemView.getLayoutParams();
        layoutParams.height = Theme.MENU_ITEM_HEIGHT;
        layoutParams.bottomMargin = Theme.MENU_ITEM_BOTTOM_MARGIN;

        TextView titleView = findViewById(R.id.menu_select_color_view_title_label);
        titleView.setTypeface(Theme.TITLE_FONT.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        // The title uses the inherited TITLE_COLOR rather than a Theme color.
        titleView.setTextColor(TITLE_COLOR);

        this.colors = Theme.getColors();
        // get(0) throws on an empty palette, and the constructor's catch then leaves the list
        // unbuilt.
        ColorPaletteItem colorPaletteItem = this.colors.get(0);
        colorPaletteItem.setSelected(true);
        this.selectedColor = colorPaletteItem;
        // The list is built here only if an activity is already known; otherwise
        // setAppearanceActivity builds it.
        if (this.appearanceActivity != null) {
            this.colorListAdapter = new ColorListAdapter(this.appearanceActivity, this.colors);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.appearanceActivity, LinearLayoutManager.HORIZONTAL, false);
            this.colorListView = findViewById(R.id.menu_select_color_view_color_list_view);
            this.colorListView.setLayoutManager(layoutManager);
            this.colorListView.setAdapter(this.colorListAdapter);
            // Keeps up to 32 off-screen item views bound, and the null animator disables change
            // animations.
            this.colorListView.setItemViewCacheSize(32);
            this.colorListView.setItemAnimator(null);

            ColorListScrollListener scrollListener = new ColorListScrollListener(this.appearanceActivity, this.colorListView, this);
            this.colorListView.addOnItemTouchListener(scrollListener);
        }
    }

    private void onSelectClicked(View view) {

        // Select maps to the first action.
        onFirstAction();
    }

    private void onRemoveClicked(View view) {

        // Remove maps to the last action; this view never calls the second action.
        onLastAction();
    }

    //
    // Public Methods
    //

    public void setAppearanceActivity(TwinmeActivity appearanceActivity) {

        // The field is always replaced, but the list is built only while no adapter exists, so
        // later calls keep the adapter tied to the first activity.
        this.appearanceActivity = appearanceActivity;
        if (this.colorListAdapter == null) {
            this.colorListAdapter = new ColorListAdapter(this.appearanceActivity, this.colors);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.appearanceActivity, LinearLayoutManager.HORIZONTAL, false);
            this.colorListView = findViewById(R.id.menu_select_color_view_color_list_view);
            this.colorListView.setLayoutManager(layoutManager);
            this.colorListView.setAdapter(this.colorListAdapter);
            this.colorListView.setItemViewCacheSize(32);
            this.colorListView.setItemAnimator(null);

            ColorListScrollListener scrollListener = new ColorListScrollListener(this.appearanceActivity, this.colorListView, this);
            this.colorListView.addOnItemTouchListener(scrollListener);
        }
    }
}
