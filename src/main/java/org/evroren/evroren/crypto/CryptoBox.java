package org.evroren.evroren.crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.CipherAlgorithm;
import unnamed.MultiModeAdapter;

/**
 * Java wrapper around a crypto handle; a box bound to a secret seals with AES-GCM in Java. A zero
 * handle means the box was disposed, and every operation except dispose checks the handle first.
 */
public class CryptoBox {
    public static final int KEY_LENGTH = 32;
    public static final int NONCE_LENGTH = 12;

    /**
     * Native result codes are negative and step down by one: BAD_PARAM is -1, TOO_SMALL is -2, and
     * so on down to NONCE_ERROR at -8.
     */
    public static final int BAD_PARAM = -1;
    public static final int TOO_SMALL = BAD_PARAM - 1;
    public static final int BAD_ALLOC = BAD_PARAM - 2;
    public static final int BAD_EC_KEY = BAD_PARAM - 3;
    public static final int SIGN_ERROR = BAD_PARAM - 4;
    public static final int BAD_SIGNATURE = BAD_PARAM - 5;
    public static final int AEAD_FAIL = BAD_PARAM - 6;
    public static final int NONCE_ERROR = BAD_PARAM - 7;

    /**
     * Native state pointer, set to 0 once disposed.
     */
    private long nativeCrypto;

    /**
     * Allocate a crypto box using a cipher algorithm.
     *
     * @param algorithm the cipher algorithm to use.
     */
    @Nullable
    public static CryptoBox create(@NonNull CipherAlgorithm algorithm) {

        // Native code receives the enum ordinal, so reordering CipherAlgorithm constants changes
        // the selected cipher. May return null.
        return nativeCreate(algorithm.ordinal());
    }

    public CryptoBox(long nativeCrypto) {

        this.nativeCrypto = nativeCrypto;
    }

    /**
     * Bind the box with a shared secret computed from two crypto keys.
     *
     * @param offer           tell whether to generate an offer or an answer key.
     * @param myKey           our key.
     * @param otherKey        the peer key.
     * @param peerIdentity    some identity information to compute the shared secret.
     * @return the native result code.
     */
    public int bind(boolean offer, @NonNull CryptoKey myKey, @NonNull CryptoKey otherKey, @NonNull byte[] peerIdentity) {

        // All three handles are checked before their raw values are passed to native code.
        checkCryptoExists();
        myKey.checkCryptoExists();
        otherKey.checkCryptoExists();

        return nativeBind(nativeCrypto, offer, myKey.internalCrypto(), otherKey.internalCrypto(), peerIdentity);
    }

    /**
     * Bind the box with the given shared secret.
     *
     * @param secret the shared secret to use for encryption/decryption.
     * @return the native result code.
     */
    public int bind(@NonNull byte[] secret) {

        checkCryptoExists();

        return nativeBindSecret(nativeCrypto, secret);
    }

    /**
     * Unbind the shared secret that was bound to the crypto box.
     *
     * @return the native result code.
     */
    public int unbind() {

        checkCryptoExists();
        return nativeUnbind(nativeCrypto);
    }

    /**
     * Un-initialize the crypto box.
     */
    public void dispose() {

        if (nativeCrypto != 0) {
            // The field is cleared before the native release, so a second dispose does nothing and
            // later calls fail the existence check instead of reusing a released handle.
            long nativeCryptoTmp = nativeCrypto;
            nativeCrypto = 0;

            nativeDispose(nativeCryptoTmp);
        }
    }

    /**
     * Encrypt the given plain text.
     *
     * @param nonce a nonce identifier.
     * @param plain the plain text to encrypt.
     * @param position position of the plain text within buffer.
     * @param cipher encrypted plain text.
     * @param iv    additional output buffer passed to the native cipher.
     * @return the native result code.
     */
    public int encryptAEAD(long nonce, @NonNull byte[] plain, int position, @NonNull byte[] cipher, @NonNull byte[] iv) {

        checkCryptoExists();

        return nativeEncryptAEAD(nativeCrypto, nonce, plain, position, cipher, iv);
    }

    /**
     * Decrypt the given cipher text.
     *
     * @param nonce  a nonce identifier.
     * @param cipher the cipher text to decrypt.
     * @param length length of the cipher text within buffer.
     * @param plain  decrypted cipher text.
     * @return the native result code.
     */
    public int decryptAEAD(long nonce, @NonNull byte[] cipher, int length, @NonNull byte[] plain) {

        checkCryptoExists();

        return nativeDecryptAEAD(nativeCrypto, nonce, cipher, length, plain);
    }

    private void checkCryptoExists() {

        if (nativeCrypto != 0) {
            return;
        }

        // Reached only when the handle is zero.
        MultiModeAdapter.throwIllegalState("CryptoBox has been disposed.");
    }

    /**
     * The keys bound to the boxes, by handle: the secret's SHA-256, used as an AES-GCM key whose iv
     * is the nonce.
     */
    private static final Map<Long, byte[]> KEYS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    private static CryptoBox nativeCreate(int algorithm) {

        return algorithm == CipherAlgorithm.AES_GCM.ordinal() ? new CryptoBox(HANDLES.incrementAndGet()) : null;
    }

    private native static int nativeBind(long crypto, boolean offer, long myKey, long otherKey,
                                         byte[] peerIdentity);

    private static int nativeBindSecret(long crypto, @NonNull byte[] secret) {

        try {
            KEYS.put(crypto, MessageDigest.getInstance("SHA-256").digest(secret));
            return 1;
        } catch (NoSuchAlgorithmException exception) {
            return BAD_PARAM;
        }
    }

    private native static int nativeUnbind(long crypto);

    private static void nativeDispose(long crypto) {

        KEYS.remove(crypto);
    }

    private static int nativeEncryptAEAD(long crypto, long nonce, @NonNull byte[] plain, int position,
                                                @NonNull byte[] cipher, @NonNull byte[] iv) {

        System.arraycopy(nonceIv(nonce), 0, iv, 0, Math.min(iv.length, NONCE_LENGTH));
        return aead(Cipher.ENCRYPT_MODE, crypto, nonce, plain, position, plain.length - position, cipher);
    }

    private static int nativeDecryptAEAD(long crypto, long nonce, @NonNull byte[] cipher, int length,
                                                @NonNull byte[] plain) {

        return aead(Cipher.DECRYPT_MODE, crypto, nonce, cipher, 0, length, plain);
    }

    private static byte[] nonceIv(long nonce) {

        return ByteBuffer.allocate(NONCE_LENGTH).putLong(NONCE_LENGTH - 8, nonce).array();
    }

    /**
     * AES-GCM with the bound key and the nonce's iv; the length written, or a negative code.
     */
    private static int aead(int mode, long crypto, long nonce, byte[] input, int offset, int length, byte[] output) {

        byte[] key = KEYS.get(crypto);
        if (key == null) {
            return BAD_PARAM;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonceIv(nonce)));
            if (cipher.getOutputSize(length) > output.length) {
                return TOO_SMALL;
            }
            return cipher.doFinal(input, offset, length, output, 0);
        } catch (GeneralSecurityException exception) {
            return AEAD_FAIL;
        }
    }
}
