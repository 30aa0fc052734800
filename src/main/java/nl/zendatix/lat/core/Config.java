package nl.zendatix.lat.core;

import java.io.File;

/**
 * The interface to implement by a service providing access to configuration
 * properties of a LAT setup.
 */
public interface Config extends LatService {

    public void load(File configFileHandle, boolean load);

    public String getProperty(String propName, String defaultValue);

    public String getProperty(String propName);
}
