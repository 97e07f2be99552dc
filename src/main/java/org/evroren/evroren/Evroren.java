/*
 * Declares the engine's contract: the settings an application fills in before configuring it,
 * queries on its state, the lifecycle calls it relays, getters for each of its services, and the
 * assert and report hooks that record problems. A caller builds an EvrorenSettings, adjusts the
 * defaults it needs, and then uses the getters to reach the services.
 */
package org.evroren.evroren;

import java.util.HashMap;

import org.evroren.evroren.log.LogServiceImpl;
import org.evroren.evroren.storage.StorageServiceImpl;
import org.evroren.evroren.twincode.TwincodeServiceImpl;
import org.evroren.evroren.util.LogSink;

/**
 * The engine: its connection to the server, its services and the checks that report problems.
 */
public interface Evroren {

    /**
     * What the application gives the engine: who it is and the settings of each service.
     */
    class EvrorenSettings {

        /**
         * applicationName also appears in DatabaseKeyInfo's error log when no Android context is
         * available.
         */
        public String applicationName;
        public String applicationVersion;
        /**
         * The client id and secret come back out through getClientId and getClientSecret.
         */
        public String clientId;
        public String clientSecret;
        public String certificateSerial;
        /**
         * Each configuration starts as a fresh default object, so a caller can change single
         * fields without building one; a default whose class extends ServiceConfiguration starts
         * with serviceOn true.
         */
        public LogSink.LogConfiguration logConfiguration = new LogSink.LogConfiguration();
        public TwincodeService.TwincodeServiceConfiguration twincodeConfiguration = new TwincodeService.TwincodeServiceConfiguration();
        public NetworkService.NetworkServiceConfiguration networkConfiguration = new NetworkService.NetworkServiceConfiguration();
        public SessionService.SessionServiceConfiguration sessionConfiguration = new SessionService.SessionServiceConfiguration();
        public AuthService.AuthServiceConfiguration authConfiguration = new AuthService.AuthServiceConfiguration();
        public StorageService.StorageServiceConfiguration storageConfiguration = new StorageService.StorageServiceConfiguration();
        public LogService.LogServiceConfiguration logServiceConfiguration = new LogService.LogServiceConfiguration();
        public Exporter.ExporterConfiguration exporterConfiguration = new Exporter.ExporterConfiguration();
        public OutboundService.OutboundServiceConfiguration outboundConfiguration = new OutboundService.OutboundServiceConfiguration();
        public ManagementService.ManagementServiceConfiguration managementConfiguration = new ManagementService.ManagementServiceConfiguration();
        public AccountService.AccountServiceConfiguration accountConfiguration = new AccountService.AccountServiceConfiguration();
        public PeerService.PeerServiceConfiguration peerConfiguration = new PeerService.PeerServiceConfiguration();
        public NotificationService.NotificationServiceConfiguration notificationConfiguration = new NotificationService.NotificationServiceConfiguration();
    }

    /**
     * Keyed by ServiceType, so each kind of service has at most one status string.
     */
    HashMap<EvrorenTypes.ServiceType, String> getServiceStatuses();

    boolean isConfigured();

    boolean isConnected();

    void onLogin();

    void onLogout();

    void onResume();

    void shutdown();

    void disconnect();

    EvrorenSettingsAccess getSettings();

    LogService getLogger();

    /**
     * Returns the implementation class LogServiceImpl, while getLogger returns the LogService
     * interface.
     */
    LogServiceImpl getProblemReporter();

    Exporter getExporter();

    StorageService getStorage();

    /**
     * The implementation type, paired with getStorage, which returns the StorageService interface.
     */
    StorageServiceImpl getStorageService();

    org.ixnonor.f.b_2 getServerEndpoint();

    void setServerEndpoint(org.ixnonor.f.b_2 endpoint);

    OutboundService getOutboundService();

    String getDeviceIdentifier();

    String getAndroidId();

    ManagementService getManagementService();

    AccountService getAccountService();

    PeerService getPeerService();

    NotificationService getNotificationService();

    TwincodeService getPropertyService();

    /**
     * The implementation type, paired with getPropertyService, which returns the TwincodeService
     * interface.
     */
    TwincodeServiceImpl getTwincodeService();

    String getClientId();

    String getClientSecret();

    NetworkService getNetworkService();

    SessionService getSessionService();

    AuthService getAuthService();

    String getFingerprint();

    String buildAccountAddress(String identifier);

    void resetConnection();

    /**
     * Each assert takes a log tag, the values to check, a dumpStack flag and a message.
     */
    void assertNull(String tag, Object object, boolean dumpStack, String message);

    void assertNotNull(String tag, Object object, boolean dumpStack, String message);

    void assertEqual(String tag, Object object1, Object object2, boolean dumpStack, String message);

    void assertTrue(String tag, boolean result, boolean dumpStack, String message);

    void assertNotReached(String tag, boolean dumpStack, String message);

    /**
     * Takes an Exception, while reportError accepts any Throwable.
     */
    void reportException(String tag, String message, Exception exception);

    void reportError(String tag, String message, Throwable exception);
}
