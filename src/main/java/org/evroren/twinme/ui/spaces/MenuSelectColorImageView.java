/*
 * Builds a menu panel with a title, a section title, three action rows (select image, remove
 * image, take photo) and a horizontal palette of theme colors. The constructor inflates the layout
 * to fill this view and styles it, and the rows forward taps to the base class's first, second and
 * last actions. The palette starts with the first theme color selected. Its list is wired either
 * in setupViews, when an activity is already known, or later in setAppearanceActivity. The null
 * check on colorListAdapter in setAppearanceActivity keeps that second path from running once an
 * adapter exists.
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

public class MenuSelectColorImageView extends BaseMenuSelectColorView {

    //
    // Constructors
    //

    public MenuSelectColorImageView(Context context, AttributeSet attrs) {

        // The base constructor runs first, so inherited fields exist before the layout is
        // inflated.
        super(context, attrs);

        // Any exception during inflation or setup is printed and swallowed, so construction still
        // succeeds but fields after the failing step stay unset.
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the inflated view gets no parent layout params;
            // MATCH_PARENT params are therefore set explicitly before addView.
            View view = inflater.inflate(R.layout.menu_select_image_color_view, null);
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

        // The header, section title and last row are kept in inherited fields, while the other
        // rows stay local.
        this.headerView = findViewById(R.id.menu_select_image_color_view_title_view);

        this.sectionTitleView = findViewById(R.id.menu_select_image_color_view_select_image_title);
        this.sectionTitleView.setTypeface(Theme.SECTION_TITLE_FONT.typeface);
        this.sectionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECTION_TITLE_FONT.size);
        this.sectionTitleView.setTextColor(Theme.TEXT_COLOR);

        TextView itemTextView = findViewById(R.id.menu_select_image_color_view_select_image_item_label);
        itemTextView.setTypeface(Theme.ITEM_FONT.typeface);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ITEM_FONT.size);
        itemTextView.setTextColor(Theme.TEXT_COLOR);

        View itemView = findViewById(R.id.menu_select_image_color_view_select_image_item_view);
        itemView.setOnClickListener(this::onSelectImageClicked);

        itemTextView = findViewById(R.id.menu_select_image_color_view_remove_select_image_item_label);
        itemTextView.setTypeface(Theme.ITEM_FONT.typeface);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ITEM_FONT.size);
        itemTextView.setTextColor(Theme.TEXT_COLOR);

        itemView = findViewById(R.id.menu_select_image_color_view_remove_select_image_item_view);
        itemView.setOnClickListener(this::onRemoveImageClicked);

        itemTextView = findViewById(R.id.menu_select_image_color_view_take_photo_select_image_item_label);
        itemTextView.setTypeface(Theme.ITEM_FONT.typeface);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ITEM_FONT.size);
        itemTextView.setTextColor(Theme.TEXT_COLOR);

        // The take-photo row, the third of the three rows, is the one stored as lastItemView.
        this.lastItemView = findViewById(R.id.menu_select_image_color_view_take_photo_select_image_item_view);
        this.lastItemView.setOnClickListener(this::onTakePhotoClicked);

        TextView titleView = findViewById(R.id.menu_select_image_color_view_title_label);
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
            this.colorListView = findViewById(R.id.menu_select_image_color_view_color_list_view);
            this.colorListView.setLayoutManager(layoutManager);
            this.colorListView.setAdapter(this.colorListAdapter);
            // Keeps up to 32 off-screen item views bound, and the null animator disables change
            // animations.
            this.colorListView.setItemViewCacheSize(32);
            this.colorListView.setItemAnimator(null);

            // Registered as a touch listener, and given the activity, the list and this view.
            ColorListScrollListener scrollListener = new ColorListScrollListener(this.appearanceActivity, this.colorListView, this);
            this.colorListView.addOnItemTouchListener(scrollListener);
        }
    }

    private void onSelectImageClicked(View view) {

        // Select image maps to the first action.
        onFirstAction();
    }

    private void onRemoveImageClicked(View view) {

        // Remove image maps to the second action.
        onSecondAction();
    }

    private void onTakePhotoClicked(View view) {

        // Take photo maps to the last action.
        onLastAction();
    }

    //
    // Public Methods
    //

    public void setAppearanceActivity(TwinmeActivity appearanceActivity) {

        // The field is always replaced, but the list is built only while no adapter exists. Later
        // calls therefore leave the adapter and scroll listener tied to the first activity.
        this.appearanceActivity = appearanceActivity;
        if (this.colorListAdapter == null) {
            // Uses the colors and selection prepared in setupViews, so the first theme color shows
            // as selected.
            this.colorListAdapter = new ColorListAdapter(this.appearanceActivity, this.colors);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.appearanceActivity, LinearLayoutManager.HORIZONTAL, false);
            this.colorListView = findViewById(R.id.menu_select_image_color_view_color_list_view);
            this.colorListView.setLayoutManager(layoutManager);
            this.colorListView.setAdapter(this.colorListAdapter);
            this.colorListView.setItemViewCacheSize(32);
            this.colorListView.setItemAnimator(null);

            ColorListScrollListener scrollListener = new ColorListScrollListener(this.appearanceActivity, this.colorListView, this);
            this.colorListView.addOnItemTouchListener(scrollListener);
        }
    }
}
