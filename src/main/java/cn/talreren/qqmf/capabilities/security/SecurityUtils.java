/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package cn.talreren.qqmf.capabilities.security;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class SecurityUtils {

    /**
     * 32位小写 MD5
     */
    public static String get32MD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0–255, and %02x pads it to two
                // digits, so the 16 digest bytes give 32 characters; for example byte -1 becomes
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, yields an empty string instead of an exception.
            return "";
        }
    }
}
