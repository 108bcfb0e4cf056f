/*
 * Hashes a string's UTF-8 bytes with MD5 and turns the digest into text through
 * DecryptUtil.byte2hex.
 */
package com.master.tools.decrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 小写十六进制的MD5
     */
    public static String MD5Encode(String origin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return DecryptUtil.byte2hex(digest.digest(origin.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this branch is not expected to run. The
            // failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
