/*
 * Single-method callback that is handed one non-null argument through onFragment.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface FragmentCallback {

    void onFragment(@NonNull androidx.fragment.app.l fragment);
}
