/*
 * Coordinates a primary and a fallback image request under one shared lock, and presents them to a
 * parent coordinator as a single request. Each request has an int state: 3 after construction and
 * after clear, 1 once begun, 2 when paused, and 5 or 4 as set by the success and failure
 * callbacks. The can-methods consult these states so that only the primary may report status
 * changes or clears, and the parent, when present, must also agree. begin starts the fallback
 * before the primary.
 */
package unnamed;

public final class PairedRequestCoordinator implements RequestCoordinator, Request {

    public volatile SingleImageRequest primaryRequest;
    public volatile Request fallbackRequest;
    public final RequestCoordinator coordinator;
    public final Object lock;
    public boolean isUpdating;
    public int primaryState = 3;
    public int fallbackState = 3;

    public PairedRequestCoordinator(Object syncLock, RequestCoordinator requestCoordinator) {
        this.lock = syncLock;
        this.coordinator = requestCoordinator;
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (this.lock) {
            // Both requests are dereferenced without null checks, so each must be set before this
            // method or clear, begin or pause is called.
            return this.fallbackRequest.isAnyResourceSet() || this.primaryRequest.isAnyResourceSet();
        }
    }

    @Override
    public final boolean isEquivalentTo(Request request) {
        // Compares the two pairs field by field: a null request matches only null, and a non-null
        // one delegates to its own isEquivalentTo with the other side's request.
        if (!(request instanceof PairedRequestCoordinator)) {
            return false;
        } else {
            PairedRequestCoordinator other = (PairedRequestCoordinator) request;

            if (this.primaryRequest == null) {
                if (other.primaryRequest != null) {
                    return false;
                }
            } else if (!this.primaryRequest.isEquivalentTo(other.primaryRequest)) {
                return false;
            }

            if (this.fallbackRequest == null) {
                if (other.fallbackRequest != null) {
                    return false;
                }
            } else if (!this.fallbackRequest.isEquivalentTo(other.fallbackRequest)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public void onRequestSuccess(Request request) {

        synchronized (this.lock) {

            // Any request other than the primary is treated as the fallback. Only a success of the
            // primary is passed up to the parent.
            if (request.equals(this.primaryRequest)) {
                this.primaryState = 5;

                if (this.coordinator != null) {
                    this.coordinator.onRequestSuccess(this);
                }
            } else {
                this.fallbackState = 5;
            }

        }
    }

    @Override
    public void clear() {
        synchronized (this.lock) {
            this.isUpdating = false;
            this.primaryState = 3;
            this.fallbackState = 3;
            // The fallback is cleared before the primary, after both states have been reset to 3.
            this.fallbackRequest.clear();
            this.primaryRequest.clear();
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (this.lock) {
            // Here the test is against the fallback, so any request that is not the fallback
            // counts as the primary. Its failure is passed up, and the fallback is cleared unless
            // BitFlags.isComplete accepts the fallback's state.
            if (!request.equals(this.fallbackRequest)) {
                this.primaryState = 4;

                if (this.coordinator != null) {
                    this.coordinator.onRequestFailed(this);
                }

                if (!BitFlags.isComplete(this.fallbackState)) {
                    this.fallbackRequest.clear();
                }
            } else {
                this.fallbackState = 4;
            }

        }
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (this.lock) {
            // For example, when primaryState is 4 only the primary may set an image; in any other
            // state either request may, provided the parent agrees.
            return (this.coordinator == null || this.coordinator.canSetImage(this)) && (request.equals(this.primaryRequest) || this.primaryState != 4);
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (this.lock) {
            // Calling isAnyResourceSet here takes the same lock again, which Java's reentrant
            // monitors allow on this thread.
            return (this.coordinator == null || this.coordinator.canNotifyStatusChanged(this)) && request.equals(this.primaryRequest) && !this.isAnyResourceSet();
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (this.lock) {
            // Only the primary may notify that it was cleared, and not while it is paused.
            return (this.coordinator == null || this.coordinator.canNotifyCleared(this)) && request.equals(this.primaryRequest) && this.primaryState != 2;
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        Object locked = this.lock;

        RequestCoordinator coordinator;

        synchronized (locked) {
            // Walks up to the topmost coordinator; with no parent, this object is the root.
            coordinator = this.coordinator != null ? this.coordinator.getRoot() : this;
        }

        return coordinator;
    }

    @Override
    public boolean isComplete() {
        synchronized (this.lock) {
            // True only in state 3, which is also the state right after construction and after
            // clear.
            return this.primaryState == 3;
        }
    }

    @Override
    public void begin() {
        synchronized (this.lock) {
            this.isUpdating = true;

            try {

                // The fallback begins first, and only when the primary's state is not 4 and the
                // fallback is not already in state 1.
                if (this.primaryState != 4 && this.fallbackState != 1) {
                    this.fallbackState = 1;
                    this.fallbackRequest.begin();
                }

                // If fallbackRequest.begin re-enters clear on this thread, isUpdating becomes
                // false and the primary is not started.
                if (this.isUpdating && this.primaryState != 1) {
                    this.primaryState = 1;
                    this.primaryRequest.begin();
                }

            } finally {
                // The finally block resets the flag even when one of the begin calls throws.
                this.isUpdating = false;
            }

        }
    }

    @Override
    public boolean isRunning() {
        synchronized (this.lock) {
            return this.primaryState == 1;
        }
    }

    @Override
    public boolean isResourceSet() {
        synchronized (this.lock) {
            return this.primaryState == 4;
        }
    }

    @Override
    public void pause() {
        synchronized (this.lock) {
            // Only requests whose state BitFlags.isComplete rejects are paused and moved to state
            // 2.
            if (!BitFlags.isComplete(this.fallbackState)) {
                this.fallbackState = 2;
                this.fallbackRequest.pause();
            }

            if (!BitFlags.isComplete(this.primaryState)) {
                this.primaryState = 2;
                this.primaryRequest.pause();
            }
        }
    }
}
