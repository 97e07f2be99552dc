package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the engine's secured preferences with an AES key kept in the Android key store.
 */
public final class CryptoHelper {
    private static final String LOG_TAG = "CryptoHelper";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "EvrorenSecuredPreferences";
    private static final int IV_LENGTH = 12;

    /**
     * The two fixed parts of the key that values stored before the key store were encrypted with.
     */
    public static final byte[] keyPartA = new byte[16];
    public static final byte[] keyPartB = new byte[16];

    public final Context context;
    public final AndroidCore logger;
    public final String prefix;
    public final boolean ivEnabled;
    public final boolean legacyMode;
    public SecretKey encryptionKey;
    public SecretKey legacyKey;

    public CryptoHelper(Context context, AndroidCore logger) {
        this.context = context;
        this.logger = logger;
        this.ivEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        this.legacyMode = !this.ivEnabled;
        this.prefix = this.ivEnabled ? "ks." : "";
        this.encryptionKey = this.ivEnabled ? loadKey() : null;
    }

    /**
     * The key of the key store, made on first use; null when the key store fails.
     */
    private static SecretKey loadKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            if (keyStore.containsAlias(KEY_ALIAS)) {
                return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        } catch (Exception exception) {
            Log.e(LOG_TAG, "key store exception", exception);
            return null;
        }
    }

    /**
     * The data encrypted with the key: the iv and then the cipher text when ivEnabled; null on failure.
     */
    public byte[] encrypt(byte[] data) {
        SecretKey key = this.encryptionKey;
        if (key == null) {
            return null;
        }
        try {
            if (!this.ivEnabled) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception exception) {
            Log.e(LOG_TAG, "encrypt exception", exception);
            return null;
        }
    }

    /**
     * The data that encrypt gave, decrypted; null when the key does not open it.
     */
    public static byte[] decrypt(SecretKey key, byte[] data, boolean ivEnabled) {
        try {
            if (!ivEnabled) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return cipher.doFinal(data);
            }
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception exception) {
            Log.e(LOG_TAG, "decrypt exception", exception);
            return null;
        }
    }

    /**
     * Encrypts the value and writes it under the prefixed name.
     */
    public ErrorCode store(String name, byte[] data) {
        byte[] encrypted = encrypt(data);
        if (encrypted == null) {
            return ErrorCode.KEYSTORE_ERROR;
        }
        SharedPreferences.Editor editor = this.context.getSharedPreferences("EvrorenSecuredPreferences", Context.MODE_PRIVATE).edit();
        editor.putString(this.prefix + name, Base64.encodeToString(encrypted, 0));
        editor.commit();
        return ErrorCode.SUCCESS;
    }

    /**
     * Drops the key from the key store; the next helper makes a new one.
     */
    public void reset() {
        this.encryptionKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            keyStore.deleteEntry(KEY_ALIAS);
        } catch (Exception exception) {
            Log.e(LOG_TAG, "key store exception", exception);
        }
    }
}
