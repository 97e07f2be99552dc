package org.evroren.evroren;

/**
 * The engine service that sends stanzas, keeping those given while offline until the connection is back.
 */
public interface OutboundService extends EvrorenService {

    /**
     * Settings of the outbound service.
     */
    class OutboundServiceConfiguration extends ServiceConfiguration {
    }
}
