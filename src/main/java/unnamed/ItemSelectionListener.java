/*
 * Serves two targets through one AdapterView selection listener, chosen by kind: kind 0 treats the
 * target as an AnnotationManager and, for a valid position, makes selection visible again in its
 * drop-down list, while any other kind hands the position to the target SearchView.
 * Nothing-selected events change nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final byte kind;
    public final Object target;

    public ItemSelectionListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onListNothingSelected(AdapterView adapterView) {}

    private final void onSearchNothingSelected(AdapterView adapterView) {}

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // An invalid position leaves the list untouched.
                if (position != AdapterView.INVALID_POSITION) {
                    PopupListView dropDownList = ((AnnotationManager) target).dropDownList;
                    // A manager with no drop-down list is skipped.
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                    }
                }
                return;
            // Every kind other than 0 lands here, so the target must be a SearchView or the cast
            // fails.
            default:
                ((SearchView) target).n(position);
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        byte kind = this.kind;
    }

}
