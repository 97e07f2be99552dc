package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;
import org.evroren.evroren.util.UuidUtils;
import unnamed.BaseService;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.DispatchAdapter;
import unnamed.Group;
import unnamed.ProfileAdapter;
import unnamed.ProfileItem;
import unnamed.Space;
import unnamed.SpaceService;
import unnamed.SpacesListView;
import unnamed.TaskCallback;
import unnamed.TwinmeActivity;

/**
 * Lists the spaces and switches between them.
 */
public class SpacesActivity extends TwinmeActivity {

    public static int STYLE_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spaces_activity);

        Toolbar toolbar = findViewById(R.id.spaces_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.spaces_activity_title);

        // With a contact or a group, the space picked is the one it moves to; without the picker
        // mode, the space picked becomes the current one.
        Intent intent = getIntent();
        UUID contactId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        UUID groupId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        pickCurrentSpace = !intent.getBooleanExtra("org.evroren.device.android.twinme.PickerMode", false) && contactId == null && groupId == null;
        spaceService = new SpaceService("SpacesActivity", this, getTwinmeContext(), null);
        service = spaceService;
        if (contactId != null) {
            getTwinmeContext().getContact(contactId, (errorCode, result) -> runOnUiThread(() -> {
                contact = (Contact) result;
                moveContact = contact != null;
            }));
        } else if (groupId != null) {
            getTwinmeContext().loadObject(groupId, Group.SCHEMA_ID, (errorCode, result) -> runOnUiThread(() -> {
                group = (ContactInfo) result;
                moveGroup = group != null;
            }));
        }

        spacesView = findViewById(R.id.spaces_activity_list_view);
        spacesView.setLayoutManager(new LinearLayoutManager(this));
        spacesAdapter = new ProfileAdapter(this, spaces);
        spacesAdapter.spaceListener = new DispatchAdapter(this, (byte) 0);
        spacesView.setAdapter(spacesAdapter);
        getTwinmeContext().fetchSpaces((errorCode, result) -> runOnUiThread(() -> onSpaces((List<Space>) result)));
    }

    @Override
    protected void onDestroy() {
        spaceService.dispose();
        super.onDestroy();
    }

    /**
     * Lists the spaces that are shown, the current one selected, then loads their images.
     */
    public void onSpaces(List<Space> list) {
        spaces.clear();
        if (list != null) {
            for (Space space : list) {
                if (space.isVisible()) {
                    ProfileItem item = new ProfileItem(application, space, null, null, space.getSpaceSettings());
                    item.selected = getTwinmeContext().isCurrentSpace(space);
                    spaces.add(item);
                }
            }
        }
        AtomicInteger counter = new AtomicInteger(spaces.size());
        for (ProfileItem item : spaces) {
            spaceService.getImage(item.space, new TaskCallback(this, item.space, counter, (byte) 11));
        }
        spacesView.reload();
    }

    /**
     * The spaces listed, one row each.
     */
    public final ArrayList<ProfileItem> spaces = new ArrayList<>();

    /**
     * Why the list is shown: to move the contact or the group into the chosen space, or to make
     * the chosen space the current one; otherwise the choice is returned as the result.
     */
    public boolean moveContact;
    public boolean moveGroup;
    public boolean pickCurrentSpace;
    public Contact contact;
    public ContactInfo group;
    public SpaceService spaceService;
    public BaseService service;

    /**
     * The rows of the spaces and the list that shows them.
     */
    public ProfileAdapter spacesAdapter;
    public SpacesListView spacesView;
}
