/*
 * Routes a list item click to one of two popups chosen by kind: 0 commits the choice to an
 * anchored spinner, 1 commits a suggestion into a text view; other kinds are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final byte kind;
    public final Object target;

    public ItemClickDispatcher(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View viewElement, int position, long idLong) {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                SpinnerPopupWindow spinnerPopupWindow = (SpinnerPopupWindow) obj;
                AdapterView adapterView2 = spinnerPopupWindow.anchorSpinner;
                // Selection is set first; the spinner's own click listener, if any, is then called
                // with the adapter's id for that position, and the popup closes either way.
                adapterView2.setSelection(position);
                if (adapterView2.getOnItemClickListener() != null) {
                    adapterView2.performItemClick(viewElement, position, spinnerPopupWindow.spinnerAdapter.getItemId(position));
                }
                spinnerPopupWindow.dismiss();
                return;
            case 1:
                SuggestionTextView suggestionTextView = (SuggestionTextView) obj;
                AnnotationManager annotationManager = suggestionTextView.popup;
                // A negative position means the click came from no adapter row, so the item is
                // taken from the drop-down's current selection, or is null while the popup is
                // hidden.
                Object item = position < 0 ? !annotationManager.popup.isShowing() ? null : annotationManager.dropDownList.getSelectedItem() : suggestionTextView.getAdapter().getItem(position);
                CharSequence converted = SuggestionTextView.convertSelection(suggestionTextView, item);
                suggestionTextView.setText(converted, false);
                AdapterView.OnItemClickListener itemClickListener = suggestionTextView.getOnItemClickListener();
                if (itemClickListener != null) {
                    // A missing view or position is replaced by the drop-down's selection; with
                    // the popup hidden the view, position and id become null, -1 and
                    // Long.MIN_VALUE.
                    if (viewElement == null || position < 0) {
                        viewElement = !annotationManager.popup.isShowing() ? null : annotationManager.dropDownList.getSelectedView();
                        position = !annotationManager.popup.isShowing() ? -1 : annotationManager.dropDownList.getSelectedItemPosition();
                        idLong = !annotationManager.popup.isShowing() ? Long.MIN_VALUE : annotationManager.dropDownList.getSelectedItemId();
                    }
                    itemClickListener.onItemClick(annotationManager.dropDownList, viewElement, position, idLong);
                }
                annotationManager.dismiss();
                return;
            default:
                return;
        }
    }
}
