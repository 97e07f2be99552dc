/*
 * Abstract certificate operations of an engine service. Each reports through a
 * RequestResultCallback instead of returning a value. CertificateServiceImpl supplies them: it
 * looks up stored contacts for the find and check calls and answers the others with an error code.
 */
package unnamed;

/**
 * The engine service of the certificates that tie a contact's twincodes together.
 */
public abstract class CertificateService extends ActionHandler {

    /**
     * Subclasses pass the engine and its ServiceConfig straight up to ActionHandler.
     */
    protected CertificateService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    public abstract void getCertificate(Object subject, RequestResultCallback callback);

    public abstract void findByCertificate(Object subject, RequestResultCallback callback);

    public abstract void checkCertificate(Object subject, int options, RequestResultCallback callback);

    public abstract void refreshCertificate(Object subject, int options, RequestResultCallback callback);

    public abstract void updateCertificate(Object certificate, int options, RequestResultCallback callback);

    public abstract void update(Object subject, int options, RequestResultCallback callback);

    public abstract void bindCertificate(Object certificate, RequestResultCallback callback);
}
