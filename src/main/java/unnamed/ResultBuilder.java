package unnamed;

/** The parts of a billing result while it is put together. */
public final class ResultBuilder {
    public int responseCode;
    public String debugMessage;
}
