/*
 * Holds the state and defaults shared by every engine service. Subclasses get the engine, its
 * connection, a duplicate-free listener list and request and error counters. The connected flag
 * follows onConnect and onDisconnect, and getStatus and getServiceInfo report it. Each remaining
 * lifecycle hook does nothing until a subclass overrides it.
 */
package org.evroren.evroren;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import net.sqlcipher.database.SQLiteDatabase;

import c.a.a.m;

/**
 * Base of the engine's services: the engine and the connection it runs on, its configuration,
 * its listeners, its counters and the lifecycle hooks that the engine calls.
 */
public abstract class EvrorenServiceImpl implements EvrorenService {

    protected final EvrorenImpl evrorenImpl;
    protected final m connection;
    private final EvrorenTypes.ServiceType serviceType;
    /**
     * Copy-on-write, so listeners can be iterated while others are added; onDestroy empties it.
     */
    protected final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Atomic so any thread can update them; getServiceInfo reads both counters at the moment it is
     * called.
     */
    protected final AtomicLong requestCount = new AtomicLong(0);
    protected final AtomicLong errorCount = new AtomicLong(0);
    /**
     * Volatile, so a configure call on one thread is seen by isServiceOn on another.
     */
    private volatile ServiceConfiguration configuration;
    /**
     * Set only by configure with a non-null value; the configuration passed to the constructor
     * leaves it false.
     */
    private volatile boolean configured;
    /**
     * Written by onConnect and onDisconnect, read by getStatus and getServiceInfo.
     */
    protected volatile boolean connected;

    protected EvrorenServiceImpl(EvrorenImpl evrorenImpl, m connection, EvrorenTypes.ServiceType serviceType,
                                 ServiceConfiguration configuration) {

        this.evrorenImpl = evrorenImpl;
        this.connection = connection;
        this.serviceType = serviceType;
        this.configuration = configuration;
    }

    /**
     * Takes the settings; a service of which none are given keeps its own and stays unconfigured.
     */
    @Override
    public void configure(ServiceConfiguration configuration) {

        // A null keeps the current configuration and leaves configured unchanged.
        if (configuration == null) {
            return;
        }
        this.configuration = configuration;
        this.configured = true;
    }

    @Override
    public ServiceConfiguration getConfiguration() {

        return configuration;
    }

    @Override
    public boolean isConfigured() {

        return configured;
    }

    @Override
    public boolean isServiceOn() {

        // Reads the current configuration, so a later configure with serviceOn false switches the
        // service off.
        return configuration.serviceOn;
    }

    @Override
    public EvrorenTypes.ServiceType getServiceType() {

        return serviceType;
    }

    @Override
    public String getServiceName() {

        // Locale.US keeps the lowercasing independent of the device's language; for example,
        // TWINCODE_SERVICE becomes "twincode_service".
        return serviceType.name().toLowerCase(Locale.US);
    }

    @Override
    public EvrorenTypes.ServiceInfo getServiceInfo() {

        return new EvrorenTypes.ServiceInfo(serviceType, isServiceOn(), connected, requestCount.get(), errorCount.get());
    }

    @Override
    public String getStatus() {

        return connected ? "connected" : "disconnected";
    }

    @Override
    public void addListener(Listener listener) {

        // Adding the same listener twice keeps a single entry.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void onConfigure() {
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase database) {
    }

    @Override
    public void onOpenDatabase(SQLiteDatabase database) {
    }

    @Override
    public void onUpgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void onEvrorenReady() {
    }

    @Override
    public void onConnect() {

        connected = true;
    }

    @Override
    public void onDisconnect() {

        connected = false;
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {

        listeners.clear();
    }
}
