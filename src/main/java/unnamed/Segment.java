/*
 * One segment of a linked structure keeps each slot's element and state in one
 * AtomicReferenceArray. Slot i uses entry 2i for the element and entry 2i+1 for the state. g
 * cancels a slot: by compare-and-set it moves an xo3 or yo3 state to one of two markers, clears
 * the element, and may run cleanPrev. For non-waiter slots, cleanPrev waits on the ht object's
 * counters through Unsafe operations on a long at offset ht.k. That long's low 62 bits hold a
 * count, and bit 62 acts as a flag.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import sun.misc.Unsafe;

public final class Segment extends yr2 {
    public final AtomicReferenceArray states;
    public final ht nextSegment;

    public Segment(long segmentId, Segment prev, ht channel, int pointers) {
        super(segmentId, prev, pointers);
        this.nextSegment = channel;
        // Allocates two entries per slot, so the array holds f() * 2 references.
        states = new AtomicReferenceArray(f() * 2);
    }

    @Override
    public int f() {
        return kt.b;
    }

    @Override
    public final void g(int i, hd0 event) {
        // An index of kt.b or more refers to slot i - kt.b on its waiter side. For a slot count b,
        // i = b + 3 maps to slot 3 as a waiter.
        boolean isWaiter = i >= kt.b;
        int index = i;
        if (isWaiter) {
            index -= kt.b;
        }
        this.states.get(index * 2);

        while (true) {
            Object state = getState(index);
            boolean isWaiter1 = state instanceof xo3;
            if (isWaiter1 || (state instanceof yo3)) {
                // A failed compare-and-set means another thread changed the state, so the loop
                // reads it again and retries.
                if (!casState(index, state, isWaiter ? kt.j : kt.k)) {
                    continue;
                } else {
                    setElement(index, null);
                    // Only the non-waiter side passes true, so only that side runs the counter
                    // wait in cleanPrev.
                    cleanPrev(index, !isWaiter);
                    if (isWaiter) {
                        this.nextSegment.getClass();
                    }
                    return;
                }
            } else if (state != kt.j && state != kt.k) {
                if (state == kt.g || state == kt.f) {
                    // States kt.g and kt.f are passing states, so the loop spins until they
                    // change.
                    continue;
                } else if (state == kt.i || state == kt.d || state == kt.l) {
                    return;
                } else {
                    // Any state not handled above raises an IllegalStateException naming the
                    // value.
                    ExtractorFactoryAdapter.throwIllegalStateWithValue(state, "unexpected state: ");
                }
                return;
            } else {
                // The state already holds one of the two markers, so only the element is cleared.
                setElement(index, null);
                if (isWaiter) {
                    this.nextSegment.getClass();
                }
                return;
            }
        }
    }

    public final boolean casState(int i, Object expected, Object update) {
        int i2 = (i * 2) + 1;
        // The CAS is retried only while the stored value still equals expected, so false means a
        // different value is present.
        while (!this.states.compareAndSet(i2, expected, update)) {
            if (this.states.get(i2) != expected) {
                return false;
            }
        }
        return true;
    }

    public final Object getState(int i) {
        return this.states.get((i * 2) + 1);
    }

    public final void cleanPrev(int i, boolean expand) {
        if (expand) {
            ht channelSegment = this.nextSegment;
            channelSegment.getClass();
            if (!channelSegment.q()) {
                // The slot's overall position is the segment id d times the slot count, plus i.
                // The loop spins until h() passes it.
                long index = (((long) kt.b) * d) + ((long) i);
                while (channelSegment.h() <= index) {
                }

                int INSTANCE = kt.c;
                int index2 = 0;
                boolean z = false;
                // Makes up to kt.c quick checks for h() matching the low 62 bits before falling
                // back to the flagged wait.
                while (true) {
                    if (index2 >= INSTANCE) {
                        break;
                    }
                    long h = channelSegment.h();
                    long L = li.a.getLongVolatile(channelSegment, ht.k);
                    if (h == (L & 0x3fffffffffffffffL) && h == channelSegment.h()) {
                        z = true;
                        break;
                    }
                    index2++;
                }
                if (!z) {
                    // set the flag bit, wait until both counters match, then clear the flag bit
                    long L0;
                    Unsafe unsafe0;
                    do {
                        unsafe0 = li.a;
                        L0 = unsafe0.getLongVolatile(channelSegment, ht.k);
                    } while (!unsafe0.compareAndSwapLong(channelSegment, ht.k, L0,
                            0x4000000000000000L + (L0 & 0x3fffffffffffffffL)));
                    while (true) {
                        long h2 = channelSegment.h();
                        Unsafe unsafe = li.a;
                        long L1 = unsafe.getLongVolatile(channelSegment, ht.k);
                        long L2 = L1 & 0x3fffffffffffffffL;

                        boolean isWaiter = (L1 & 0x4000000000000000L) != 0L;

                        if (h2 == L2 && h2 == channelSegment.h()) {
                            break;
                        }

                        // If another thread cleared the flag bit, it is set again while the
                        // counters still differ.
                        if (!isWaiter) {
                            long waiterValue = L2 + 0x4000000000000000L;
                            unsafe.compareAndSwapLong(channelSegment, ht.k, L1, waiterValue);
                        }
                    }
                    long L;
                    Unsafe unsafe2;
                    // Clears the flag bit and keeps the 62-bit count, retrying until the CAS
                    // succeeds.
                    do {
                        unsafe2 = li.a;
                        L = unsafe2.getLongVolatile(channelSegment, ht.k);
                    } while (!unsafe2.compareAndSwapLong(channelSegment, ht.k, L, L & 0x3fffffffffffffffL));
                }
            }
        }
        // h() runs for every cancellation, whether or not the wait ran.
        h();
    }

    public final void setElement(int i, Object obj) {
        this.states.set(i * 2, obj);
    }

    public final void setState(int i, Object obj) {
        this.states.set((i * 2) + 1, obj);
    }
}
