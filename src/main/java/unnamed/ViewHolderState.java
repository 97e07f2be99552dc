/*
 * Plain mutable holder of one list item's state: flags for recycling, dragging, visibility,
 * expansion and selection, the attached touch helper, decoration and animator, a saved Bundle,
 * views, position, margins and fragment, with no logic of its own.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderState {

    public boolean isRecycled;
    public boolean isDragging;
    public boolean isVisible;
    public boolean isExpanded;
    public boolean isSelected;
    public ItemTouchHelper gestureHandler;
    public RecyclerView.ItemDecoration decorator;
    public RecyclerView.ItemAnimator animator;
    public Bundle savedState;
    public View contentView;
    public int adapterPositionInList;
    public DecorFrameLayout adapterItem;
    public View actionView;
    public byte swipeDirection;
    public int topMargin;
    public int leftMargin;
    /** The fragment that shows the item. */
    public Fragment fragment;
}
