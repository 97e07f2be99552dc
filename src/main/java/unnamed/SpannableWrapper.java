/*
 * Delegates every read to the wrapped spannable, while setSpan and removeSpan first go through
 * ensureCopied. On the first write, a check chosen by platform version runs: PlanCodec below
 * Android P, PrecomputedSpanStrategy from P up, both with tag 0x15. If it returns true, the
 * wrapped text is replaced by a SpannableString copy, so later span changes touch the copy and not
 * the original. chars and codePoints bridge between java.util.stream and the j$ stream types.
 */
package unnamed;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;

import j$.util.stream.IntStream$VivifiedWrapper;
import j$.util.stream.IntStream$Wrapper;

import java.util.stream.IntStream;

/* Spannable that wraps another one and, when needed, copies it into a SpannableString before the first write. */
public final class SpannableWrapper implements Spannable {
    /**
     * Left null by the no-argument constructor and must be set before use, since every method
     * dereferences it.
     */
    public Spannable spannable;
    /**
     * True once the check has run, whether or not a copy was made, so the check runs at most once
     * per wrapper.
     */
    public boolean copied = false;

    public SpannableWrapper(Spannable spannableString) {
        this.spannable = spannableString;
    }

    public SpannableWrapper() {}

    public void ensureCopied() {
        if (!copied) {
            // The check depends on the platform version; a positive result makes the wrapper write to a copy.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? new PlanCodec((byte) 0x15) : new PrecomputedSpanStrategy((byte) 0x15)).isEmptyText(spannable)) {
                spannable = new SpannableString(spannable);
            }

            copied = true;
        }
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        ensureCopied();
        spannable.setSpan(what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        ensureCopied();
        spannable.removeSpan(what);
    }

    @Override
    public char charAt(int i) {
        return spannable.charAt(i);
    }

    @Override
    public IntStream chars() {
        // The wrapped platform stream is first turned into a j$ stream by charStream, then
        // converted back to the java.util.stream type here.
        return IntStream$Wrapper.convert(this.charStream());
    }

    @Override
    public IntStream codePoints() {
        return IntStream$Wrapper.convert(this.codePointStream());
    }

    @Override
    public int getSpanEnd(Object tag) {
        return spannable.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return spannable.getSpanFlags(tag);
    }

    @Override
    public int getSpanStart(Object tag) {
        return spannable.getSpanStart(tag);
    }

    @Override
    public Object[] getSpans(int start, int end, Class type) {
        return spannable.getSpans(start, end, type);
    }

    @Override
    public int length() {
        return spannable.length();
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return spannable.nextSpanTransition(start, limit, type);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return spannable.subSequence(start, end);
    }

    @Override
    public String toString() {
        return spannable.toString();
    }

    public j$.util.stream.IntStream charStream() {
        return IntStream$VivifiedWrapper.convert(spannable.chars());
    }

    public j$.util.stream.IntStream codePointStream() {
        return IntStream$VivifiedWrapper.convert(spannable.codePoints());
    }
}
