/*
 * Exporter service with no behaviour of its own: everything it does comes from EvrorenServiceImpl,
 * set up with the EXPORTER service type and a new ExporterConfiguration.
 */
package org.evroren.evroren.exporter;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.Exporter;

import c.a.a.m;

/**
 * The engine's exporter.
 */
public class ExporterImpl extends EvrorenServiceImpl implements Exporter {

    public ExporterImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.EXPORTER, new ExporterConfiguration());
    }
}
