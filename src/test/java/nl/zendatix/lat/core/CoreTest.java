/*
 * Checks two core behaviours: SysExec.execCmd returns a command's standard output and raises
 * ExecutionException on failure, and the LDAP and Kerberos JNDI resources show their connection
 * details in toString while keeping the password out of it.
 */
package nl.zendatix.lat.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import nl.zendatix.common.catalina.impl.KerberosJndiRes;
import nl.zendatix.common.catalina.impl.LdapJndiRes;

import org.junit.jupiter.api.Test;

class CoreTest {

    @Test
    void execCmd() throws Exception {
        // Output comes back verbatim, trailing newline included.
        assertEquals("hello world\n", SysExec.execCmd("echo hello world"));
        assertThrows(ExecutionException.class, () -> SysExec.execCmd("false"));
        // A command that cannot be found fails the same way as one that exits non-zero.
        assertThrows(ExecutionException.class, () -> SysExec.execCmd("no-such-command-here"));
        // more than a pipe holds on the error stream, while standard output is still open
        File errors = File.createTempFile("errors", ".txt");
        errors.deleteOnExit();
        // 100 lines of 1000 characters plus line separators, about 100 KB in all.
        Files.write(errors.toPath(), Collections.nCopies(100, "e".repeat(1000)));
        // Standard error is not part of the result, so it is empty; the preemptive timeout turns a
        // hang on the error stream into a test failure.
        assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> SysExec.execCmd("cp " + errors + " /dev/stderr")));
    }

    @Test
    void jndiResourcesHideThePassword() {
        LdapJndiRes ldap = new LdapJndiRes();
        ldap.setUrl("ldap://localhost:389");
        ldap.setPrincipal("cn=admin");
        ldap.setPassword("topsecret");
        String text = ldap.toString();
        assertTrue(text.contains("ldap://localhost:389") && text.contains("cn=admin"), text);
        assertFalse(text.contains("topsecret"), text);

        KerberosJndiRes krb = new KerberosJndiRes();
        krb.setKdc("kdc.example.org");
        krb.setRealm("EXAMPLE.ORG");
        assertTrue(krb.toString().contains("[kdc: kdc.example.org],[realm: EXAMPLE.ORG]"), krb.toString());
    }
}
