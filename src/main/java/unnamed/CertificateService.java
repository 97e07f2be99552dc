package unnamed;

/**
 * The engine service of the certificates that tie a contact's twincodes together.
 */
public abstract class CertificateService extends ActionHandler {

    protected CertificateService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    public abstract void getCertificate(Object subject, ResultCallback4 callback);

    public abstract void findByCertificate(Object subject, ResultCallback4 callback);

    public abstract void checkCertificate(Object subject, int options, ResultCallback4 callback);

    public abstract void refreshCertificate(Object subject, int options, ResultCallback4 callback);

    public abstract void updateCertificate(Object certificate, int options, ResultCallback4 callback);

    public abstract void update(Object subject, int options, ResultCallback4 callback);

    public abstract void bindCertificate(Object certificate, ResultCallback4 callback);
}
