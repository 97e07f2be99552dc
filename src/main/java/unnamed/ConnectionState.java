package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.newConversationActivity.NewConversationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The chat tab of the main screen and its search: the conversations, contacts and groups that its
 * {@link ConnectionOwner} finds, listed and refreshed as they change.
 */
public class ConnectionState extends Fragment implements EvrorenContext {
    public MainActivity activity;
    public Context context;
    public ConnectionOwner owner;
    public ConnectionOwner service;
    public ConnectionOwner searchService;
    public SearchView searchView;
    public RecyclerView recyclerView;

    /** The rows shown, in order. */
    public final ArrayList items = new ArrayList();
    public final ArrayList visibleItems = new ArrayList();
    public final ArrayList contactList = new ArrayList();
    public final ArrayList groupList = new ArrayList();
    public final ArrayList searchItems = new ArrayList();

    /** The conversation entries, by conversation id. */
    public final HashMap entries = new HashMap();
    public final HashMap entryMap = new HashMap();
    public final HashMap suggestions = new HashMap();
    public final HashMap avatars = new HashMap();
    public final HashMap contactMap = new HashMap();
    public final HashMap groupMap = new HashMap();
    public final HashMap contactAvatars = new HashMap();
    public final HashMap groupAvatars = new HashMap();
    public final HashMap memberProxies = new HashMap();
    public final HashMap groupEntries = new HashMap();
    /** The requests sent and not yet answered, by request id. */
    public final HashMap<Long, Object> requests = new HashMap<>();

    public boolean contactsLoaded;
    public boolean groupsLoaded;
    public boolean conversationsLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (MainActivity) context;
        this.chatService = new ChatService(this, activity.application.twinmeContext, 100, this);
        // The current space changed: the tab lists the conversations of the new one.
        chatService.contextObserver = new TwinmeContext.DefaultObserver() {
            @Override
            public void onSetCurrentSpace(Space space) {
                chatService.onSetCurrentSpace(space);
            }
        };
        activity.application.twinmeContext.addObserver(chatService.contextObserver);
        this.owner = chatService;
        this.service = owner;
        this.searchService = owner;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.conversations_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.conversations_fragment_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        ActivityHolder adapter = new ActivityHolder(activity, new ShortcutListener(this), visibleItems, ActivityHolder.MODE_CONVERSATIONS);
        adapter.wrapper = chatService;
        recyclerView.setAdapter(adapter);
        conversationsAdapter = adapter;
        searchAdapter = new SpaceSettingsAdapter(this, owner, new CacheFileHelper(this, (byte) 4));
        noResultTextView = rootView.findViewById(R.id.conversations_fragment_no_result_view);
        rootView.findViewById(R.id.conversations_fragment_add_contact_view).setOnClickListener(new MainActionListener(this, (byte) 0));
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.conversations_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.conversations_menu_search).getActionView();
        // New conversation opens the list of contacts, headed by the new-group row.
        menu.findItem(R.id.conversations_menu_new_conversation).setOnMenuItemClickListener(item -> {
            startActivity(new Intent(activity, NewConversationActivity.class));
            return true;
        });
        Holder holder = new Holder();
        holder.value = this;
        DispatchWrapper search = new DispatchWrapper(holder, (byte) 0);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return search.onQueryChanged(text);
            }
        });
    }

    @Override
    public void onDetach() {
        if (owner != null) {
            chatService.reset();
            owner.dispose();
        }
        activity = null;
        super.onDetach();
    }

    @Override
    public TwinmeApplicationImpl getTwinmeApplication() {
        return activity.application;
    }

    @Override
    public TwinmeContext getServiceContext() {
        return activity.application.twinmeContext;
    }

    @Override
    public void onRefresh() {
        refreshView();
    }

    /**
     * Redraws the list after its rows changed.
     */
    public void notifyChanged() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** The search found more: its results are listed again. */
    public void notifySearchChanged() {
        refreshView();
    }

    public void updateViews() {
        refreshView();
    }

    /**
     * Lists the rows again, the newest conversation first, and redraws them; a search that found
     * none says so.
     */
    public void refreshView() {
        updateList(false);
        entries.clear();
        for (int position = 0; position < visibleItems.size(); position++) {
            SuggestionEntry entry = (SuggestionEntry) visibleItems.get(position);
            // The row's tap and long press read its entry by its position.
            entries.put(entry.conversationId, entry);
            entries.put(position, entry);
            suggestions.put(position, entry);
        }
        // A search lists its results instead of the conversations.
        boolean searching = searchView != null && searchView.getQuery().length() > 0 && searchAdapter != null;
        if (searching) {
            listResults(searchView.getQuery().toString());
        }
        if (recyclerView != null && recyclerView.getAdapter() != (searching ? searchAdapter : conversationsAdapter)) {
            recyclerView.setAdapter(searching ? searchAdapter : conversationsAdapter);
        }
        if (noResultTextView != null) {
            noResultTextView.setVisibility(searching && ((RecyclerScrollHelper) searchAdapter.activity).items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        notifyChanged();
    }

    /**
     * Lists the search's rows: the contacts, the groups and the messages found, each under its
     * title and closed by a footer; more than three contacts or groups show three until opened.
     */
    private void listResults(String filter) {
        ArrayList rows = new ArrayList();
        addSection(rows, 2, R.string.contacts_view_title, contactList, contactsLoaded, 3);
        addSection(rows, 3, R.string.conversations_view_search_groups, groupList, groupsLoaded, 4);
        addSection(rows, 4, R.string.conversations_view_search_messages, searchItems, true, 5);
        ((RecyclerScrollHelper) searchAdapter.activity).items = rows;
        searchAdapter.callback = filter;
    }

    private void addSection(ArrayList rows, int index, int title, ArrayList found, boolean all, int code) {
        if (!found.isEmpty()) {
            rows.add(new IndexedKey(index, getString(title)));
            for (int i = 0; i < found.size() && (all || i < 3); i++) {
                rows.add(new SearchContentItem(code, (SuggestionEntry) found.get(i)));
            }
            rows.add(new SearchFooterItem());
        }
    }

    /**
     * Redraws the row of the conversation if it is listed.
     */
    public void update(UUID conversationId) {
        Object entry = entryMap.get(conversationId);
        int position = entry == null ? -1 : visibleItems.indexOf(entry);
        if (position >= 0 && recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Lists the entry once, at the end.
     */
    public void addSuggestion(Object entry) {
        if (!items.contains(entry)) {
            items.add(entry);
        }
    }

    public void addItem(Object item, boolean notify) {
        addSuggestion(item);
        if (notify) {
            notifyChanged();
        }
    }

    /**
     * Lists the conversation's row, known by its conversation id.
     */
    public void updateItem(Object item) {
        addSuggestion(item);
        if (!visibleItems.contains(item)) {
            visibleItems.add(item);
        }
        SuggestionEntry entry = (SuggestionEntry) item;
        entryMap.put(entry.conversationId, entry);
        suggestions.put(entry.conversationId, entry);
    }

    public void updateGroupItem(Object group, Object item) {
        updateItem(item);
    }

    public void updateMember(Object member, boolean notify) {
        updateItem(member);
        if (notify) {
            notifyChanged();
        }
    }

    /**
     * Orders the rows listed, the one of the newest descriptor first; a reset clears them first.
     */
    public void updateList(boolean reset) {
        if (reset) {
            visibleItems.clear();
        }
        visibleItems.sort((first, second) -> Long.compare(createdTime(second), createdTime(first)));
    }

    private static long createdTime(Object row) {
        CacheEntry descriptor = ((SuggestionEntry) row).descriptor;
        return descriptor instanceof Descriptor ? ((Descriptor) descriptor).createdTime : 0L;
    }

    /**
     * Runs the search again with the text of the search view; a reset clears the results first.
     */
    public void refreshResults(boolean reset) {
        if (reset) {
            searchItems.clear();
        }
        if (searchView != null && searchService != null) {
            searchService.search(searchView.getQuery().toString());
        }
        notifySearchChanged();
    }

    /**
     * Closes the search once a suggestion was picked, unless it is kept open.
     */
    public void onSuggestionClicked(Object entry, boolean keepSearch) {
        if (!keepSearch && searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        }
        ContactChange subject = ((SuggestionEntry) entry).contact.contact;
        activity.startActivityWithId(ConversationActivity.class, subject instanceof Group ? "org.evroren.device.android.twinme.GroupId" : "org.evroren.device.android.twinme.ContactId", subject.getId());
    }

    /**
     * Forgets a request that was sent and not yet answered; a group gone from the space leaves
     * its contacts, groups and conversations read again.
     */
    public void cancelRequest(long requestId) {
        synchronized (requests) {
            requests.remove(requestId);
        }
        if (chatService != null) {
            chatService.execute(() -> {
                chatService.state &= ~0xfc;
                chatService.runStateMachine();
            });
        }
    }

    /**
     * Reads the conversations again from the newest.
     */
    public void refresh() {
        conversationsLoaded = false;
        if (owner != null) {
            owner.conversations.clear();
            owner.beforeDate = Long.MAX_VALUE;
            owner.reachedEnd = false;
        }
        reload();
    }

    /** The requests sent for the conversations: each is kept by its id until answered or cancelled. */
    public final RequestQueue queue = new RequestQueue();
    public View rootView;
    public TextView noResultTextView;
    public ChatService chatService;
    /** The rows of the conversations listed, and the ones the last search found. */
    public final ArrayList conversations = new ArrayList();
    public final ArrayList foundConversations = searchItems;
    public final ArrayList foundContacts = contactList;
    public final ArrayList foundGroups = groupList;
    /** The conversations' list, and the search's results, which the list shows while searching. */
    public ActivityHolder conversationsAdapter;
    public SpaceSettingsAdapter searchAdapter;

    /**
     * Lists all the conversations again, without a search key.
     */
    public void reload() {
        if (chatService != null) {
            chatService.execute(() -> {
                chatService.key = null;
                chatService.state &= ~0xC0;
                chatService.runStateMachine();
            });
        }
    }

    /**
     * Keeps the requests sent until they are answered or cancelled; a group made in the space is
     * listed, its contacts, groups and conversations read again.
     */
    public final class RequestQueue {

        public void add(ContactInfo request, RequestResultCallback callback) {
            synchronized (requests) {
                requests.put(request.requestId, callback);
            }
            if (chatService != null) {
                chatService.execute(() -> {
                    chatService.state &= ~0xfc;
                    chatService.runStateMachine();
                });
            }
        }
    }
}
