// Stand-in for WebRTC's org.webrtc.SessionDescription (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

import java.util.Locale;

/** An SDP offer or answer: its type and text. */
public class SessionDescription {

    /** The kind of description. */
    public enum Type {
        OFFER, PRANSWER, ANSWER, ROLLBACK;

        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(Type.class, canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getTypeInCanonicalForm() {
        return type.canonicalForm();
    }
}
