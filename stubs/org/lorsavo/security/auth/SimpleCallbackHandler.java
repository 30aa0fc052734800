/*
 * Stand-in for the outside library org.lorsavo.security.auth, which is not served:
 * only the members that this project calls.
 */
package org.lorsavo.security.auth;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * answers the name and password callbacks of a login module with a fixed uid and password.
 */
public class SimpleCallbackHandler implements CallbackHandler {

    private final String mUid;
    private final String mPasswd;

    public SimpleCallbackHandler(String uid, String passwd) {
        mUid = uid;
        mPasswd = passwd;
    }

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (callback instanceof NameCallback) {
                ((NameCallback) callback).setName(mUid);
            } else if (callback instanceof PasswordCallback) {
                ((PasswordCallback) callback).setPassword(mPasswd.toCharArray());
            } else {
                throw new UnsupportedCallbackException(callback);
            }
        }
    }
}
