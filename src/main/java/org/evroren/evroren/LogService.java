package org.evroren.evroren;

/**
 * The engine service that reports errors and problems.
 */
public interface LogService extends EvrorenService {

    /**
     * Settings of the log service.
     */
    class LogServiceConfiguration extends ServiceConfiguration {
    }

    /**
     * Reports an error of the engine or of the application.
     */
    void error(String tag, String message, Throwable exception);
}
