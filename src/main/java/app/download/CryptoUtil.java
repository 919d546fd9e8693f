package app.download;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;


/**
 * Hashes for request signing and cache file names, and a random nonce.
 */
public final class CryptoUtil {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptoUtil() {
    }

    /** 16 random bytes as 32 lowercase hex digits. */
    public static String createNonce() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return toHex(bytes);
    }

    /** MD5 of the UTF-8 text as 32 lowercase hex digits. */
    public static String hash(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same MD5 in uppercase hex digits. */
    public static String digest(String text) {
        return hash(text).toUpperCase();
    }

    /** This build holds no key material and reads no encrypted data. */
    public static String decrypt(String key, String iv, String data) {
        throw new UnsupportedOperationException("no decryption in this build");
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
