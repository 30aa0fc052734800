package nl.zendatix.lat.dao;

import nl.zendatix.lat.core.LatException;

/**
 * thrown when a data-source entity cannot be provided.
 */
public class DataSourceException extends LatException {

    private static final long serialVersionUID = 1L;

    public DataSourceException(String msg) {
        super(msg);
    }
}
