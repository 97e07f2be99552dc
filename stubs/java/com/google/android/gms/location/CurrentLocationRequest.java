// Stand-in for Google Play services location (com.google.android.gms:play-services-location): the
// served fused provider asks Google Play services for its fixes, which don't run off a device, so
// the library is left off the class path.
package com.google.android.gms.location;

/** A request for one fresh fix. */
public final class CurrentLocationRequest {

    private final int priority;

    private CurrentLocationRequest(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** Builds a request; the priority is balanced power and accuracy unless set. */
    public static final class Builder {

        private int priority = 102;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public CurrentLocationRequest build() {
            return new CurrentLocationRequest(priority);
        }
    }
}
