/*
 * Turns bytes into a char array of text from java.util.Base64's basic encoder.
 */
package nl.zendatix.latimpl.auth.authentication;

import java.util.Base64;

/**
 * standard, padded Base64 encoding.
 */
public abstract class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.getEncoder().encodeToString(in).toCharArray();
    }
}
