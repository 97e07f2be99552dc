// Stand-in for WebRTC's org.webrtc.Predicate (libwebrtc's Java API). No registry here serves the
// WebRTC Android library and its natives don't load on the JVM, so this plain Java copy holds the
// members the project calls.
package org.webrtc;

/** A test on one value, with the combinators that DefaultPredicate overrides. */
public interface Predicate<T> {
    boolean test(T arg);

    default Predicate<T> or(Predicate<? super T> other) {
        return arg -> test(arg) || other.test(arg);
    }

    default Predicate<T> and(Predicate<? super T> other) {
        return arg -> test(arg) && other.test(arg);
    }

    default Predicate<T> negate() {
        return arg -> !test(arg);
    }
}
