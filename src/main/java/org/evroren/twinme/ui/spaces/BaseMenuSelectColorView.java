package org.evroren.twinme.ui.spaces;

import models.ColorPaletteItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Base of the colour menus: a header, action rows and a horizontal palette; the rows and the
 * tapped colour are passed on to the observer.
 */
public abstract class BaseMenuSelectColorView extends PercentRelativeLayout {

    /**
     * Receives the menu's rows, first to last, and the colour picked in the palette.
     */
    public interface Observer {
        void onFirstAction();

        void onSecondAction();

        void onLastAction();

        void onSelectColor(ColorPaletteItem color);
    }

    /** The title's colour: the theme's when the menu is made. */
    protected final int TITLE_COLOR = Theme.TITLE_COLOR;

    protected View headerView;
    protected TextView sectionTitleView;
    protected View lastItemView;
    protected List<ColorPaletteItem> colors;
    protected ColorPaletteItem selectedColor;
    protected TwinmeActivity appearanceActivity;
    protected ColorListAdapter colorListAdapter;
    protected RecyclerView colorListView;
    private Observer observer;

    public BaseMenuSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObserver(Observer observer) {

        this.observer = observer;
    }

    protected void onFirstAction() {

        if (this.observer != null) {
            this.observer.onFirstAction();
        }
    }

    protected void onSecondAction() {

        if (this.observer != null) {
            this.observer.onSecondAction();
        }
    }

    protected void onLastAction() {

        if (this.observer != null) {
            this.observer.onLastAction();
        }
    }

    /**
     * The tapped colour becomes the only selected one of the palette.
     */
    public void onColorClick(int position) {

        this.selectedColor.setSelected(false);
        this.selectedColor = this.colors.get(position);
        this.selectedColor.setSelected(true);
        this.colorListAdapter.notifyDataSetChanged();

        if (this.observer != null) {
            this.observer.onSelectColor(this.selectedColor);
        }
    }
}
