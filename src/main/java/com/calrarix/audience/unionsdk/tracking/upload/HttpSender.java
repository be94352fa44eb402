/*
 * Performs one encrypted POST per call. The body is DES-encrypted with the caller's key and sent
 * with 15-second connect and read timeouts. A successful reply is read in full, decrypted with the
 * same key and returned. Null stands for every failure: a status of 400 or above, any exception,
 * or a reply that decrypts to an empty string.
 */
package com.calrarix.audience.unionsdk.tracking.upload;

import android.text.TextUtils;

import com.calrarix.audience.unionsdk.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {
    private static HttpSender instance;

    /**
     * Created on first use and reused by every later call.
     */
    public static HttpSender getInstance(){
        if (instance == null){
            instance = new HttpSender();
        }
        return instance;
    }

    public String post(String url, String data, String key){
        // Runs outside the try, so an encryption failure propagates as a RuntimeException instead
        // of returning null, and empty data is sent as an empty body.
        String encryptedString = DesCipher.encrypt(data,key);
        Logger.logDebug("encryptedString"+encryptedString);
        try {
            URL uc = new URL(url);
            HttpURLConnection huc = (HttpURLConnection) uc.openConnection();
            huc.setRequestMethod("POST");
            huc.setDoOutput(true);
            huc.setDoInput(true);
            huc.setRequestProperty("User-Agent", "Android");
            huc.setConnectTimeout(15000);
            huc.setReadTimeout(15000);
            huc.setRequestProperty("Content-Type", "application/json");
            huc.getOutputStream().write(encryptedString.getBytes());
            huc.getOutputStream().flush();

            int rspCode = huc.getResponseCode();
            Logger.logDebug("-rspCode--" + rspCode + " " + url);
            if (rspCode >= 400) {
                return null;
            }
            else {
                byte[] buf = new byte[8 * 1024];
                BufferedInputStream bis = new BufferedInputStream(huc.getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // read returns -1 at end of stream, which ends the loop; the bytes then become a
                // String in the platform default charset.
                for (int length = 0; (length = bis.read(buf)) > 0; ) {
                    baos.write(buf, 0, length);
                }
                baos.flush();

                String responseString = new String(baos.toByteArray());
                // Decryption runs twice with the same key: once for the emptiness check and once
                // for the returned value.
                if(!TextUtils.isEmpty(DesCipher.decrypt(responseString,key))){
                    return DesCipher.decrypt(responseString,key);
                }
            }
        } catch (Exception e) {
            Logger.logTagged("csc", e);
        }
        return null;
    }
}
