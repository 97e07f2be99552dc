package org.evroren.evroren.twincode;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.TwincodeService;

import c.a.a.m;

/**
 * The engine's twincode service.
 */
public class TwincodeServiceImpl extends EvrorenServiceImpl implements TwincodeService {

    public TwincodeServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.TWINCODE_SERVICE, new TwincodeServiceConfiguration());
    }
}
