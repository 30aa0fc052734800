package nl.zendatix.lat.auth.principal;

import javax.mail.internet.InternetAddress;

/**
 * a person known to LAT.
 */
public interface LatUser extends LatPrincipal {

    public InternetAddress getEmailAds();

    public String getDisplayName();
}
