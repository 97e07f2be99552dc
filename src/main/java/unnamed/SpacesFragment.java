/*
 * Builds the spaces list as a plain vertical RecyclerView over the main screen's shared
 * spacesAdapter, and turns a row tap into opening that space by its id. Rows and positions both
 * come from the main activity's spaceItems.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

/**
 * The spaces tab of the main screen: the spaces the main screen loaded, the current one selected;
 * a tap on a row opens the space.
 */
public class SpacesFragment extends BaseFragment implements ContactListListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity mainActivity = (MainActivity) this.activity;
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        // With no item animator, rebinding rows redraws them without change animations.
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.backgroundColor);
        // The adapter is shared, so this points its click hook at this fragment; taps then arrive
        // here as positions.
        mainActivity.spacesAdapter.spaceListener = this::onContactItemClick;
        listView.setAdapter(mainActivity.spacesAdapter);
        return listView;
    }

    @Override
    public boolean onContactItemClick(int position) {
        MainActivity mainActivity = (MainActivity) this.activity;
        // A position outside spaceItems, such as -1 (RecyclerView.NO_POSITION) or one past the
        // end, opens nothing and returns false.
        if (position < 0 || position >= mainActivity.spaceItems.size()) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(mainActivity, ShowSpaceActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.SpaceId", mainActivity.spaceItems.get(position).space.id.toString());
        mainActivity.startActivity(intent);
        return true;
    }

    @Override
    public boolean onHeaderClick() {
        return false;
    }
}
