package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The presenter of the chat tab and its search: it follows the contacts of the current space, pages
 * the conversations and the search results, and hands what it finds to its {@link ConnectionState}.
 */
public class ConnectionOwner extends BaseService {
    /** The number of conversations asked for at a time. */
    public final int pageSize = 30;

    public final ConnectionState observer;
    public final ConnectionState connection;
    public final ConnectionState state;
    public final ConnectionState connectionState;

    public Space space;
    /** The ids of the contacts shown for the current space. */
    public final HashSet<UUID> ids = new HashSet<>();
    public final ArrayList members = new ArrayList();
    public final ArrayList<ConversationEvent> conversations = new ArrayList<>();
    /** The avatars already decoded, by contact id. */
    public final HashMap<UUID, Bitmap> bitmaps = new HashMap<>();
    public final Executor executor = Executors.newSingleThreadExecutor();

    public long beforeDate = Long.MAX_VALUE;
    public boolean reachedEnd;
    public String searchText = "";

    public ConnectionOwner(TwinmeActivity activity, TwinmeContext twinmeContext, ConnectionState state) {
        this("ConnectionOwner", activity, twinmeContext, state);
    }

    /** A presenter under its own name whose results go to the state's view. */
    public ConnectionOwner(String name, Object activity, TwinmeContext twinmeContext, ConnectionState state) {
        super(name, activity, twinmeContext, state);
        this.observer = state;
        this.connection = state;
        this.state = state;
        this.connectionState = state;
    }

    /**
     * The contact's avatar if it was already decoded, else null.
     */
    public Bitmap decodeBitmap(Contact contact) {
        synchronized (bitmaps) {
            return bitmaps.get(contact.id);
        }
    }

    /**
     * Keeps the avatar that was loaded for the contact and shows it.
     */
    public void loadImage(Contact contact, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        synchronized (bitmaps) {
            bitmaps.put(contact.id, bitmap);
        }
        updateView(observer, contact, bitmap);
    }

    /**
     * Shows the contact with its avatar on the fragment, on the main thread.
     */
    public void updateView(final ConnectionState view, final Contact contact, final Bitmap bitmap) {
        if (view == null) {
            return;
        }
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    view.contactAvatars.put(contact.id, bitmap);
                }
                // The contact's row takes its new name and avatar.
                ContactListRow row = (ContactListRow) view.contactMap.get(contact.id);
                if (row != null && view.activity != null) {
                    row.update(view.activity.application, contact, bitmap);
                }
                view.updateViews();
            }
        });
    }

    /**
     * Drops the contact and his conversation's row from the fragment, on the main thread.
     */
    public void removeView(final ConnectionState view, final UUID contactId) {
        synchronized (bitmaps) {
            bitmaps.remove(contactId);
        }
        members.removeIf(member -> contactId.equals(((ContactChange) member).getId()));
        if (view == null) {
            return;
        }
        postToUi(new Runnable() {
            @Override
            public void run() {
                view.visibleItems.removeIf(row -> contactId.equals(((SuggestionEntry) row).contact.id));
                view.contactMap.remove(contactId);
                view.contactAvatars.remove(contactId);
                view.updateViews();
            }
        });
    }

    /**
     * Forgets the space and its contacts when the current space is removed.
     */
    public void removeSpace(Space removed) {
        if (removed != space) {
            return;
        }
        space = null;
        for (UUID id : new ArrayList<>(ids)) {
            removeView(observer, id);
        }
        ids.clear();
        members.clear();
    }

    /**
     * Reads the newest page of the conversation's descriptors on the context's executor; the
     * callback gets them on the main thread.
     */
    public void fetch(Object conversation, Object callback) {
        twinmeContext.executor.execute(new DeferredTask2(this, conversation, callback, (byte) 9));
    }

    /**
     * Starts a new search: the pages are read again from the newest.
     */
    public void search(String text) {
        searchText = BaseService.normalize(text);
        reachedEnd = false;
        beforeDate = Long.MAX_VALUE;
    }

    /**
     * Lists the members that the group keeps; the callback gets them on the main thread.
     */
    public void listMembers(ContactInfo group, RequestResultCallback callback) {
        List<GroupMemberProxy> members = group.getMembers();
        runOnUiThread(() -> callback.onResult(members != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, members));
    }
}
