/*
 * Fabric-access exception whose three constructors hand message and cause unchanged to
 * LatException, adding nothing.
 */
package nl.zendatix.lat.dao;

import nl.zendatix.lat.core.LatException;

/**
 * a failure while accessing the fabric of nodes.
 */
public class FabricException extends LatException {

    private static final long serialVersionUID = 1L;

    public FabricException(String msg) {
        super(msg);
    }

    public FabricException(Throwable cause) {
        super(cause);
    }

    public FabricException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
