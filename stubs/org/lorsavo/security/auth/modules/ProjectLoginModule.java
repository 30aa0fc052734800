/*
 * Stand-in for the outside library org.lorsavo.security.auth, which is not served:
 * only the members that this project calls. The Kerberos exchange itself is the JDK's
 * Krb5LoginModule, asking the KDC that java.security.krb5.conf names.
 */
package org.lorsavo.security.auth.modules;

import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.sun.security.auth.module.Krb5LoginModule;

/**
 * a Kerberos login module; shared state and options may be null.
 */
public class ProjectLoginModule implements LoginModule {

    private final Krb5LoginModule mKrb5 = new Krb5LoginModule();

    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
            Map<String, ?> options) {
        mKrb5.initialize(subject, callbackHandler,
                sharedState != null ? sharedState : Collections.<String, Object>emptyMap(),
                options != null ? options : Collections.<String, Object>emptyMap());
    }

    @Override
    public boolean login() throws LoginException {
        return mKrb5.login();
    }

    @Override
    public boolean commit() throws LoginException {
        return mKrb5.commit();
    }

    @Override
    public boolean abort() throws LoginException {
        return mKrb5.abort();
    }

    @Override
    public boolean logout() throws LoginException {
        return mKrb5.logout();
    }
}
