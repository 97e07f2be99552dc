/*
 * Applies one conversation or call change to the search suggestions held by a ConnectionOwner's
 * current ConnectionState, and is queued as a Runnable. The target byte picks one of three rules.
 * Mode 0 only updates an entry that already exists. Mode 1 adds a missing entry and updates an
 * existing one only when the incoming descriptor is newer. Any other value adds or updates the
 * same way as mode 1 but always redraws. Every mode does nothing when there is no state or the
 * descriptor is a transient object.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchUpdateTask implements Runnable {
    public final CacheEntry descriptor;
    public final ConnectionOwner presenter;
    // Selects which update flow run() performs.
    public final byte target;
    public final ConversationEvent type;

    public SearchUpdateTask(ConnectionOwner presenter, CacheEntry descriptor, ConversationEvent type, byte target) {
        this.target = target;
        this.presenter = presenter;
        this.descriptor = descriptor;
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Suggestions are keyed by the id of the event, or by the id of the wrapped descriptor
        // when the event is a ConversationImpl.
        switch (this.target) {
            case 0:
                ConnectionOwner connectionOwner = this.presenter;
                CacheEntry descriptor = this.descriptor;
                ConversationEvent change = this.type;
                ConnectionState connectionState = connectionOwner.state;
                // Call descriptors without a session are ignored in this mode, as they are in mode
                // 1.
                if (connectionState != null && descriptor.getType() != ExportFile.TRANSIENT_OBJECT_DESCRIPTOR && !(descriptor.getType() == ExportFile.CALL_DESCRIPTOR && ((CallDescriptor) descriptor).session == null)) {
                    if ((Object) change instanceof ConversationImpl) {
                        change = ((ConversationImpl) (Object) change).descriptor;
                    }
                    SuggestionEntry suggestionEntry2 = (SuggestionEntry) connectionState.suggestions.get(change.getId());
                    if (suggestionEntry2 != null) {
                        CacheEntry current = suggestionEntry2.descriptor;
                        // An entry is replaced when it has no descriptor, or when it has the same
                        // id. It is also replaced when the incoming descriptor is a call and is
                        // newer. For example, current timestamp 100 and an incoming call at 150
                        // with a different id leads to an update. A newer non-call descriptor with
                        // a different id is ignored.
                        if (current == null || ((Descriptor) current).id.equals(((Descriptor) descriptor).id) || (((Descriptor) current).updatedTimestamp < ((Descriptor) descriptor).updatedTimestamp && descriptor.getType() == ExportFile.CALL_DESCRIPTOR)) {
                            suggestionEntry2.update(connectionState.getContext(), descriptor);
                            connectionState.addSuggestion(suggestionEntry2);
                            SearchView searchView = connectionState.searchView;
                            // With an empty query the whole list is redrawn. With a query typed,
                            // only the filtered results are recomputed, with false passed to
                            // refreshResults.
                            if (searchView != null && searchView.getQuery().toString().isEmpty()) {
                                connectionState.refreshView();
                                return;
                            } else {
                                connectionState.refreshResults(false);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ConnectionOwner connectionOwner2 = this.presenter;
                CacheEntry descriptor2 = this.descriptor;
                ConversationEvent type = this.type;
                ConnectionState connectionState2 = connectionOwner2.state;
                if (connectionState2 != null && descriptor2.getType() != ExportFile.TRANSIENT_OBJECT_DESCRIPTOR) {
                    if (!(descriptor2.getType() == ExportFile.CALL_DESCRIPTOR && ((CallDescriptor) descriptor2).session == null)) {
                        if ((Object) type instanceof ConversationImpl) {
                            type = ((ConversationImpl) (Object) type).descriptor;
                        }
                        SuggestionEntry suggestionEntry3 = (SuggestionEntry) connectionState2.suggestions.get(type.getId());
                        // A missing entry is added. The list is redrawn only when the query is
                        // empty. With a query typed, nothing is refreshed here.
                        if (suggestionEntry3 == null) {
                            connectionState2.addItem(type, true);
                            SearchView searchView2 = connectionState2.searchView;
                            if (searchView2 != null && searchView2.getQuery().toString().isEmpty()) {
                                connectionState2.refreshView();
                                return;
                            }
                            return;
                        }
                        CacheEntry current2 = suggestionEntry3.descriptor;
                        // Updates happen only when the incoming descriptor has a strictly later
                        // updatedTimestamp. Equal timestamps leave the entry as it is.
                        if (current2 == null || ((Descriptor) current2).updatedTimestamp < ((Descriptor) descriptor2).updatedTimestamp) {
                            suggestionEntry3.update(connectionState2.getContext(), descriptor2);
                            connectionState2.addSuggestion(suggestionEntry3);
                            SearchView searchView3 = connectionState2.searchView;
                            if (searchView3 != null && searchView3.getQuery().toString().isEmpty()) {
                                connectionState2.refreshView();
                                return;
                            } else {
                                connectionState2.refreshResults(false);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ConnectionOwner connectionOwner3 = this.presenter;
                CacheEntry descriptor3 = this.descriptor;
                ConversationEvent type2 = this.type;
                ConnectionState connectionState3 = connectionOwner3.state;
                // Unlike the other modes, this one does not skip call descriptors that lack a
                // session. It also redraws the view whatever the search query holds.
                if (connectionState3 != null && descriptor3.getType() != ExportFile.TRANSIENT_OBJECT_DESCRIPTOR) {
                    if ((Object) type2 instanceof ConversationImpl) {
                        type2 = ((ConversationImpl) (Object) type2).descriptor;
                    }
                    SuggestionEntry suggestionEntry4 = (SuggestionEntry) connectionState3.suggestions.get(type2.getId());
                    if (suggestionEntry4 == null) {
                        connectionState3.addItem(type2, true);
                        connectionState3.refreshView();
                        return;
                    }
                    CacheEntry current3 = suggestionEntry4.descriptor;
                    if (current3 == null || ((Descriptor) current3).updatedTimestamp < ((Descriptor) descriptor3).updatedTimestamp) {
                        suggestionEntry4.update(connectionState3.getContext(), descriptor3);
                        connectionState3.addSuggestion(suggestionEntry4);
                        connectionState3.refreshView();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
