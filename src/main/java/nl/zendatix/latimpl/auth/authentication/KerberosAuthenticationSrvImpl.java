/*
 * Checks a user id and password through a JAAS login module. A refused login or a LoginException
 * is turned into an AuthenticationException, and a normal return means the credentials were
 * accepted.
 */
package nl.zendatix.latimpl.auth.authentication;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import nl.zendatix.lat.ams.authentication.impl.AbstractAuthenticationSrv;
import nl.zendatix.lat.auth.authentication.AuthenticationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorsavo.security.auth.SimpleCallbackHandler;
import org.lorsavo.security.auth.User;
import org.lorsavo.security.auth.modules.ProjectLoginModule;

/**
 * Authenticates against an AVT+ KerberosKdc or a Kerberos KDC.
 * 
 */
public class KerberosAuthenticationSrvImpl extends AbstractAuthenticationSrv {

    private final static Log LOG = LogFactory.getLog(
            KerberosAuthenticationSrvImpl.class);
    
    @Override
    protected void checkAuth(String uid, String passwd) {
    	
    	LOG.info("authenticating user against the KDC, (Fed)Uid: " + uid);

    	ProjectLoginModule loginMod = new ProjectLoginModule();
    	
    	// kerberos JAAS exchange
    	User user = new User(uid);
    	// The subject is given the user principal before initialize, and the callback handler
    	// supplies the uid and password when the module asks for them.
    	Subject subject = new Subject();
    	subject.getPrincipals().add(user);
    	loginMod.initialize(subject, 
    			new SimpleCallbackHandler(uid, passwd), null, null);
    	try {
    		
    		if (!loginMod.login()) {

    			// Aborting discards any state the module built during the failed login before the
    			// error is raised.
    			loginMod.abort();

    			throw new AuthenticationException("kerberos login failed");
    		}

    		loginMod.commit();
    	} catch (LoginException lE) {

    		throw new AuthenticationException("kerberos authentication failed",
    				lE);
    	}
    }
}
