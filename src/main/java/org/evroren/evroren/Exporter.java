package org.evroren.evroren;

/**
 * The engine service that writes the engine's state out for a report.
 */
public interface Exporter extends EvrorenService {

    /**
     * Settings of the exporter service.
     */
    class ExporterConfiguration extends ServiceConfiguration {
    }
}
