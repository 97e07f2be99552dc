/*
 * Maps one input object to one result, with the operation fixed by the byte code given to the
 * constructor. apply casts its argument to the type that code expects, so any other input throws
 * ClassCastException. Many codes convert media3 objects to or from a Bundle, in pairs such as 6
 * and 8 for TrackGroupArray, 7 and 9 for a selection override, 12 and 13 for Label, 18 and 20 for
 * StreamKey and 19 and 21 for subtitle configurations. Other codes build an analytics collector or
 * an exception from a message, test a list for a class, quote a string, or copy a collection into
 * an ArrayImmutableSet. The type field is final, so an instance always performs the same
 * operation.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;

import androidx.media3.common.Format;
import androidx.media3.common.Label;
import androidx.media3.common.MediaItem;
import androidx.media3.common.StreamKey;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.BundledExtractorsAdapter;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.Extractor;
import androidx.media3.session.MediaSessionManager;
import androidx.media3.session.MediaSessionService;

import java.util.Objects;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class BundleConverter implements ResultFunction {
    /**
     * Selects the branch in apply. Values not listed in any switch, including 29 and above and any
     * negative value, fall to the last default, which treats the input as a TrackGroup.
     */
    public final byte type;

    public BundleConverter(byte b) {
        this.type = b;
    }

    @Override
    public final Object apply(Object obj) {
        byte b = this.type;
        // Codes 4 and 9 are tested first, outside the switches. Every other code passes through
        // nested switches, and each switch handles a run of codes and hands any other value to the
        // next one through its default.
        if (b != 4) {
            // Index for the quoting loop of code 24, declared before the switch so it starts at
            // zero.
            int i = 0;
            if (b != 9) {
                switch (b) {
                    case 0:
                        // Codes 0 to 3 hand the input to library helpers or to the Cue bundle
                        // methods; 1 and 3 pair Cue's serializable bundle form with fromBundle.
                        return BundledExtractorsAdapter.a((Extractor) obj);
                    case 1:
                        return ((Cue) obj).toSerializableBundle();
                    case 2:
                        return CueGroup.a((Cue) obj);
                    case 3:
                        return Cue.fromBundle((Bundle) obj);
                    default:
                        switch (b) {
                            case 5:
                                return DefaultGainProvider.Builder.b((Pair) obj);
                            case 6:
                                return ((TrackGroupArray) obj).toBundle();
                            case 7:
                                return ((DefaultTrackSelector.SelectionOverride) obj).toBundle();
                            case 8:
                                return TrackGroupArray.fromBundle((Bundle) obj);
                            default:
                                switch (b) {
                                    case 10:
                                        // Code 10 builds a new analytics collector on the given
                                        // clock, so each call yields a separate instance.
                                        return new DefaultAnalyticsCollector((Clock) obj);
                                    case 11:
                                        // Code 11 returns a fresh iterator over any Iterable.
                                        return ((Iterable) obj).iterator();
                                    case 12:
                                        return ((Label) obj).toBundle();
                                    case 13:
                                        return Label.fromBundle((Bundle) obj);
                                    case 14:
                                        return Format.a((Label) obj);
                                    default:
                                        switch (b) {
                                            case 15:
                                                // Codes 15 and 16 return a Boolean telling whether a
                                                // list of classes, such as the parameter-type list
                                                // from code 17, includes String.class or
                                                // Throwable.class respectively.
                                                return ((List) obj).contains(String.class);
                                            case 16:
                                                return ((List) obj).contains(Throwable.class);
                                            case 17:
                                                // Code 17 wraps the constructor's parameter types in
                                                // a fixed-size list backed by the array that
                                                // getParameterTypes returns.
                                                return Arrays.asList(((Constructor) obj).getParameterTypes());
                                            case 18:
                                                return ((StreamKey) obj).toBundle();
                                            case 19:
                                                return ((MediaItem.SubtitleConfiguration) obj).toBundle();
                                            case 20:
                                                return StreamKey.fromBundle((Bundle) obj);
                                            case 21:
                                                return MediaItem.SubtitleConfiguration.fromBundle((Bundle) obj);
                                            default:
                                                switch (b) {
                                                    case 22:
                                                        return MediaSessionManager.a((List) obj);
                                                    case 23:
                                                        // The argument is cast to Void, so callers can only
                                                        // pass null here.
                                                        return MediaSessionService.e((Void) obj);
                                                    case 24:
                                                        // Quotes the value unless it is a non-empty run of safe characters
                                                        String str = (String) obj;
                                                        CharPredicate safeChars = CharMatchers.SAFE_CHARS;
                                                        boolean allSafe = true;
                                                        // Scans from the last character down and stops at
                                                        // the first character that SAFE_CHARS rejects, so
                                                        // allSafe stays true only if every character passes.
                                                        for (int j = str.length() - 1; j >= 0; j--) {
                                                            if (!safeChars.matches(str.charAt(j))) {
                                                                allSafe = false;
                                                                break;
                                                            }
                                                        }
                                                        // An empty string passes the scan without checking
                                                        // any character, but it is still quoted, giving a
                                                        // value of two quote characters.
                                                        if (allSafe && !str.isEmpty()) {
                                                            return str;
                                                        }
                                                        // Reserves 16 spare characters for the two quotes
                                                        // plus escapes, so short inputs need no regrowth.
                                                        StringBuilder sb = new StringBuilder(str.length() + 16);
                                                        sb.append('\"');
                                                        while (i < str.length()) {
                                                            char charAt = str.charAt(i);
                                                            // A carriage return (13), a backslash or a double
                                                            // quote each gets a preceding backslash, and all
                                                            // other characters, including line feed, are copied
                                                            // unchanged. For example a"b\ becomes "a\"b\\"
                                                            // including its outer quotes.
                                                            if (charAt == 13 || charAt == '\\' || charAt == '\"') {
                                                                sb.append('\\');
                                                            }
                                                            sb.append(charAt);
                                                            i++;
                                                        }
                                                        sb.append('\"');
                                                        return sb.toString();
                                                    case 25: {
                                                        Iterable iterable = (Collection) obj;
                                                        ImmutableCollection result;
                                                        // An input that is already an ImmutableCollection is
                                                        // returned as the same reference.
                                                        if (iterable instanceof ImmutableCollection) {
                                                            result = (ImmutableCollection) iterable;
                                                        } else {
                                                            boolean isCounted = iterable instanceof ImmutableCollection;
                                                            int capacity = isCounted ? ((ElementSet) ((ArrayImmutableSet) (ImmutableCollection) iterable).elementSet()).size() : 11;
                                                            // For other collections a ListBuilder gathers the
                                                            // elements into an ElementArray reserved for 11
                                                            // entries.
                                                            ListBuilder listBuilder = new ListBuilder();
                                                            listBuilder.needsCopy = false;
                                                            ElementArray elementArray = new ElementArray();
                                                            elementArray.reserve(capacity);
                                                            listBuilder.list = elementArray;
                                                            if (isCounted) {
                                                                ImmutableCollection source = (ImmutableCollection) iterable;
                                                                ElementArray contents;
                                                                if (source instanceof ArrayImmutableSet) {
                                                                    contents = ((ArrayImmutableSet) source).contents;
                                                                } else {
                                                                    contents = null;
                                                                }
                                                                if (contents != null) {
                                                                    elementArray.ensureCapacity(Math.max(elementArray.size, contents.size));
                                                                    int index = contents.size == 0 ? -1 : 0;
                                                                    while (index >= 0) {
                                                                        IndexChecks.checkElementIndex(index, contents.size);
                                                                        Object element = contents.keys[index];
                                                                        IndexChecks.checkElementIndex(index, contents.size);
                                                                        listBuilder.addCopies(contents.counts[index], element);
                                                                        index++;
                                                                        if (index >= contents.size) {
                                                                            index = -1;
                                                                        }
                                                                    }
                                                                } else {
                                                                    Set entries = source.entrySet();
                                                                    ElementArray list = listBuilder.list;
                                                                    list.ensureCapacity(Math.max(list.size, entries.size()));
                                                                    for (CountEntry entry : (Iterable<CountEntry>) source.entrySet()) {
                                                                        Object element = entry.element;
                                                                        listBuilder.addCopies(entry.count(), element);
                                                                    }
                                                                }
                                                            } else {
                                                                // Elements go through wrap one at a time, in the
                                                                // collection's iteration order.
                                                                for (Object wrap : iterable) {
                                                                    listBuilder.wrap(wrap);
                                                                }
                                                            }
                                                            Objects.requireNonNull(listBuilder.list);
                                                            // An empty input yields the shared EMPTY set rather
                                                            // than a new instance. Otherwise needsCopy is set
                                                            // and the builder's array backs the new set.
                                                            if (listBuilder.list.size == 0) {
                                                                result = ArrayImmutableSet.EMPTY;
                                                            } else {
                                                                listBuilder.needsCopy = true;
                                                                result = new ArrayImmutableSet(listBuilder.list);
                                                            }
                                                        }
                                                        return result;
                                                    }
                                                    case 26:
                                                        // Codes 26 and 27 create an out-of-bounds exception
                                                        // that carries the string as its message, but they
                                                        // do not throw it.
                                                        return new StringIndexOutOfBoundsException((String) obj);
                                                    case 27:
                                                        return new IndexOutOfBoundsException((String) obj);
                                                    case 28:
                                                        // Code 28 rebuilds a Format from a Bundle.
                                                        return Format.fromBundle((Bundle) obj);
                                                    default:
                                                        return TrackGroupArray.a((TrackGroup) obj);
                                                }
                                        }
                                }
                        }
                }
            } else {
                // Code 9 restores a selection override from a Bundle, the reverse direction of
                // code 7.
                return DefaultTrackSelector.SelectionOverride.fromBundle((Bundle) obj);
            }
        } else {
            // Code 4 uses Cue's binder-based bundle form, unlike code 1's serializable form.
            return ((Cue) obj).toBinderBasedBundle();
        }
    }
}
