package annotations;

import android.graphics.Bitmap;

import org.evroren.evroren.ConversationService.AnnotationType;

import unnamed.Reaction;

/**
 * One line of a message's annotations: who reacted (and with what), received or read it, and when.
 */
public final class AnnotationInfo {

    public final Reaction reaction;
    public final String name;
    public final Bitmap avatar;
    public final long timestamp;
    public final AnnotationType type;

    public AnnotationInfo(Reaction reaction, String name, Bitmap avatar, long timestamp, AnnotationType type) {
        this.reaction = reaction;
        this.name = name;
        this.avatar = avatar;
        this.timestamp = timestamp;
        this.type = type;
    }
}
