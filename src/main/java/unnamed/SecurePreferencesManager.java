/*
 * Opens and resets plain preference files, and reads and writes encrypted values in the
 * "EvrorenSecuredPreferences" file. Encryption goes through a CryptoHelper that is created on
 * first use from the application and the keyStore field. A read first tries the prefixed key. If
 * that is missing, it falls back to an unprefixed legacy entry and stores it again under the
 * current scheme when allowed. Once the prefixed value decrypts, any unprefixed copy is removed.
 * Writing a null value erases every key form.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public final class SecurePreferencesManager {

    public final TwinmeApplicationImpl application;

    /**
     * Built lazily by getCryptoHelper and reused afterwards.
     */
    public CryptoHelper cryptoHelper;
    /**
     * Read only when the helper is first created, so it must be set before the first secured read
     * or write.
     */
    public AndroidCore keyStore;

    public SecurePreferencesManager(TwinmeApplicationImpl twinmeApplicationImpl) {
        this.application = twinmeApplicationImpl;
    }

    public final void resetPreferences(PreferencesFile provider) {
        SharedPreferences.Editor editor = provider.getEditor();
        // commit writes synchronously, so the file is empty before any deletion.
        editor.clear().commit();
        // Deleting the file itself needs API 24 (Android 7.0) or newer. On older devices the file
        // stays, but empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.application.deleteSharedPreferences(provider.name);
        }
    }

    public final PreferencesFile openPreferences(String filename) {
        Context context = this.application;
        SharedPreferences sp;
        // A null or empty name selects the app's default preferences file,
        // "<package>_preferences", and its recorded name is then empty.
        if (filename != null && !filename.isEmpty()) {
            sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            return new PreferencesFile(sp, filename);
        }
        sp = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        return new PreferencesFile(sp, "");
    }

    public final CryptoHelper getCryptoHelper() {
        CryptoHelper helper = this.cryptoHelper;
        if (helper == null) {
            helper = new CryptoHelper(this.application, this.keyStore);
            this.cryptoHelper = helper;
        }
        return helper;
    }

    /**
     * Returns a configuration that holds null data when nothing is stored, when decryption fails,
     * or when a prefixed value exists but no encryption key is available.
     */
    public final AccountSecuredConfiguration readSecuredValue(String name) {
        CryptoHelper securePrefs = getCryptoHelper();
        SecretKey encryptionKey = securePrefs.encryptionKey;
        SecretKey legacyKey = securePrefs.legacyKey;
        boolean ivEnabled = securePrefs.ivEnabled;
        AndroidCore logger = securePrefs.logger;
        SharedPreferences sharedPreferences = securePrefs.context.getSharedPreferences("EvrorenSecuredPreferences", Context.MODE_PRIVATE);
        String prefix = securePrefs.prefix;
        byte[] decryptedData = null;
        // The current key form is the helper's prefix followed by the name.
        String afterDataStr = sharedPreferences.getString(prefix + name, null);
        if (afterDataStr == null) {
            // Values stored before the prefix was introduced are kept under the bare name.
            if (!prefix.isEmpty()) {
                // Runs only when the prefixed entry is missing and a prefix is in use. With an
                // empty prefix, nothing else is looked up.
                String legacyDataStr = sharedPreferences.getString(name, null);
                SecretKey key;
                if (legacyKey != null) {
                    key = legacyKey;
                } else {
                    // Legacy key derived from two fixed parts.
                    byte[] keyBytes = new byte[16];
                    for (int i = 0; i < 16; i++) {
                        keyBytes[i] = (byte) (CryptoHelper.keyPartA[i] ^ CryptoHelper.keyPartB[15 - i]);
                    }
                    key = new SecretKeySpec(keyBytes, "AES");
                }
                if (legacyDataStr != null) {
                    // The migration event is sent only when the helper has no legacy key, and it
                    // carries the name's length.
                    if (legacyKey == null) {
                        ValueEncoder2 migrationEncoder = EncoderFactory.createEncoder(name.length());
                        logger.dispatchEvent(KeychainEvent.KEYCHAIN_MIGRATION, migrationEncoder);
                    }
                    // Legacy values are decrypted with ivEnabled set to false.
                    byte[] legacyValue = CryptoHelper.decrypt(key, Base64.decode(legacyDataStr, 0), false);
                    if (legacyValue == null) {
                        ValueEncoder2 legacyEncoder = EncoderFactory.createEncoder(name.length());
                        logger.dispatchEvent(KeychainEvent.KEYCHAIN_DECRYPT_LEGACY, legacyEncoder);
                    } else {
                        // The legacy value is stored again under the current scheme only when an
                        // encryption key exists and either IV mode is off or the helper is not in
                        // legacy mode. Either way, the decrypted value is returned.
                        if (encryptionKey != null && (!ivEnabled || !securePrefs.legacyMode)) {
                            securePrefs.store(name, legacyValue);
                        }
                        decryptedData = legacyValue;
                    }
                }
            }
        } else if (encryptionKey != null) {
            decryptedData = CryptoHelper.decrypt(encryptionKey, Base64.decode(afterDataStr, 0), ivEnabled);
            if (decryptedData == null) {
                // The failure event records whether IV mode was on, as 1 or 0, followed by the
                // name's length.
                ValueEncoder2 encoder = EncoderFactory.createEncoder(ivEnabled ? 1 : 0);
                encoder.addLength(name.length());
                logger.dispatchEvent(KeychainEvent.KEYCHAIN_DECRYPT, encoder);
            } else if (!prefix.isEmpty() && sharedPreferences.getString(name, null) != null) {
                // Drop the unprefixed copy now that the prefixed value is readable.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(name);
                // Under the "gs." prefix, a "ks."-prefixed copy of the same name is also dropped.
                // apply then writes the removals in the background.
                if ("gs.".equals(prefix)) {
                    editor.remove("ks.".concat(name));
                }
                editor.apply();
            }
        }
        return new AccountSecuredConfiguration(name, decryptedData);
    }

    /**
     * Returns SUCCESS when the value is erased or written, whatever store returns on the store
     * path, and KEYSTORE_ERROR when encryption yields nothing.
     */
    public final ErrorCode writeSecuredValue(AccountSecuredConfiguration securedPreferences) {
        CryptoHelper cryptoHelper = getCryptoHelper();
        String namePrefix = cryptoHelper.prefix;
        Context context = cryptoHelper.context;
        byte[] rawData = securedPreferences.value;
        String groupName = securedPreferences.name;
        ErrorCode result = ErrorCode.SUCCESS;
        // A null value deletes the bare, prefixed, "gs." and "ks." forms of the name, so a later
        // read finds nothing under any of them.
        if (rawData == null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("EvrorenSecuredPreferences", Context.MODE_PRIVATE).edit();
            editor.remove(groupName);
            editor.remove(namePrefix + groupName);
            editor.remove("gs.".concat(groupName));
            editor.remove("ks.".concat(groupName));
            editor.apply();
            return result;
        }
        // Values flagged for the store skip the local encryption path below.
        if (securedPreferences.useStore) {
            return cryptoHelper.store(groupName, rawData);
        }
        byte[] encrypted = cryptoHelper.encrypt(rawData);
        if (encrypted != null) {
            // Flag 0 is Base64.DEFAULT, the same flag readSecuredValue uses when decoding.
            String encryptedString = Base64.encodeToString(encrypted, 0);
            SharedPreferences.Editor editor = context.getSharedPreferences("EvrorenSecuredPreferences", Context.MODE_PRIVATE).edit();
            editor.putString(namePrefix + groupName, encryptedString);
            // commit is used here rather than apply, so the value is on disk before the method
            // returns.
            editor.commit();
            return result;
        }
        return ErrorCode.KEYSTORE_ERROR;
    }
}
