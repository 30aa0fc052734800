package nl.zendatix.lat.core;

/*
 * to be implemented by a <i>logical</i> LAT Service.
 */
public interface LatService {

}
