/*
 * Authenticates users through KerberosAuthenticationSrvImpl against the local test KDC, which is
 * started once before any test runs.
 */
package nl.zendatix.latimpl.auth.authentication;

import static org.junit.jupiter.api.Assertions.*;

import nl.zendatix.lat.auth.authentication.AuthenticationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KerberosAuthenticationTest {

    /**
     * JUnit creates a new instance for each test method, so the setSuper call in superUid does not
     * carry over to login.
     */
    private final KerberosAuthenticationSrvImpl srv = new KerberosAuthenticationSrvImpl();

    @BeforeAll
    static void startKdc() throws Exception {
        TestKdc.start();
    }

    @Test
    void login() {
        srv.authenticate("ann", "annpw");
        assertThrows(AuthenticationException.class, () -> srv.authenticate("ann", "wrong"));
        assertThrows(AuthenticationException.class, () -> srv.authenticate("nobody", "annpw"));
    }

    @Test
    void superUid() {
        assertThrows(AuthenticationException.class, () -> srv.authenticate("ann", "bosspw"));
        // Once boss is the super uid, boss's password is accepted for ann, while a wrong password
        // still fails.
        srv.setSuper("boss");
        srv.authenticate("ann", "bosspw");
        assertThrows(AuthenticationException.class, () -> srv.authenticate("ann", "wrong"));
    }
}
