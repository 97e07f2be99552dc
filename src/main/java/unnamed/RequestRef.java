package unnamed;

import com.google.android.datatransport.Priority;

/** The context that events are sent in: the backend's name, its extras and the priority. */
public final class RequestRef {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public RequestRef(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static RequestRefBuilder builder() {
        return new RequestRefBuilder();
    }
}
