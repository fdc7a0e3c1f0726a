package com.dorrevik.util.device;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored device id with AES under a key made from the name of the directory that
 * holds it, so that each mirrored copy reads differently.
 */
final class CipherUtil {

    /**
     * PKCS5 padding rounds the output up to 16-byte blocks, e.g. 20 bytes of text gives 32 bytes,
     * which is 44 Base64 characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private CipherUtil() {
    }

    /** The text encrypted under the key, in Base64; "" when that fails. */
    static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Encrypting even "" yields one full block, so "" is never valid output and can mark
            // failure.
            return "";
        }
    }

    /** The text that encrypt gave for this key; "" when it can't be decrypted. */
    static String decrypt(String key, String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "utf-8");
        } catch (Exception e) {
            // Any failure, including bad Base64, a wrong key or bad padding, gives "".
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the name.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
        return new SecretKeySpec(digest, "AES");
    }
}
