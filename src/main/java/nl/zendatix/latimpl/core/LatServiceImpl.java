package nl.zendatix.latimpl.core;

import nl.zendatix.lat.core.LatService;

/**
 * base of the implementations of <i>logical</i> LAT services.
 */
public abstract class LatServiceImpl implements LatService {

}
