package org.evroren.evroren;

/**
 * Types shared by the engine and its callers: the kinds of services and what a
 * service tells about itself.
 */
public final class EvrorenTypes {

    /**
     * The engine's services, one value each.
     */
    public enum ServiceType {
        ACCOUNT_SERVICE,
        AUTH_SERVICE,
        EXPORTER,
        LOG_SERVICE,
        MANAGEMENT_SERVICE,
        NETWORK_SERVICE,
        NOTIFICATION_SERVICE,
        OUTBOUND_SERVICE,
        PEER_SERVICE,
        SESSION_SERVICE,
        STORAGE_SERVICE,
        TWINCODE_SERVICE
    }

    /**
     * What a service tells about itself: its kind, whether it is on and its counters.
     */
    public static class ServiceInfo {

        public final ServiceType serviceType;
        public final boolean serviceOn;
        public final boolean connected;
        public final long requestCount;
        public final long errorCount;

        public ServiceInfo(ServiceType serviceType, boolean serviceOn, boolean connected, long requestCount, long errorCount) {

            this.serviceType = serviceType;
            this.serviceOn = serviceOn;
            this.connected = connected;
            this.requestCount = requestCount;
            this.errorCount = errorCount;
        }

        @Override
        public String toString() {

            return serviceType + (serviceOn ? " on" : " off") + (connected ? " connected" : "")
                    + " requests=" + requestCount + " errors=" + errorCount;
        }
    }

    private EvrorenTypes() {
    }
}
