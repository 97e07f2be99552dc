package org.evroren.evroren.core.notification;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.NotificationService;

import c.a.a.m;

/**
 * The engine's notification service.
 */
public class NotificationServiceImpl extends EvrorenServiceImpl implements NotificationService {

    public NotificationServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.NOTIFICATION_SERVICE, new NotificationServiceConfiguration());
    }
}
