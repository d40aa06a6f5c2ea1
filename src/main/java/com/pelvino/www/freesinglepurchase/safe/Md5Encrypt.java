/*
 * Three md5 overloads narrow to the byte-array form. The string forms first encode content with
 * the platform default charset or the named one. The digest takes the content first and the key
 * second, and each digest byte becomes two lower-case hex digits, giving 32 characters.
 */
package com.pelvino.www.freesinglepurchase.safe;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of content followed by key (key may be null), as lower-case hex.
 */
public class Md5Encrypt {

    public static String md5(byte[] key, String content) {
        return md5(key, content, null);
    }

    public static String md5(byte[] key, String content, String charset) {
        try {
            // A null charset means the platform default encoding; an unknown charset name becomes
            // IllegalArgumentException.
            return md5(key, charset == null ? content.getBytes() : content.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String md5(byte[] key, byte[] content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content);
            if (key != null) {
                md.update(key);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff maps the signed byte to 0–255, e.g. -1 becomes 255 and prints as ff;
                // %02x pads 0x0a to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
