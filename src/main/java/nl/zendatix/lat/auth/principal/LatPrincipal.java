package nl.zendatix.lat.auth.principal;

/**
 * a mandator to whom rights can be granted.
 */
public interface LatPrincipal {

}
