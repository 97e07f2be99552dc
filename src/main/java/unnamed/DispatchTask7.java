/*
 * Runnable that carries one deferred call chosen by id: 0 and 1 call the static EventDispatcher
 * methods c and g with type and value, and any other id treats the instance as a
 * ConversationDispatcher. In that case the session's pending events are appended to the
 * dispatcher's list, every event in the list is updated through the conversation service, and a
 * TaggedRunnable with tag 8 is posted afterwards.
 */
package unnamed;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;

public final class DispatchTask7 implements Runnable {
    public final byte id;
    public final Object instance;
    public final int type;
    public final long value;

    /**
     * This constructor always selects case 0.
     */
    public DispatchTask7(int i, long j, VideoRendererEventListener.EventDispatcher eventDispatcher) {
        this.id = (byte) 0;
        this.instance = eventDispatcher;
        this.type = i;
        this.value = j;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                VideoRendererEventListener.EventDispatcher eventDispatcher = (VideoRendererEventListener.EventDispatcher) this.instance;
                VideoRendererEventListener.EventDispatcher.c(this.type, this.value, eventDispatcher);
                return;
            case 1:
                VideoRendererEventListener.EventDispatcher eventDispatcher2 = (VideoRendererEventListener.EventDispatcher) this.instance;
                VideoRendererEventListener.EventDispatcher.g(this.type, this.value, eventDispatcher2);
                return;
            default:
                ConversationDispatcher dispatcher = (ConversationDispatcher) this.instance;
                long j = this.value;
                int i = this.type;
                ArrayList pending = dispatcher.session.pendingEvents;
                // A null pending list leaves the dispatcher's events as they are.
                if (pending != null) {
                    dispatcher.events.addAll(pending);
                }
                ArrayList events = dispatcher.events;
                int size = events.size();
                for (int index = 0; index < size; index++) {
                    ConversationEvent event = (ConversationEvent) events.get(index);
                    // Note the argument order: value comes before type here.
                    dispatcher.owner.services.conversationService.updateEvent(event, j, i);
                }
                dispatcher.post(new TaggedRunnable(dispatcher, (byte) 8));
                return;
        }
    }

    /**
     * General form: the byte picks the case in run.
     */
    public DispatchTask7(Object obj, long j, int i, byte b) {
        this.id = b;
        this.instance = obj;
        this.value = j;
        this.type = i;
    }
}
