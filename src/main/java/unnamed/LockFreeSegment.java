package unnamed;

/**
 * One segment of LockFreeQueue: a ring of slots whose state long packs the head (bits 0-29), the
 * tail (bits 30-59) and the frozen and closed flags. A full segment freezes; its successor takes
 * the elements left and has twice the room.
 */
public final class LockFreeSegment {
    /**
     * Returned by removeFirstOrNull once the segment is frozen: the queue moves to the next one.
     */
    public static final Object EMPTY_MARKER = new Object();
    public static final long STATE_FIELD_OFFSET;

    private static final long MASK = 0x3fffffffL;
    private static final long FROZEN = 1L << 60;
    private static final long CLOSED = 1L << 61;

    private final Object[] slots;
    private final boolean singleConsumer;
    private volatile long _state$volatile;
    private LockFreeSegment next;

    static {
        try {
            STATE_FIELD_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(LockFreeSegment.class.getDeclaredField("_state$volatile"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public LockFreeSegment(int capacity, boolean singleConsumer) {
        this.slots = new Object[capacity];
        this.singleConsumer = singleConsumer;
    }

    /**
     * 0: added, 1: frozen or now full, move on to the next segment, 2: closed.
     */
    public synchronized int tryAdd(Object element) {
        long state = this._state$volatile;
        if ((state & CLOSED) != 0) {
            return 2;
        }
        if ((state & FROZEN) != 0) {
            return 1;
        }
        long head = state & MASK;
        long tail = (state >> 30) & MASK;
        if (((tail - head) & MASK) == this.slots.length) {
            this._state$volatile = state | FROZEN;
            return 1;
        }
        this.slots[(int) (tail % this.slots.length)] = element;
        this._state$volatile = (state & ~(MASK << 30)) | (((tail + 1) & MASK) << 30);
        return 0;
    }

    /**
     * The first element, null when the segment is empty, or EMPTY_MARKER when it is frozen.
     */
    public synchronized Object removeFirstOrNull() {
        long state = this._state$volatile;
        if ((state & FROZEN) != 0) {
            return EMPTY_MARKER;
        }
        long head = state & MASK;
        if (head == ((state >> 30) & MASK)) {
            return null;
        }
        int index = (int) (head % this.slots.length);
        Object element = this.slots[index];
        this.slots[index] = null;
        this._state$volatile = (state & ~MASK) | ((head + 1) & MASK);
        return element;
    }

    /**
     * Closes the segment unless it is frozen; a frozen one answers false and the queue closes
     * its successor instead.
     */
    public synchronized boolean isClosed() {
        long state = this._state$volatile;
        if ((state & FROZEN) != 0) {
            return false;
        }
        this._state$volatile = state | CLOSED;
        return true;
    }

    /**
     * Freezes this segment and returns its successor, made once and holding the elements left.
     */
    public synchronized LockFreeSegment nextSegment() {
        long state = this._state$volatile | FROZEN;
        this._state$volatile = state;
        if (this.next == null) {
            long head = state & MASK;
            long tail = (state >> 30) & MASK;
            LockFreeSegment segment = new LockFreeSegment(this.slots.length * 2, this.singleConsumer);
            for (long i = head; i != tail; i = (i + 1) & MASK) {
                segment.tryAdd(this.slots[(int) (i % this.slots.length)]);
            }
            if ((state & CLOSED) != 0) {
                segment._state$volatile |= CLOSED;
            }
            this.next = segment;
        }
        return this.next;
    }
}
