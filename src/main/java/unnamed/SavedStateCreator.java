/*
 * Restores one of several saved-state types from a Parcel, chosen by the kind byte fixed at
 * construction: 0 for AbsSavedState, 1 to 5 for CoordinatorLayout, ExtendableSavedState, Fragment,
 * NavigationView and ParcelableSparseArray, and any other value for ViewPager. Both
 * createFromParcel forms and newArray switch on the same kind, so the built object and the array
 * type match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.view.AbsSavedState;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.internal.ParcelableSparseArray;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.stateful.ExtendableSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final byte kind;

    public SavedStateCreator(byte b) {
        this.kind = b;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                // Kind 0 reads the nested super state and accepts only a null one, returning the
                // shared EMPTY_STATE; otherwise it calls Log2.warn and returns null.
                Parcelable readParcelable = parcel.readParcelable(classLoader);
                if (readParcelable == null) {
                    return AbsSavedState.EMPTY_STATE;
                }
                Log2.warn("superState must be null");
                return null;
            case 1:
                return new CoordinatorLayout.SavedState(parcel, classLoader);
            case 2:
                return new ExtendableSavedState(parcel, classLoader);
            case 3:
                return new Fragment.SavedState(parcel, classLoader);
            case 4:
                return new NavigationView.SavedState(parcel, classLoader);
            case 5:
                return new ParcelableSparseArray(parcel, classLoader);
            // Any kind outside 0 to 5, negative bytes included, lands here.
            default:
                return new ViewPager.SavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A null class loader routes the single-argument form through the same switch.
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int i) {
        // E.g. kind 4 with i equal to 3 yields a NavigationView.SavedState array of length 3.
        switch (this.kind) {
            case 0:
                return new AbsSavedState[i];
            case 1:
                return new CoordinatorLayout.SavedState[i];
            case 2:
                return new ExtendableSavedState[i];
            case 3:
                return new Fragment.SavedState[i];
            case 4:
                return new NavigationView.SavedState[i];
            case 5:
                return new ParcelableSparseArray[i];
            default:
                return new ViewPager.SavedState[i];
        }
    }
}
