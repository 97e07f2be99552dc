// Stand-in for WebRTC's org.webrtc.MediaConstraints (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Key-value constraints for an offer or an answer. */
public class MediaConstraints {

    /** One constraint. */
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /** The value of a mandatory, else optional, constraint; null when none. */
    String find(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        for (KeyValuePair pair : optional) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
