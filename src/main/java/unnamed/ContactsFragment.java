package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The contacts tab of the main screen: the reachable contacts with their avatars, listed again as
 * they change; a tap on a row opens the contact.
 */
public class ContactsFragment extends BaseFragment implements ContactListListener, RequestResultCallback {

    public final ArrayList items = new ArrayList();
    public BaseService imageLoader;
    public ContactListAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BaseCallActivity host = (BaseCallActivity) this.activity;
        this.imageLoader = new BaseService("ContactsFragment", host, host.twinmeContext, this);
        // A contact made, changed or gone, here or on another screen: the tab lists the contacts again.
        this.imageLoader.twinmeContextObserver = new TwinmeContext.DefaultObserver() {
            @Override
            public void onCreateContact(long requestId, Contact contact) {
                host.twinmeContext.findContacts(null, ContactsFragment.this);
            }

            @Override
            public void onUpdateContact(long requestId, Profile contact) {
                host.twinmeContext.findContacts(null, ContactsFragment.this);
            }

            @Override
            public void onDeleteContact(long requestId, UUID contactId) {
                host.twinmeContext.findContacts(null, ContactsFragment.this);
            }
        };
        host.twinmeContext.addObserver(this.imageLoader.twinmeContextObserver);
        this.adapter = new ContactListAdapter(host, this.imageLoader, Theme.itemViewHeight, this.items);

        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.backgroundColor);
        listView.addOnItemTouchListener(new RecyclerTouchListener(host, listView, this));
        listView.setAdapter(this.adapter);

        host.twinmeContext.findContacts(null, this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        this.imageLoader.dispose();
        super.onDestroyView();
    }

    /**
     * The contacts are listed: their avatars are read on the executor, then the rows shown.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS || result == null) {
            return;
        }
        BaseService imageLoader = this.imageLoader;
        imageLoader.execute(() -> {
            ArrayList<Contact> contacts = new ArrayList<>();
            ArrayList<Bitmap> avatars = new ArrayList<>();
            for (Contact contact : (List<Contact>) result) {
                if (contact.isReachable()) {
                    contacts.add(contact);
                    avatars.add(imageLoader.getImage(contact, 1));
                }
            }
            imageLoader.runOnUiThread(() -> {
                this.items.clear();
                for (int i = 0; i < contacts.size(); i++) {
                    this.adapter.addContact(contacts.get(i), avatars.get(i));
                }
                this.adapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public boolean onContactItemClick(int position) {
        if (position < 0 || position >= this.items.size()) {
            return false;
        }
        ContactChange contact = ((ContactListRow) this.items.get(position)).contact;
        ((BaseCallActivity) this.activity).openDescriptor(contact);
        return true;
    }

    @Override
    public boolean onHeaderClick() {
        return false;
    }
}
