package nl.zendatix.lat.ams.authentication.impl;

import nl.zendatix.lat.auth.authentication.AuthenticationException;
import nl.zendatix.latimpl.core.LatServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * authenticates a uid by its password. When a super-uid is set, the password of the super-uid
 * authenticates any other uid too.
 */
public abstract class AbstractAuthenticationSrv extends LatServiceImpl {

    private static final Log LOG = LogFactory.getLog(AbstractAuthenticationSrv.class);

    private String mSuperUid;

    /**
     * @throws AuthenticationException when the password does not authenticate the uid
     */
    protected abstract void checkAuth(String uid, String passwd);

    /**
     * @throws AuthenticationException when the password authenticates neither the uid nor the super-uid
     */
    public void authenticate(String uid, String passwd) {
        try {
            checkAuth(uid, passwd);
        } catch (AuthenticationException aE) {
            if (mSuperUid == null || mSuperUid.equals(uid)) {
                throw aE;
            }
            try {
                checkAuth(mSuperUid, passwd);
            } catch (AuthenticationException superE) {
                throw aE;
            }
            LOG.warn("uid " + uid + " authenticated by the password of super-uid " + mSuperUid);
        }
    }

    public void setSuper(String uid) {
        mSuperUid = uid;
    }
}
