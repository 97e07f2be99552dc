/*
 * Holds a primary and a secondary endpoint. The constructor takes the secondary first and rejects
 * null for either one.
 */
package unnamed;

import java.util.Objects;

public final class EndpointPair {
    public final PrimaryEndpoint primary;
    public final SecondaryEndpoint secondary;

    public EndpointPair(SecondaryEndpoint secondaryEndpoint, PrimaryEndpoint primaryEndpoint) {
        Objects.requireNonNull(primaryEndpoint);
        Objects.requireNonNull(secondaryEndpoint);
        this.primary = primaryEndpoint;
        this.secondary = secondaryEndpoint;
    }
}
