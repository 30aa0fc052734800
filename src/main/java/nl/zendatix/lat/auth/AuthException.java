package nl.zendatix.lat.auth;

import nl.zendatix.lat.core.LatException;

/**
 * a failure within authentication or authorization related code.
 */
public class AuthException extends LatException {

    private static final long serialVersionUID = 1L;

    public AuthException(String msg) {
        super(msg);
    }

    public AuthException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
