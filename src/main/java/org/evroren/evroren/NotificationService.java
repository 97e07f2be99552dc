package org.evroren.evroren;

/**
 * The engine service that shows the engine's notifications.
 */
public interface NotificationService extends EvrorenService {

    /**
     * Settings of the notification service.
     */
    class NotificationServiceConfiguration extends ServiceConfiguration {
    }
}
