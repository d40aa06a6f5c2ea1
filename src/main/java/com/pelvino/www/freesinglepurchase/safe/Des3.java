package com.pelvino.www.freesinglepurchase.safe;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (DESede/CBC/PKCS5Padding) with a fixed key and IV, Base64 output. Used to send
 * passwords and the shared user id; the same text always gives the same result.
 */
public class Des3 {

    private static final String SECRET_KEY = "pelvino.freesinglepurchase.2017";
    private static final String IV = "01234567";
    private static final String ENCODING = "utf-8";

    public static String encode(String plainText) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
        SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV must be exactly 8 bytes, the DESede block size.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        // PKCS5 padding rounds up to whole 8-byte blocks: 5 bytes of text give 8, and 8 bytes give
        // 16.
        byte[] encryptData = cipher.doFinal(plainText.getBytes(ENCODING));
        // NO_WRAP keeps the result on one line, with no newlines inside a form field.
        return Base64.encodeToString(encryptData, Base64.NO_WRAP);
    }
}
