/*
 * Wraps javax.crypto DES for the HTTP layer. encrypt turns UTF-8 text into Base64 ciphertext
 * without line breaks, and decrypt reverses it; both derive the key from the first eight bytes of
 * a string. HttpSender encrypts each request body and decrypts each reply with the same key
 * string.
 */
package com.calrarix.audience.unionsdk.tracking.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.calrarix.audience.unionsdk.util.Logger;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /**
     * Null or empty input returns an empty string without encrypting. Any failure becomes a
     * RuntimeException that carries only the original message.
     */
    public static String encrypt(String plainText, String encryptKey) {
        try {
            if (TextUtils.isEmpty(plainText)) return "";
            byte[] bytes = plainText.getBytes("UTF-8");
            return encryptBytes(bytes, encryptKey);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static String encryptBytes(byte[] src, String encryptKey) {
        try {
            Key key = buildKey(encryptKey);
            // The bare "DES" transformation leaves mode and padding to the provider's defaults, so
            // the server must use the same ones.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] enc = cipher.doFinal(src);
            return new String(Base64.encode(enc, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Empty input returns an empty string. A Base64 or cipher failure inside decryptBytes is
     * printed and also yields an empty string, so callers cannot tell an empty plaintext from a
     * failed decryption.
     */
    public static String decrypt(String encText, String encryptKey) {
        Logger.logDebug("decrypt"+encText);
        try {
            if (TextUtils.isEmpty(encText)) return "";
            return decryptBytes(encText.getBytes("UTF-8"), encryptKey);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static String decryptBytes(byte[] enc, String encryptKey) {
        String decryptText = "";
        try {
            Key key = buildKey(encryptKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The input is Base64 text and is decoded before the cipher runs.
            byte[] dec = cipher.doFinal(Base64.decode(enc, Base64.NO_WRAP));
            decryptText = new String(dec, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptText;
    }

    //用密钥加密 DES 需要用到密钥，该密钥必须是8字节的。下面的方法是获取 8 字节密钥
    private static Key buildKey(String strKey) {
        //SecretKeySpec 根据参数生成 DES 密钥
        SecretKeySpec keySpec = null;
        try {
            // getBytes uses the platform default charset. Only the first eight bytes are copied,
            // so a key string "abcdefghij" uses "abcdefgh", and a shorter string fills only its
            // own length of the buffer.
            byte[] bytes = strKey.getBytes();
            byte[] buff = new byte[8];
            for (int i = 0; i < buff.length; i++) {
                if (i >= bytes.length) {
                    break;
                }
                buff[i] = bytes[i];
            }
            keySpec = new SecretKeySpec(buff, "DES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keySpec;
    }
}
