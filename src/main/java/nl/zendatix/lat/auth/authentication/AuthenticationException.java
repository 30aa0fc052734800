/*
 * Refused-login exception whose two constructors hand message and cause unchanged to
 * AuthException, adding no state of its own.
 */
package nl.zendatix.lat.auth.authentication;

import nl.zendatix.lat.auth.AuthException;

/**
 * thrown when a login is refused.
 */
public class AuthenticationException extends AuthException {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String msg) {
        super(msg);
    }

    public AuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
