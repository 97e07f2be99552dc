/*
 * Registers the management service with the engine under its own service type and a new
 * configuration; it adds nothing to the base service beyond that.
 */
package org.evroren.evroren.core.management;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.ManagementService;

import c.a.a.m;

/**
 * The engine's management service.
 */
public class ManagementServiceImpl extends EvrorenServiceImpl implements ManagementService {

    public ManagementServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.MANAGEMENT_SERVICE, new ManagementServiceConfiguration());
    }
}
