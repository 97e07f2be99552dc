package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Loads the current space and the contacts a list screen offers (participants to add to a call,
 * contacts to start a conversation with) through a bit-flag state machine, and keeps the list in
 * step with contact changes. Bits: 1/2 current space, 4/8 its contacts (asked for with work bit
 * 4), 128 a space looked up by id, 512 the contacts found by a search.
 */
public final class ContactListPresenter extends BaseService {
    public final TwinmeContext services;
    public final ArrayList<Space> spaces = new ArrayList<>();
    public final ArrayList contacts = new ArrayList();
    public final HashMap<UUID, Bitmap> images = new HashMap<>();
    public Space space;
    public Object view;
    public String searchText = "";
    public int work = 4;
    public int state = 0;

    public ContactListPresenter(BaseCallActivity activity, TwinmeContext services, ContactListListener listener) {
        super("ContactListPresenter", activity, services, listener);
        this.services = services;
        this.view = listener;
        showProgress();
        runOperations();
    }

    @Override
    public final void onOperation() {
        runOperations();
    }

    public final void runOperations() {
        int s = this.state;
        // Each step sets its request bit and returns; the machine waits at the following check
        // until the step's callback sets its done bit.
        if ((s & 1) == 0) {
            this.state = s | 1;
            services.getCurrentSpace(new ParticipantCallback(this, (byte) 2));
            return;
        }
        if ((s & 2) == 0 && (s & 128) == 0) {
            return;
        }
        if ((work & 4) != 0) {
            if ((s & 4) == 0) {
                this.state = s | 4;
                // Active contacts whose name holds the search text (all of them while it is empty).
                services.findObjects(new ItemFilter2(this, (byte) 1), new ParticipantCallback(this, (byte) 3));
                return;
            }
            if ((s & 8) == 0) {
                return;
            }
            work &= ~4;
        }
        finishOperations();
        hideProgress();
    }

    /**
     * Lists again the contacts whose name holds the text (all of them for an empty text).
     */
    public final void findContacts(String text) {
        searchText = normalize(text);
        state &= ~12;
        work |= 4;
        runOperations();
    }

    public final void showProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(() -> ((TwinmeActivity) activity).showProgressIndicator());
        }
    }

    public final void hideProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(() -> ((TwinmeActivity) activity).hideProgressIndicator());
        }
    }

    /**
     * Shows the contacts again (after an avatar arrived or a contact left).
     */
    public final void refreshList() {
        if (observer instanceof ListCallback) {
            ArrayList list;
            synchronized (contacts) {
                list = new ArrayList(contacts);
            }
            runOnUiThread(() -> ((ListCallback) observer).onListReady(list));
        }
    }

    /**
     * Shows the space and its image on a screen that shows them; the image is loaded when it is
     * not known yet.
     */
    public final void updateSpace(Object activity, Space space, Bitmap bitmap) {
        if (!(activity instanceof BitmapCallback)) {
            return;
        }
        Bitmap cached = bitmap != null ? bitmap : images.get(space.getId());
        if (cached == null) {
            cached = getImage(space, 1);
            if (cached != null) {
                images.put(space.getId(), cached);
            }
        }
        Bitmap image = cached;
        runOnUiThread(() -> ((BitmapCallback) activity).onImageReady(space, image));
    }

    public final void updateContacts(ListCallback activity, List list) {
        synchronized (contacts) {
            contacts.clear();
            contacts.addAll(list);
        }
        runOnUiThread(() -> activity.onListReady(new ArrayList(list)));
    }

    /**
     * Hands the space's image to the callback, loading it when it is not known yet.
     */
    public final void getSpaceImage(Space space, TaskDispatcher callback) {
        Bitmap image = images.get(space.getId());
        if (image == null) {
            image = getImage(space, 1);
            if (image != null) {
                images.put(space.getId(), image);
            }
        }
        callback.accept(image);
    }

    public final void removeSpace(Space removed) {
        spaces.remove(removed);
        images.remove(removed.getId());
        if (removed == space) {
            // The current space is gone: it is loaded again with its contacts.
            space = null;
            state = 0;
            work |= 4;
            runOperations();
        }
    }

    /**
     * The avatar of the contact when it is loaded already, else null.
     */
    public final Bitmap decodeBitmap(Contact contact) {
        return images.get(contact.getId());
    }

    /**
     * Loads the contact's avatar; once there the contact is shown again with it.
     */
    public final void loadImage(Contact contact, Bitmap placeholder) {
        Bitmap image = getImage(contact, 1);
        updateView((ContactListListener) view, contact, image != null ? image : placeholder);
    }

    public final void updateView(ContactListListener listView, Contact contact, Bitmap bitmap) {
        if (bitmap != null) {
            images.put(contact.getId(), bitmap);
        }
        refreshList();
    }

    public final void removeView(ContactListListener listView, UUID contactId) {
        synchronized (contacts) {
            for (int i = contacts.size() - 1; i >= 0; i--) {
                if (contacts.get(i) instanceof Contact && contactId.equals(((Contact) contacts.get(i)).getId())) {
                    contacts.remove(i);
                }
            }
        }
        images.remove(contactId);
        refreshList();
    }
}
