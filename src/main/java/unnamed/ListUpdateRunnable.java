/*
 * Runnable that applies a map of conversation events to cache entries onto the owner's connection
 * state, in one of two modes picked by the mode byte. Mode 0 adds contact and group suggestion
 * entries to the state's lists and then reruns any active search query on the owner's executor.
 * Any other mode builds or reuses a placeholder entry per item, updates it from its cache entry,
 * and refreshes the list and views once at the end. Both modes do nothing when the owner has no
 * state, and both resolve each event to an item through the group or contact map, keyed by subject
 * id.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ListUpdateRunnable implements Runnable {

    public final byte mode;
    public final ConnectionOwner owner;
    /**
     * Raw map whose keys are cast to ConversationEvent and whose values are cast to CacheEntry
     * during iteration in run.
     */
    public final Map items;

    public ListUpdateRunnable(ConnectionOwner owner, Map items, byte mode) {

        this.mode = mode;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {

        // Mode 0 collects suggestion entries; every other mode value takes the refresh path below.
        switch (this.mode) {

            case 0x00:
                ConnectionState state = this.owner.state;
                if (state != null) {
                    ArrayList contacts = state.contactList;
                    ArrayList groups = state.groupList;

                    for (Map.Entry<ConversationEvent, CacheEntry> entry : (Set<Map.Entry<ConversationEvent, CacheEntry>>) this.items.entrySet()) {
                        ConversationEvent descriptor = entry.getKey();

                        BadgeAwareAvatar item;
                        if (descriptor.isGroup()) {
                            item = (BadgeAwareAvatar) state.groupMap.get(descriptor.getSubjectId());

                        } else {
                            item = (BadgeAwareAvatar) state.contactMap.get(descriptor.getSubjectId());
                        }

                        // Events that are inactive, or whose subject id is not in the map chosen
                        // above, add nothing.
                        if (descriptor.isActive() && item != null) {
                            final SuggestionEntry aux = new SuggestionEntry(descriptor.getId(), item);

                            // An event flagged as a group but not a GroupDescriptor goes to the
                            // contact list, because only a GroupDescriptor supplies the
                            // conversation id, state and members that a GroupEntry is built from.
                            if (!descriptor.isGroup() || !(descriptor instanceof GroupDescriptor)) {
                                contacts.add(aux);
                            } else {
                                GroupDescriptor group = (GroupDescriptor) descriptor;
                                final GroupEntry gi = new GroupEntry(group.conversationId, item, group.getState());
                                gi.memberCount = group.getMembers(2).size();
                                groups.add(gi);
                            }
                        }
                    }

                    // The sizes include entries already in the state's lists, not only those added
                    // here; for example two contacts set contactsLoaded, while four leave it as it
                    // was.
                    if (contacts.size() <= 3) {
                        state.contactsLoaded = true;
                    }

                    if (groups.size() <= 3) {
                        state.groupsLoaded = true;
                    }

                    // The rerun happens only when a search view exists, and uses its current text
                    // as the query.
                    final SearchView aux = state.searchView;
                    if (aux != null) {
                        ConnectionOwner searchOwner = state.owner;
                        String query = aux.getQuery().toString();
                        // Reruns the current query from the top. Clearing reachedEnd and setting
                        // beforeDate to Long.MAX_VALUE means the first page is not cut off by any
                        // earlier position.
                        searchOwner.reachedEnd = false;
                        searchOwner.beforeDate = Long.MAX_VALUE;
                        // The search runs later on the executor with mode 0, not on this thread.
                        searchOwner.executor.execute(new TaskRunnable2(searchOwner, query, (byte) 0));
                    }
                }
                break;

            default:

                state = this.owner.state;
                if (state != null) {

                    state.conversationsLoaded = true;
                    // Cleared before the entries are applied, so nothing from an earlier pass
                    // stays in it.
                    state.visibleItems.clear();

                    for (Map.Entry<ConversationEvent, CacheEntry> entry : (Set<Map.Entry<ConversationEvent, CacheEntry>>) this.items.entrySet()) {

                        ConversationEvent descriptor = entry.getKey();
                        CacheEntry obj = entry.getValue();

                        if (descriptor.isActive()) {

                            BadgeAwareAvatar item;

                            if (descriptor.isGroup()) {
                                item = (BadgeAwareAvatar) state.groupMap.get(descriptor.getSubjectId());
                            } else {
                                item = (BadgeAwareAvatar) state.contactMap.get(descriptor.getSubjectId());
                            }

                            if (item != null) {

                                final SuggestionEntry aux1 = item.placeholder;
                                SuggestionEntry gi;

                                // A new entry is built when the item has no placeholder or its
                                // placeholder belongs to another conversation id; otherwise the
                                // stored placeholder is reused.
                                if (aux1 == null || !aux1.conversationId.equals(descriptor.getId())) {

                                    if (descriptor instanceof GroupDescriptor) {
                                        final GroupDescriptor group = (GroupDescriptor) descriptor;
                                        gi = new GroupEntry(group.conversationId, item, group.getState());
                                        // updateGroupItem runs only for newly built group entries,
                                        // never for reused placeholders.
                                        state.updateGroupItem(group, (GroupEntry) gi);

                                    } else {

                                        // A group-flagged event without GroupDescriptor data is
                                        // skipped here, unlike mode 0, where it becomes a contact
                                        // entry.
                                        if (descriptor.isGroup()) {
                                            continue;
                                        }

                                        gi = new SuggestionEntry(descriptor.getId(), item);
                                    }

                                    // Stored so that the next pass for the same conversation id
                                    // reuses this entry.
                                    item.placeholder = gi;

                                } else {
                                    gi = item.placeholder;
                                }

                                // Each kept entry, new or reused, is updated from its cache entry
                                // with the state's context before it is passed to updateItem.
                                gi.update(state.getContext(), obj);
                                state.updateItem(gi);
                            }
                        }
                    }

                    // The list and the views are refreshed once, after all entries have been
                    // applied.
                    state.updateList(false);
                    state.updateViews();
                }
                break;

        }
    }
}
