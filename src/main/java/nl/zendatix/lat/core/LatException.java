package nl.zendatix.lat.core;

/**
 * to encapsulate run-time exceptions within LAT specific
 * code.
 */
public class LatException extends RuntimeException {
    
    private static final long serialVersionUID = -5029559974253281981L;

    @SuppressWarnings("unused")
    private LatException() {
        // hide default constructor
    }

    /**
     * stores the exception message
     * 
     * @param msg error message
     */
    public LatException(String msg) {
        super(msg);
    }
    
    /**
     * stores the exception cause
     * 
     * @param cause the cause throwable
     */
    public LatException(Throwable cause) {
        super(cause);
    }

    public LatException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
