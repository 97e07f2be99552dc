/*
 * Creates a NotificationService and a PresenterHandle in onCreate, both on the host activity's
 * twinme context, and disposes of them in onDestroy. refresh() rebuilds the notifications list
 * from items, with one group per entry, and tells the list's adapter, which is built over this
 * fragment. The reset action in the menu starts a fetch of the profile's avatar, and
 * SwitchCallback uses the result to confirm the reset.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The notifications tab of the main screen: the list of notifications and a reset action.
 */
public class PresenterView extends Fragment {

    public MainActivity mainActivity;
    public TwinmeActivity activity;
    public NotificationService service;
    /** The presenter that lists the notifications of the current space into items. */
    public PresenterHandle handle;
    public TwinmeContext serviceContext;
    public Menu menu;
    public boolean resetting;
    public boolean resetEnabled;

    public final ArrayList items = new ArrayList();
    public final ArrayList notifications = new ArrayList();
    /**
     * notificationGroups and sections point to the same list object as notifications, not to
     * copies, so refresh() changes all three at once.
     */
    public final ArrayList notificationGroups = notifications;
    public final ArrayList sections = notifications;

    private RecyclerView listView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.mainActivity = (MainActivity) context;
        this.activity = this.mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // activity was set in onAttach, which the fragment lifecycle runs before onCreate, so it
        // is not null here.
        this.service = new NotificationService(this.activity, this.activity.getTwinmeContext(), this);
        this.handle = new PresenterHandle(this.activity, this.activity.getTwinmeContext(), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications_fragment, container, false);

        this.listView = view.findViewById(R.id.notifications_fragment_list_view);
        this.listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.listView.setAdapter(new CapabilitiesAdapter(this));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;
        inflater.inflate(R.menu.notifications_menu, menu);

        // The reset is confirmed first; the avatar of the current profile is fetched for the
        // confirmation panel, which SwitchCallback then shows in the drawer.
        ImageView resetView = (ImageView) menu.findItem(R.id.reset_notification_action).getActionView();
        if (resetView != null) {
            resetView.setImageResource(R.drawable.action_bar_reset_notification_grey);
            resetView.setOnClickListener(v -> {
                // The check is made at tap time because items may have changed since the menu was
                // built; a detached fragment or an empty list makes the tap do nothing.
                if (isAdded() && this.activity != null && !this.items.isEmpty()) {
                    DrawerLayout drawerLayout = this.activity.findViewById(R.id.main_activity_drawer_layout);
                    this.service.fetch(this.activity.twinmeContext.profile, new SwitchCallback(this, drawerLayout, (byte) 21));
                }
            });
        }
        // This is computed only when the menu is created, so it reflects items at that moment
        // until the menu is built again.
        this.resetEnabled = !this.items.isEmpty();
        DialogHolder.setItemEnabled(menu.findItem(R.id.reset_notification_action), this.resetEnabled);
    }

    @Override
    public void onDestroy() {
        // Both objects were created together in onCreate, so the check on service also guards
        // handle.
        if (this.service != null) {
            this.service.dispose();
            this.handle.dispose();
        }

        super.onDestroy();
    }

    /**
     * Redraws the list after the entries changed; each entry is a row of its own.
     */
    public void refresh() {
        // Clearing first stops groups from piling up across calls; if items is empty, the list
        // stays empty.
        this.notifications.clear();
        for (Object item : this.items) {
            NotificationGroup group = new NotificationGroup();
            group.add(((NotificationEntry) item).getObject());
            this.notifications.add(group);
        }
        // Before onCreateView has run, listView is null, and the data is rebuilt without a redraw.
        if (this.listView != null && this.listView.getAdapter() != null) {
            this.listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Opens the screen of the given class with the intent's extras.
     */
    public void launchActivity(Intent intent, Class<?> activityClass) {
        // requireContext() throws if the fragment is not attached.
        intent.setClass(requireContext(), activityClass);
        startActivity(intent);
    }
}
