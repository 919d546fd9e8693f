package app.download;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Hashes for cache names, request signing and ids. */
public final class CryptoUtil {
    private static final SecureRandom random = new SecureRandom();

    private CryptoUtil() {}

    /** MD5 of the text, as lower-case hex. */
    public static String hash(String text) {
        return hex(digestBytes("MD5", text));
    }

    /** SHA-256 of the text, as upper-case hex. */
    public static String digest(String text) {
        return hex(digestBytes("SHA-256", text)).toUpperCase();
    }

    /** 16 random bytes as hex. */
    public static String createNonce() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    /** This build holds no key material and reads no encrypted data. */
    public static String decrypt(String key, String iv, String data) {
        throw new UnsupportedOperationException("no decryption in this build");
    }

    private static byte[] digestBytes(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
