package org.evroren.twinme.ui.spaces;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.ProfileAdapter;
import unnamed.ProfileItem;
import unnamed.SpaceService;
import unnamed.SpacesListView;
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

    /**
     * The rows of the spaces and the list that shows them.
     */
    public ProfileAdapter spacesAdapter;
    public SpacesListView spacesView;
}
