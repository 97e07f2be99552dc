package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Streaming reader of an animation's JSON. peek returns the kind of the next token as a number:
 * 1 begin array, 2 end array, 3 begin object, 4 end object, 5 name, 6 string, 7 number,
 * 8 boolean, 9 null, 10 end of document. Read errors pass through unchecked.
 */
public final class AnimationJsonReader {

    public final JsonReader reader;

    /**
     * A name that selectName read but did not match; skipName or nextName takes it next.
     */
    public String pendingName;

    public AnimationJsonReader(Reader source) {
        this.reader = new JsonReader(source);
        this.reader.setLenient(true);
    }

    public void beginArray() {
        try {
            reader.beginArray();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public void endArray() {
        try {
            reader.endArray();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public void beginObject() {
        try {
            reader.beginObject();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public void endObject() {
        try {
            reader.endObject();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public boolean hasNext() {
        if (pendingName != null) {
            return true;
        }
        try {
            return reader.hasNext();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public int peek() {
        if (pendingName != null) {
            return 5;
        }
        try {
            return reader.peek().ordinal() + 1;
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public boolean nextBoolean() {
        try {
            return reader.nextBoolean();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public double nextDouble() {
        try {
            return reader.nextDouble();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public int nextInt() {
        try {
            return reader.nextInt();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public String nextString() {
        try {
            return reader.nextString();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    public String nextName() {
        if (pendingName != null) {
            String name = pendingName;
            pendingName = null;
            return name;
        }
        try {
            return reader.nextName();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    /**
     * Returns the index of the next name among the given names and consumes it, or -1 when it is
     * none of them; an unmatched name stays for skipName or nextName.
     */
    public int selectName(FactoryProvider options) {
        String name = nextName();
        String[] names = options.strings;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        pendingName = name;
        return -1;
    }

    public void skipName() {
        nextName();
    }

    public void skipValue() {
        try {
            reader.skipValue();
        } catch (IOException exception) {
            throw AnimationJsonReader.<RuntimeException>sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
