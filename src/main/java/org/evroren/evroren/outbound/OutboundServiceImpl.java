/*
 * Outbound service with no behaviour of its own: the constructor hands the engine and connection
 * to EvrorenServiceImpl, tagged OUTBOUND_SERVICE, with a new OutboundServiceConfiguration for each
 * instance.
 */
package org.evroren.evroren.outbound;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.OutboundService;

import c.a.a.m;

/**
 * The engine's outbound service.
 */
public class OutboundServiceImpl extends EvrorenServiceImpl implements OutboundService {

    public OutboundServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.OUTBOUND_SERVICE, new OutboundServiceConfiguration());
    }
}
