/*
 * Holds a user's display name and e-mail address, fixed at construction and returned unchanged.
 */
package nl.zendatix.latimpl.auth.principal;

import javax.mail.internet.InternetAddress;

import nl.zendatix.lat.auth.principal.LatUser;

public class LatUserImpl implements LatUser {

    private final String mDisplayName;
    /**
     * Null when the lat_user row has no usable address, as PrincipalSrvImpl builds it.
     */
    private final InternetAddress mEmailAds;

    public LatUserImpl(String displayName, InternetAddress emailAds) {
        mDisplayName = displayName;
        mEmailAds = emailAds;
    }

    @Override
    public InternetAddress getEmailAds() {
        return mEmailAds;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }
}
