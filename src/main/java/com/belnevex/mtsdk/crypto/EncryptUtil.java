/*
 * Encrypts request text under a key and an IV both derived from the ts string and returns it as
 * Base64 text, or returns an empty string if encryption throws.
 */
package com.belnevex.mtsdk.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encoding of the SDK protocol: the JSON payload is encrypted with AES/CBC/PKCS5Padding,
 * keyed by the SHA-256 of the ts millisecond string, with the MD5 of ts as IV, and sent as Base64
 * (NO_WRAP). The server decodes d with the ts sent beside it.
 */
public class EncryptUtil {

    public static String encryptTS(String plain, String ts) {
        try {
            byte[] seed = ts.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // SHA-256 gives 32 bytes, an AES-256 key, and MD5 gives 16 bytes, exactly the CBC IV
            // length; the same ts therefore always yields the same key and IV.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(seed), "AES"),
                    new IvParameterSpec(MessageDigest.getInstance("MD5").digest(seed)));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line, with no newline characters.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // AES, SHA-256 and MD5 are always present, so only a null argument ends here.
            return "";
        }
    }
}
