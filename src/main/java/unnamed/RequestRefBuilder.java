/*
 * Collects a backend name, a priority and extras, then builds a RequestRef from them.
 */
package unnamed;

import com.google.android.datatransport.Priority;

/** Builds a RequestRef: the backend's name, its priority (owner) and its extras (aux). */
public final class RequestRefBuilder {
    public String backendName;
    public Priority owner;
    public byte[] aux;

    public RequestRefBuilder setBackendName(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = backendName;
        return this;
    }

    public RequestRef build() {
        // backendName and owner must both be set, while aux may stay null; with neither set the
        // message reads "Missing required properties: backendName priority".
        if (backendName == null || owner == null) {
            throw new IllegalStateException("Missing required properties:" + (backendName == null ? " backendName" : "") + (owner == null ? " priority" : ""));
        }
        return new RequestRef(backendName, aux, owner);
    }
}
