package app.time;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies and decrypts replies with AES: proxy and normalDeCrypt for the API,
 * buryingProxy and buryingDeCrypt for the analytics batch, each pair with its own key.
 */
public class CryptoUtil {
    private static final byte[] NORMAL_KEY = "<API_BODY_KEY16>".getBytes(StandardCharsets.UTF_8);
    private static final byte[] BURYING_KEY = "<BURYING_KEY_16>".getBytes(StandardCharsets.UTF_8);

    public static byte[] proxy(byte[] plain) {
        return aes(Cipher.ENCRYPT_MODE, NORMAL_KEY, plain);
    }

    public static byte[] normalDeCrypt(byte[] encrypted) {
        return aes(Cipher.DECRYPT_MODE, NORMAL_KEY, encrypted);
    }

    public static byte[] buryingProxy(byte[] plain) {
        return aes(Cipher.ENCRYPT_MODE, BURYING_KEY, plain);
    }

    public static byte[] buryingDeCrypt(byte[] encrypted) {
        return aes(Cipher.DECRYPT_MODE, BURYING_KEY, encrypted);
    }

    /**
     * A new Cipher per call, so threads share no state. The key must be 16, 24 or 32 bytes; a bad
     * key or padding throws IllegalStateException. With PKCS5 padding, 20 bytes encrypt to 32.
     */
    private static byte[] aes(int mode, byte[] key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
