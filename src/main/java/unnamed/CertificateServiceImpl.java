package unnamed;

/**
 * The engine's certificate service: finds, checks and binds the certificates that tie a contact's
 * twincodes together.
 */
public class CertificateServiceImpl extends CertificateService {

    public CertificateServiceImpl(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    @Override
    public void getCertificate(Object subject, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    @Override
    public void findByCertificate(Object subject, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    @Override
    public void checkCertificate(Object subject, int options, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    @Override
    public void refreshCertificate(Object subject, int options, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    @Override
    public void updateCertificate(Object certificate, int options, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    @Override
    public void update(Object subject, int options, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    @Override
    public void bindCertificate(Object certificate, ResultCallback4 callback) {
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }
}
