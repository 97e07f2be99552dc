package unnamed;

/**
 * Forwards only events with request id 0. Database corruption is always reported, and other errors
 * at most once per 240000 ms.
 */
public final class ThrottledErrorReporter extends BaseObserver implements EventListener2 {
    public final TwinmeContext sink;
    public volatile long lastReportTime;

    /**
     * A minimum amount of time that has to pass between two reports sent for errors other than DATABASE_CORRUPTION.
     */
    private static final long MIN_TIME_BETWEEN_REPORTS_MILLIS = 240000L;

    public ThrottledErrorReporter(TwinmeContext sink) {
        this.sink = sink;
        this.lastReportTime = 0L;
    }

    /**
     *  The main responsibility of this reporter class - a guard limiting the number of reports sent.
     */
    public final void onEvent(long requestId, ErrorCode errorCode, String errorAttribute) {
        if (requestId == 0L) {
            if (errorCode == ErrorCode.DATABASE_CORRUPTION) {
                sink.reportDatabaseCorruption(errorCode);
            } else {
                long currentTime = System.currentTimeMillis();
                // Example: after a report at 1,000,000 ms, the next one is allowed at 1,240,000
                // ms. The initial 0 lets the first report through.
                if (currentTime >= lastReportTime + MIN_TIME_BETWEEN_REPORTS_MILLIS) {
                    lastReportTime = currentTime;
                    sink.reportError(requestId, errorCode, errorAttribute);
                }
            }
        }
    }

    @Override
    public final void onError(long requestId, ErrorCode errorCode, String errorAttribute) {
        onEvent(requestId, errorCode, errorAttribute);
    }
}
