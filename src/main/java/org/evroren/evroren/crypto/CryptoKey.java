package org.evroren.evroren.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.KeyAlgorithm;

/**
 * A signing or key agreement key: a key pair, or only its public half when imported from a peer.
 * Keys travel as raw bytes (32 for ED25519 and X25519, the uncompressed point for ECDSA public
 * keys and the 32-byte scalar for ECDSA private keys), or as their Base64 text when the encoded
 * flag is set. Signatures follow the same rule. Each key has a handle that CryptoBox passes on;
 * dispose releases it.
 */
public class CryptoKey {

    /**
     * Result codes of sign and verify, the same as CryptoBox's.
     */
    public static final int SUCCESS = 1;
    public static final int BAD_PARAM = CryptoBox.BAD_PARAM;
    public static final int TOO_SMALL = CryptoBox.TOO_SMALL;
    public static final int SIGN_ERROR = CryptoBox.SIGN_ERROR;
    public static final int BAD_SIGNATURE = CryptoBox.BAD_SIGNATURE;

    // DER prefixes of the encoded forms whose raw key bytes follow them.
    private static final byte[] ED25519_PUBLIC_PREFIX = hex("302a300506032b6570032100");
    private static final byte[] ED25519_PRIVATE_PREFIX = hex("302e020100300506032b657004220420");
    private static final byte[] X25519_PUBLIC_PREFIX = hex("302a300506032b656e032100");
    private static final byte[] X25519_PRIVATE_PREFIX = hex("302e020100300506032b656e04220420");
    private static final byte[] P256_PUBLIC_PREFIX = hex("3059301306072a8648ce3d020106082a8648ce3d030107034200");

    private static final HashMap<Long, CryptoKey> HANDLES = new HashMap<>();
    private static long lastHandle;

    @NonNull
    public final KeyAlgorithm algorithm;
    @Nullable
    private PublicKey publicKey;
    @Nullable
    private PrivateKey privateKey;
    private long handle;

    private CryptoKey(@NonNull KeyAlgorithm algorithm, @Nullable PublicKey publicKey, @Nullable PrivateKey privateKey) {

        this.algorithm = algorithm;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        synchronized (HANDLES) {
            this.handle = ++lastHandle;
            HANDLES.put(handle, this);
        }
    }

    /**
     * A new key pair of the algorithm, or null when the platform can't make one.
     */
    @Nullable
    public static CryptoKey create(@NonNull KeyAlgorithm algorithm) {

        try {
            KeyPairGenerator generator;
            switch (algorithm) {
                case ECDSA:
                    generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                    break;
                case X25519:
                    generator = KeyPairGenerator.getInstance("X25519");
                    break;
                default:
                    generator = KeyPairGenerator.getInstance("Ed25519");
                    break;
            }
            KeyPair pair = generator.generateKeyPair();
            return new CryptoKey(algorithm, pair.getPublic(), pair.getPrivate());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The key pair of a stored private key; null when the bytes are not a key of the algorithm.
     */
    @Nullable
    public static CryptoKey importPrivateKey(@NonNull KeyAlgorithm algorithm, @NonNull byte[] key, boolean encoded) {

        try {
            byte[] raw = encoded ? Base64.getDecoder().decode(key) : key;
            switch (algorithm) {
                case ECDSA: {
                    KeyFactory factory = KeyFactory.getInstance("EC");
                    ECParameterSpec params = p256Params();
                    ECPrivateKey privateKey = (ECPrivateKey) factory.generatePrivate(new ECPrivateKeySpec(new BigInteger(1, raw), params));
                    PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(concat(P256_PUBLIC_PREFIX, p256Point(raw))));
                    return new CryptoKey(algorithm, publicKey, privateKey);
                }
                case X25519: {
                    KeyFactory factory = KeyFactory.getInstance("X25519");
                    PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(concat(X25519_PRIVATE_PREFIX, raw)));
                    return new CryptoKey(algorithm, null, privateKey);
                }
                default: {
                    KeyFactory factory = KeyFactory.getInstance("Ed25519");
                    PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(concat(ED25519_PRIVATE_PREFIX, raw)));
                    return new CryptoKey(algorithm, null, privateKey);
                }
            }
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * A peer's public key; null when the bytes are not a key of the algorithm.
     */
    @Nullable
    public static CryptoKey importPublicKey(@NonNull KeyAlgorithm algorithm, @NonNull byte[] key, boolean encoded) {

        try {
            byte[] raw = encoded ? Base64.getDecoder().decode(new String(key, StandardCharsets.US_ASCII).trim()) : key;
            KeyFactory factory;
            byte[] prefix;
            switch (algorithm) {
                case ECDSA:
                    factory = KeyFactory.getInstance("EC");
                    prefix = P256_PUBLIC_PREFIX;
                    break;
                case X25519:
                    factory = KeyFactory.getInstance("X25519");
                    prefix = X25519_PUBLIC_PREFIX;
                    break;
                default:
                    factory = KeyFactory.getInstance("Ed25519");
                    prefix = ED25519_PUBLIC_PREFIX;
                    break;
            }
            return new CryptoKey(algorithm, factory.generatePublic(new X509EncodedKeySpec(concat(prefix, raw))), null);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The public key named by an authentication token, "publicKey.signature" in Base64; null when
     * the token has no such part.
     */
    @Nullable
    public static byte[] extractAuthPublicKey(@Nullable String token) {

        if (token == null) {
            return null;
        }
        int dot = token.indexOf('.');
        if (dot <= 0) {
            return null;
        }
        try {
            return Base64.getUrlDecoder().decode(token.substring(0, dot));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public final synchronized boolean isValid() {

        return handle != 0 && (publicKey != null || privateKey != null);
    }

    /**
     * The raw public key, or its Base64 text when encoded; null when the key has none.
     */
    @Nullable
    public final synchronized byte[] getPublicKey(boolean encoded) {

        PublicKey key = publicKey();
        if (key == null) {
            return null;
        }
        byte[] der = key.getEncoded();
        byte[] raw;
        switch (algorithm) {
            case ECDSA:
                raw = Arrays.copyOfRange(der, P256_PUBLIC_PREFIX.length, der.length);
                break;
            case X25519:
                raw = Arrays.copyOfRange(der, X25519_PUBLIC_PREFIX.length, der.length);
                break;
            default:
                raw = Arrays.copyOfRange(der, ED25519_PUBLIC_PREFIX.length, der.length);
                break;
        }
        return encoded ? Base64.getEncoder().encode(raw) : raw;
    }

    /**
     * The raw private key, or its Base64 text when encoded; null for a public key.
     */
    @Nullable
    public final synchronized byte[] getPrivateKey(boolean encoded) {

        if (privateKey == null) {
            return null;
        }
        byte[] raw;
        if (privateKey instanceof ECPrivateKey) {
            raw = toFixed(((ECPrivateKey) privateKey).getS(), 32);
        } else {
            byte[] der = privateKey.getEncoded();
            raw = Arrays.copyOfRange(der, der.length - 32, der.length);
        }
        return encoded ? Base64.getEncoder().encode(raw) : raw;
    }

    /**
     * Signs data into signature and returns the signature's length, or a negative code: BAD_PARAM
     * without a private key, TOO_SMALL when the buffer is short, SIGN_ERROR when signing fails.
     */
    public final synchronized int sign(@NonNull byte[] data, @NonNull byte[] signature, boolean encoded) {

        if (privateKey == null || algorithm == KeyAlgorithm.X25519) {
            return BAD_PARAM;
        }
        try {
            Signature signer = Signature.getInstance(algorithm == KeyAlgorithm.ECDSA ? "SHA256withECDSA" : "Ed25519");
            signer.initSign(privateKey);
            signer.update(data);
            byte[] result = signer.sign();
            if (encoded) {
                result = Base64.getEncoder().encode(result);
            }
            if (result.length > signature.length) {
                return TOO_SMALL;
            }
            System.arraycopy(result, 0, signature, 0, result.length);
            return result.length;
        } catch (Exception exception) {
            return SIGN_ERROR;
        }
    }

    /**
     * 1 when signature is this key's signature of data, BAD_SIGNATURE when it is not.
     */
    public final synchronized int verify(@NonNull byte[] data, @NonNull byte[] signature, boolean encoded) {

        PublicKey key = publicKey();
        if (key == null || algorithm == KeyAlgorithm.X25519) {
            return BAD_PARAM;
        }
        try {
            byte[] raw = encoded ? Base64.getDecoder().decode(new String(signature, StandardCharsets.US_ASCII).trim()) : signature;
            Signature verifier = Signature.getInstance(algorithm == KeyAlgorithm.ECDSA ? "SHA256withECDSA" : "Ed25519");
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(raw) ? SUCCESS : BAD_SIGNATURE;
        } catch (Exception exception) {
            return BAD_SIGNATURE;
        }
    }

    /**
     * 1 when token carries this key and its signature of the other key's public key followed by
     * the two twincode ids, which binds the two keys to the two twincodes.
     */
    public final int verifyAuth(@NonNull CryptoKey otherKey, @NonNull String twincodeId, @NonNull String peerTwincodeId, @Nullable String token) {

        byte[] tokenKey = extractAuthPublicKey(token);
        byte[] ownKey = getPublicKey(false);
        byte[] otherPublicKey = otherKey.getPublicKey(false);
        if (tokenKey == null || ownKey == null || otherPublicKey == null || !Arrays.equals(tokenKey, ownKey)) {
            return BAD_SIGNATURE;
        }
        byte[] signature;
        try {
            signature = Base64.getUrlDecoder().decode(token.substring(token.indexOf('.') + 1));
        } catch (IllegalArgumentException exception) {
            return BAD_SIGNATURE;
        }
        byte[] content = concat(otherPublicKey, (twincodeId + "." + peerTwincodeId).getBytes(StandardCharsets.UTF_8));
        return verify(content, signature, false);
    }

    /**
     * Fills out with the PBKDF2-HMAC-SHA256 key derived from password and salt; returns 0, or
     * BAD_PARAM when the derivation can't run.
     */
    public final int deriveKeyPBKDF2HMACSHA256(@NonNull byte[] password, @NonNull byte[] salt, int iterations, @NonNull byte[] out) {

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.length == 0 ? new byte[1] : password, "HmacSHA256"));
            int blockCount = (out.length + 31) / 32;
            for (int block = 1; block <= blockCount; block++) {
                mac.update(salt);
                mac.update(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
                byte[] u = mac.doFinal();
                byte[] t = u.clone();
                for (int i = 1; i < iterations; i++) {
                    u = mac.doFinal(u);
                    for (int j = 0; j < t.length; j++) {
                        t[j] ^= u[j];
                    }
                }
                int offset = (block - 1) * 32;
                System.arraycopy(t, 0, out, offset, Math.min(32, out.length - offset));
            }
            return 0;
        } catch (Exception exception) {
            return BAD_PARAM;
        }
    }

    /**
     * The handle that CryptoBox hands to its own operations.
     */
    public final synchronized long internalCrypto() {

        return handle;
    }

    /**
     * Fails once the key was disposed.
     */
    public final synchronized void checkCryptoExists() {

        if (handle == 0) {
            throw new IllegalStateException("Crypto key disposed");
        }
    }

    /**
     * The key with the given handle, while it is not disposed.
     */
    @Nullable
    public static CryptoKey fromHandle(long handle) {

        synchronized (HANDLES) {
            return HANDLES.get(handle);
        }
    }

    /**
     * Forgets the key material; the key can't be used afterwards.
     */
    public final synchronized void dispose() {

        if (handle != 0) {
            synchronized (HANDLES) {
                HANDLES.remove(handle);
            }
            handle = 0;
        }
        publicKey = null;
        privateKey = null;
    }

    // The public half, computed from the private key when only that was imported.
    @Nullable
    private PublicKey publicKey() {

        if (publicKey == null && privateKey != null && algorithm != KeyAlgorithm.ECDSA) {
            try {
                byte[] seed = getPrivateKey(false);
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm == KeyAlgorithm.X25519 ? "X25519" : "Ed25519");
                generator.initialize(255, new FixedRandom(seed));
                publicKey = generator.generateKeyPair().getPublic();
            } catch (Exception exception) {
                return null;
            }
        }
        return publicKey;
    }

    private static ECParameterSpec p256Params() throws Exception {

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return ((ECPublicKey) generator.generateKeyPair().getPublic()).getParams();
    }

    // The uncompressed point of the P-256 public key that belongs to the scalar.
    private static byte[] p256Point(byte[] scalar) throws Exception {

        ECParameterSpec params = p256Params();
        java.security.spec.ECPoint g = params.getGenerator();
        BigInteger p = ((java.security.spec.ECFieldFp) params.getCurve().getField()).getP();
        BigInteger a = params.getCurve().getA();
        BigInteger k = new BigInteger(1, scalar);
        BigInteger[] r = null;
        BigInteger[] q = {g.getAffineX(), g.getAffineY()};
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            r = r == null ? null : add(r, r, p, a);
            if (k.testBit(i)) {
                r = r == null ? q : add(r, q, p, a);
            }
        }
        return concat(new byte[]{4}, concat(toFixed(r[0], 32), toFixed(r[1], 32)));
    }

    // Adds two affine points of a short Weierstrass curve; doubles when they are equal.
    private static BigInteger[] add(BigInteger[] s, BigInteger[] t, BigInteger p, BigInteger a) {

        BigInteger lambda;
        if (s[0].equals(t[0]) && s[1].equals(t[1])) {
            lambda = s[0].pow(2).multiply(BigInteger.valueOf(3)).add(a).multiply(s[1].shiftLeft(1).modInverse(p)).mod(p);
        } else {
            lambda = t[1].subtract(s[1]).multiply(t[0].subtract(s[0]).modInverse(p)).mod(p);
        }
        BigInteger x = lambda.pow(2).subtract(s[0]).subtract(t[0]).mod(p);
        BigInteger y = lambda.multiply(s[0].subtract(x)).subtract(s[1]).mod(p);
        return new BigInteger[]{x, y};
    }

    private static byte[] toFixed(BigInteger value, int length) {

        byte[] bytes = value.toByteArray();
        byte[] result = new byte[length];
        int copy = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copy, result, length - copy, copy);
        return result;
    }

    private static byte[] concat(byte[] first, byte[] second) {

        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    private static byte[] hex(String text) {

        byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * Hands out the given seed, so a key pair generator rebuilds the pair of a stored private key.
     */
    private static final class FixedRandom extends java.security.SecureRandom {

        private final byte[] seed;

        FixedRandom(byte[] seed) {
            this.seed = seed;
        }

        @Override
        public void nextBytes(byte[] bytes) {
            System.arraycopy(seed, 0, bytes, 0, Math.min(seed.length, bytes.length));
        }
    }
}
