/*
 * Passes change events for the conversation the loader currently has loaded on to the loader's UI
 * thread. Pause, resume and abort events carry their cache entry as task kind 11. Playback events
 * carry their descriptor ids as kind 12. Events for any other conversation, or that arrive before
 * any conversation is loaded, are dropped.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Tells a conversation's file list about its conversation's descriptors: new, changed or deleted.
 */
public final class LoaderCallback extends EventListenerAdapter {
    public final ConversationFilesLoader loader;
    public final byte mode;

    public LoaderCallback(ConversationFilesLoader loader, byte mode) {
        this.loader = loader;
        this.mode = mode;
    }

    /**
     * This is false for a null event and while the loader has no loaded id, so early events never
     * reach the loader.
     */
    private boolean isLoaded(ConversationEvent conversation) {
        return conversation != null && this.loader.loadedConversationId != null && conversation.hasId(this.loader.loadedConversationId);
    }

    private void updated(ConversationEvent conversation, CacheEntry entry) {
        if (isLoaded(conversation)) {
            this.loader.runOnUiThread(new TaskRunnable2(this.loader, entry, (byte) 11));
        }
    }

    @Override
    public void onPause(long requestId, ConversationEvent conversation, CacheEntry entry) {
        updated(conversation, entry);
    }

    @Override
    public void onResume(long requestId, ConversationEvent conversation, CacheEntry entry) {
        updated(conversation, entry);
    }

    @Override
    public void onAbort(ConversationEvent conversation, CacheEntry entry) {
        updated(conversation, entry);
    }

    @Override
    public void onPlayback(long requestId, ConversationEvent conversation, DescriptorId[] descriptorIds) {
        if (isLoaded(conversation)) {
            // Copying the ids into a HashSet drops duplicates before the task runs on the UI
            // thread.
            this.loader.runOnUiThread(new TaskRunnable2(this.loader, new HashSet(Arrays.asList(descriptorIds)), (byte) 12));
        }
    }
}
