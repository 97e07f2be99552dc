package unnamed;

import android.util.Log;

import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.evroren.evroren.crypto.CryptoBox;
import org.evroren.evroren.crypto.CryptoKey;

/**
 * The engine's key service: the signing keys of the twincodes kept in the twincodeKeys table, and the statuses it tells its observers.
 */
public class CryptoService extends ActionHandler {

    /**
     * Hears the settled status of a descriptor.
     */
    public interface Observer {
        void onDescriptorStatus(UUID descriptorId, ErrorCode status);
    }

    public final CryptoStore repository;
    /**
     * The twincode tables, once the database is open.
     */
    public volatile TwincodeStore store;

    public CryptoService(AbstractEvrorenImpl evroren, ServiceConfig transport, CryptoStore repository) {
        super(evroren, transport);
        this.repository = repository;
    }

    /**
     * The private signing key of the twincode outbound that the key names, or null when it has none.
     */
    public CryptoKey findSigningKey(SigningKey key) {
        String[] args = new String[]{key.subjectId.toString()};
        try (Cursor2 cursor = this.repository.schema.database.rawQuery("SELECT k.signingKey FROM twincodeKeys AS k INNER JOIN twincodeOutbound AS twout ON k.id=twout.id WHERE twout.twincodeId=?", args)) {
            if (cursor.moveToFirst()) {
                byte[] signingKey = cursor.getBlob(0);
                if (signingKey != null) {
                    KeyAlgorithm algorithm = signingKey.length == 32 ? KeyAlgorithm.ED25519 : KeyAlgorithm.ECDSA;
                    return CryptoKey.importPrivateKey(algorithm, signingKey, false);
                }
            }
        } catch (Exception exception) {
            this.repository.reporter.onDatabaseError(exception);
        }
        return null;
    }

    public byte[] getPublicKey(SigningKey key) {
        CryptoKey cryptoKey = findSigningKey(key);
        if (cryptoKey == null) {
            return null;
        }
        try {
            return cryptoKey.getPublicKey(false);
        } finally {
            cryptoKey.dispose();
        }
    }

    /**
     * The signature of the data with the key, or null when the key is missing or the signing fails.
     */
    public byte[] sign(SigningKey key, byte[] data) {
        CryptoKey cryptoKey = findSigningKey(key);
        if (cryptoKey == null) {
            return null;
        }
        try {
            byte[] signature = new byte[256];
            int length = cryptoKey.sign(data, signature, false);
            return length > 0 ? Arrays.copyOf(signature, length) : null;
        } finally {
            cryptoKey.dispose();
        }
    }

    public void reportStatus(UUID descriptorId, ErrorCode status) {
        for (Object observer : this.observers) {
            if (observer instanceof Observer) {
                this.executor.execute(() -> ((Observer) observer).onDescriptorStatus(descriptorId, status));
            }
        }
    }

    /**
     * Makes the key of a backup: the password's PBKDF2-HMAC-SHA256 with the salt, 10000 rounds, 32
     * bytes, as the restore derives it; the callback gets it with the request's id and the date.
     */
    public void createKey(UUID requestId, byte[] password, byte[] salt, boolean encoded, RequestResultCallback callback) {
        CryptoKey cryptoKey = CryptoKey.create(KeyAlgorithm.ECDSA);
        byte[] key = new byte[CryptoBox.KEY_LENGTH];
        int result = cryptoKey.deriveKeyPBKDF2HMACSHA256(password, salt, 10000, key);
        cryptoKey.dispose();
        if (result != 0) {
            callback.onResult(ErrorCode.LIBRARY_ERROR, null);
            return;
        }
        callback.onResult(ErrorCode.SUCCESS, new BackupFileInfo(key, requestId, System.currentTimeMillis()));
    }

    /** The engine's services, as the key service reaches them. */
    public final AbstractEvrorenImpl services = evroren;

    /**
     * A stream of the input's data decrypted with the key. The input starts with the 12 bytes of
     * the iv and goes on with the data encrypted with AES-GCM, the layout of CryptoHelper; null
     * when the iv cannot be read or the key does not fit.
     */
    public DecryptInputStream decryptStream(InputStream in, byte[] key) {
        try {
            byte[] iv = new byte[12];
            int offset = 0;
            while (offset < iv.length) {
                int count = in.read(iv, offset, iv.length - offset);
                if (count < 0) {
                    return null;
                }
                offset += count;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            return new DecryptInputStream(in, cipher);
        } catch (Exception exception) {
            Log.e("CryptoService", "decryptStream exception", exception);
            return null;
        }
    }
}
