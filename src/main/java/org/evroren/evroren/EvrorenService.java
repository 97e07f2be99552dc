package org.evroren.evroren;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One service of the engine. The engine configures it, tells it about its database and its
 * connection to the server, and asks it for its state; a service that is off is left out.
 */
public interface EvrorenService {

    /**
     * Told about what a service does; each service defines the calls its listeners get.
     */
    interface Listener {
    }

    /**
     * Settings of a service; each service adds its own.
     */
    class ServiceConfiguration {

        public boolean serviceOn = true;
    }

    void configure(ServiceConfiguration configuration);

    ServiceConfiguration getConfiguration();

    boolean isConfigured();

    boolean isServiceOn();

    EvrorenTypes.ServiceType getServiceType();

    String getServiceName();

    EvrorenTypes.ServiceInfo getServiceInfo();

    String getStatus();

    void addListener(Listener listener);

    void onConfigure();

    void onCreateDatabase(SQLiteDatabase database);

    void onOpenDatabase(SQLiteDatabase database);

    void onUpgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion);

    void onEvrorenReady();

    void onConnect();

    void onDisconnect();

    void onLogin();

    void onLogout();

    void onResume();

    void onDestroy();
}
