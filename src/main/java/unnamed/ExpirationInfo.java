package unnamed;

/**
 * An invitation code and how long it stays valid after its creation, in hours.
 */
public final class ExpirationInfo {

    public final String code;
    public final int validityPeriod;

    public ExpirationInfo(String code, int validityPeriod) {
        this.code = code;
        this.validityPeriod = validityPeriod;
    }
}
