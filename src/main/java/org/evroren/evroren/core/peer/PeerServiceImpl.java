package org.evroren.evroren.core.peer;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.PeerService;

import c.a.a.m;

/**
 * The engine's peer service.
 */
public class PeerServiceImpl extends EvrorenServiceImpl implements PeerService {

    public PeerServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.PEER_SERVICE, new PeerServiceConfiguration());
    }
}
