// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served 22.0.0
// lacks the members the project's merged messaging code calls (23.x and 24.x were refused), so it is
// left off the class path. There is no push server behind this: tokens are made and kept on the
// device, and messages are what reaches the service as intents.
package com.google.firebase.messaging.reporting;

/** A messaging client event in its serialized form, for the event log. */
public final class MessagingClientEventExtension {
    private final byte[] bytes;

    public MessagingClientEventExtension(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
