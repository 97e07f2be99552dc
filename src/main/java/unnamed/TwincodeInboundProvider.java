package unnamed;

/**
 * What the twincode inbound service reads its twincodes through: their table, and where the table's errors go.
 */
public final class TwincodeInboundProvider {
    public final TwincodeInboundFactory factory;
    public final ErrorHandler errorHandler;

    public TwincodeInboundProvider(TwincodeInboundFactory factory, ErrorHandler errorHandler) {
        this.factory = factory;
        this.errorHandler = errorHandler;
    }
}
