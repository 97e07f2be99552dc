package org.evroren.evroren;

/**
 * The engine service that keeps twincodes: the attributes stored on the server under an id.
 */
public interface TwincodeService extends EvrorenService {

    /**
     * Settings of the twincode service.
     */
    class TwincodeServiceConfiguration extends ServiceConfiguration {
    }
}
