package org.evroren.evroren;

import unnamed.ConversationEvent;

/**
 * The engine's conversation service as the screens name its values: annotation kinds, a descriptor's annotation, a group's conversation.
 */
public interface ConversationService {

    /**
     * The kinds of annotation on a descriptor: the marks put on it and its delivery states.
     */
    enum AnnotationType {
        FORWARD,
        FORWARDED,
        SAVE,
        LIKE,
        POLL,
        RECEIVED,
        READ
    }

    /**
     * One annotation of a descriptor by one originator; for LIKE the value is the reaction code,
     * for RECEIVED and READ the time.
     */
    final class DescriptorAnnotation {

        public final AnnotationType type;
        public final long value;

        public DescriptorAnnotation(AnnotationType type, long value) {
            this.type = type;
            this.value = value;
        }

        public AnnotationType getType() {
            return type;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * The conversation of a group, as the group's screens get it.
     */
    final class GroupConversation {

        public final ConversationEvent conversation;

        public GroupConversation(ConversationEvent conversation) {
            this.conversation = conversation;
        }

        public ConversationEvent getConversation() {
            return conversation;
        }
    }
}
