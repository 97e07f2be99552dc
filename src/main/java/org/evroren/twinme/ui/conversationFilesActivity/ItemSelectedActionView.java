/*
 * A bar that shows how many items are selected, with share and delete buttons. The attributed
 * constructor inflates the layout, sizes the bar and buttons from the design ratios, and gives
 * each button an ItemSelectedActionListener with its own tag. setSelectedCount then updates the
 * label and dims both buttons when the count is zero, and setObserver stores an optional observer.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import unnamed.BaseCallActivity;
import unnamed.ItemSelectedActionListener;
import unnamed.ItemSelectedObserver;
import unnamed.Theme;

public class ItemSelectedActionView extends PercentRelativeLayout {

    //
    // Fields
    //

    public static final int NO_SELECTION = 0;

    @Nullable
    public ItemSelectedObserver mObserver;
    /**
     * Set only by the attributed constructor. setSelectedCount needs it to load strings.
     */
    public BaseCallActivity mActivity;
    /**
     * Any int is accepted; a negative count falls through to the plural label.
     */
    public int mSelectedCount = NO_SELECTION;

    public TextView mSelectedText;

    public View mDeleteView;
    public View mShareView;

    //
    // Constructors
    //

    public ItemSelectedActionView(Context context) {
        super(context);
    }

    public ItemSelectedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The Context must be a BaseCallActivity, or this cast throws ClassCastException.
        mActivity = (BaseCallActivity) context;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            View view = inflater.inflate(R.layout.conversation_files_activity_item_selected_action_view, (ViewGroup) getParent());
            // The layout was inflated without a root, so its root's layout attributes are not
            // applied. These params give it full width and content height instead.
            view.setLayoutParams(new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(view);

            setBackgroundColor(Theme.BAR_BACKGROUND_COLOR);

            View actionContainer = findViewById(R.id.conversation_files_activity_item_selected_action_container);
            // The action row is 128 design-height units tall, and each button below is 120
            // design-width units wide.
            actionContainer.getLayoutParams().height = (int) (Theme.DESIGN_HEIGHT_RATIO * 128f);

            mSelectedText = (TextView) findViewById(R.id.conversation_files_activity_item_selected_action_text_view);
            Theme.updateTextFont(mSelectedText, Theme.SELECTION_FONT);
            mSelectedText.setTextColor(Color.WHITE);

            mShareView = findViewById(R.id.conversation_files_activity_item_selected_action_share_view);
            // Share is tagged 0 and delete is tagged 1 on the same listener type.
            mShareView.setOnClickListener(new ItemSelectedActionListener(this, (byte) 0));
            mShareView.getLayoutParams().width = (int) (120f * Theme.DESIGN_WIDTH_RATIO);

            mDeleteView = findViewById(R.id.conversation_files_activity_item_selected_action_delete_view);
            mDeleteView.setOnClickListener(new ItemSelectedActionListener(this, (byte) 1));
            mDeleteView.getLayoutParams().width = (int) (120f * Theme.DESIGN_WIDTH_RATIO);
        }
    }

    //
    // Public methods
    //

    public final void setSelectedCount(final int selectedCount) {

        mSelectedCount = selectedCount;
        String title;
        // Zero clears the label, one uses the singular string, and any other count is formatted
        // into the plural string. For example, 3 fills the plural string's placeholder with 3.
        if (mSelectedCount == NO_SELECTION) {
            title = "";
        } else if (mSelectedCount == 1) {
            title = mActivity.getString(R.string.application_one_item_selected);
        } else {
            title = String.format(mActivity.getString(R.string.application_items_selected), mSelectedCount);
        }
        mSelectedText.setText(title);

        // At zero the buttons are only dimmed; their listeners still receive clicks.
        if (mSelectedCount == NO_SELECTION) {
            mShareView.setAlpha(0.5f);
            mDeleteView.setAlpha(0.5f);
        } else {
            mShareView.setAlpha(1.0f);
            mDeleteView.setAlpha(1.0f);
        }
    }

    public void setObserver(@Nullable final ItemSelectedObserver observer) {
        // Passing null clears the observer.
        mObserver = observer;
    }
}
