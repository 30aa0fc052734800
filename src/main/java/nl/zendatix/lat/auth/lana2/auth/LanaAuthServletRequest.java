/*
 * Wraps a request so that getRemoteUser reports the uid given at construction, while every other
 * call goes to the wrapped request.
 */
package nl.zendatix.lat.auth.lana2.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * a request of an authenticated user.
 */
public class LanaAuthServletRequest extends HttpServletRequestWrapper {

    /**
     * May be null, in which case getRemoteUser returns null even if the wrapped request has a
     * remote user.
     */
    private final String mUid;

    public LanaAuthServletRequest(HttpServletRequest request, String uid) {
        super(request);
        mUid = uid;
    }

    @Override
    public String getRemoteUser() {
        return mUid;
    }
}
