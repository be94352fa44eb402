/*
 * Decrypts Base64 text with DES, using a key taken from the first 8 bytes of a key string.
 * decryptDes handles empty input and wraps errors, decryptBytes decodes the Base64 and runs the
 * cipher, and buildKey cuts or pads the key to 8 bytes.
 */
package com.calrarix.audience.unionsdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesDecryptor {

    public static String decryptDes(String data, String key) {
        String result;
        try {
            // Null or empty data gives an empty result without building a key.
            result = (TextUtils.isEmpty(data)) ? "" : decryptBytes(data.getBytes("UTF-8"), key);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    private static String decryptBytes(byte[] bytes, String key) {
        String result;
        try {
            Key desKey = buildKey(key);
            // A bare "DES" algorithm name uses the provider's default mode and padding.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, desKey);
            byte[] decrypt = cipher.doFinal(Base64.decode(bytes, Base64.NO_WRAP));
            result = new String(decrypt, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Decode and cipher failures are printed and turned into an empty result, so
            // decryptDes's catch never sees them.
            result = "";
        }
        return result;
    }

    private static Key buildKey(String key) {
        SecretKeySpec secretKeySpec;
        try {
            byte[] keyBytes = key.getBytes();
            int keyLen = 8;
            byte[] trimKeyBytes = new byte[keyLen];
            // Copies at most 8 bytes; a shorter key leaves trailing zero bytes. For example, "abc"
            // becomes a, b, c followed by five zero bytes.
            for (int index = 0; index < trimKeyBytes.length && index < keyBytes.length; index++) {
                trimKeyBytes[index] = keyBytes[index];
            }
            secretKeySpec = new SecretKeySpec(trimKeyBytes, "DES");
        } catch (Exception e) {
            e.printStackTrace();
            secretKeySpec = null;
        }
        return secretKeySpec;
    }
}
