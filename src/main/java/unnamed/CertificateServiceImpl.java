package unnamed;

import org.evroren.evroren.TwincodeService;

/**
 * The engine's certificate service: the certificates that tie a contact's twincodes together, as the
 * stored contacts hold them. The engine's protocol has no certificate request and no table keeps a
 * certificate's content, so the work that needs the server answers what an engine without it answers.
 */
public class CertificateServiceImpl extends CertificateService {

    public CertificateServiceImpl(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * The certificate's content comes from the server only.
     */
    @Override
    public void getCertificate(Object subject, RequestResultCallback callback) {
        callback.onResult(serverError(), null);
    }

    /**
     * The stored contact that holds the certificate; ITEM_NOT_FOUND when none does.
     */
    @Override
    public void findByCertificate(Object subject, RequestResultCallback callback) {
        RepositoryService repository = evroren.repositoryService;
        if (repository == null || !repository.serviceOn) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        Contact contact = findContact(repository, subject);
        callback.onResult(contact == null ? ErrorCode.ITEM_NOT_FOUND : ErrorCode.SUCCESS, contact);
    }

    /**
     * Checks that the peer twincode which the certificate ties to its stored contact is still on the
     * server; the callback gets the contact.
     */
    @Override
    public void checkCertificate(Object subject, int options, RequestResultCallback callback) {
        RepositoryService repository = evroren.repositoryService;
        TwincodeService twincodes = evroren.twincodeService;
        if (repository == null || twincodes == null || !repository.serviceOn) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        Contact contact = findContact(repository, subject);
        if (contact == null || contact.getPeerTwincodeId() == null) {
            callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }
        twincodes.refreshSubject(contact, (errorCode, twincode) -> callback.onResult(errorCode, errorCode == ErrorCode.SUCCESS ? contact : null));
    }

    /**
     * A certificate is issued again by the server only.
     */
    @Override
    public void refreshCertificate(Object subject, int options, RequestResultCallback callback) {
        callback.onResult(serverError(), null);
    }

    @Override
    public void updateCertificate(Object certificate, int options, RequestResultCallback callback) {
        callback.onResult(serverError(), null);
    }

    @Override
    public void update(Object subject, int options, RequestResultCallback callback) {
        callback.onResult(serverError(), null);
    }

    @Override
    public void bindCertificate(Object certificate, RequestResultCallback callback) {
        callback.onResult(serverError(), null);
    }

    /**
     * The stored contact whose certificate is the given one.
     */
    private static Contact findContact(RepositoryService repository, Object certificate) {
        for (Object object : repository.listObjects(Contact.SCHEMA_ID)) {
            if (object instanceof Contact && certificate.equals(((Contact) object).certificate)) {
                return (Contact) object;
            }
        }
        return null;
    }

    /**
     * The answer to work that needs a certificate request of the server: offline while the
     * connection is down, else not implemented, as the base service answers what it doesn't do.
     */
    private ErrorCode serverError() {
        return this.serviceOn ? ErrorCode.FEATURE_NOT_IMPLEMENTED : ErrorCode.EVROREN_OFFLINE;
    }
}
