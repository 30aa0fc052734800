/*
 * Pins the exact output of the SHA and Unix crypt services, their optional prefix and
 * prefix-tolerant matching, and how EncryptionServiceSelector routes by type name.
 */
package nl.zendatix.latimpl.auth.authentication;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PasswordTest {

    private static final String SECRET_SHA = "5ee5B1HluIufM5RQsiaJInF/CgC=";

    @Test
    void sha() {
        ShaEncryptionSrv sha = new ShaEncryptionSrv();
        assertEquals(SECRET_SHA, sha.encrypt("secret"));
        assertEquals(SECRET_SHA, sha.encrypt("secret"));
        sha.setAutoPrefix(true);
        // The salt argument leaves the SHA result unchanged, and autoPrefix only prepends "{SHA}".
        assertEquals("{SHA}" + SECRET_SHA, sha.encrypt("salt", "secret"));
        // matches accepts the stored value with or without its prefix and is case-sensitive.
        assertTrue(sha.matches(SECRET_SHA, "secret"));
        assertTrue(sha.matches("{SHA}" + SECRET_SHA, "secret"));
        assertFalse(sha.matches(SECRET_SHA, "Secret"));
    }

    @Test
    void crypt() {
        UnixCryptSrv crypt = new UnixCryptSrv();
        assertEquals("abNANd1rDfiNc", crypt.encrypt("ab", "secret"));
        crypt.setAutoPrefix(true);
        assertEquals("{CRYPT}abNANd1rDfiNc", crypt.encrypt("ab", "secret"));
        // With autoPrefix on, the hash matches both as returned and after dePrefix strips the
        // prefix.
        String hash = crypt.encrypt("secret");
        assertTrue(crypt.matches(hash, "secret"));
        assertTrue(crypt.matches(crypt.dePrefix(hash), "secret"));
        assertFalse(crypt.matches(hash, "secreT"));
    }

    @Test
    void selector() {
        EncryptionServiceSelector selector = new EncryptionServiceSelector();
        selector.setShaEncr(new ShaEncryptionSrv());
        selector.setUnixEncr(new UnixCryptSrv());
        // "Salted-SHA" routes to the SHA service, which still gives the value from sha() and
        // reports the prefix "{SHA}".
        selector.setEncryptionType("Salted-SHA");
        assertEquals(SECRET_SHA, selector.encrypt("secret"));
        assertEquals("{SHA}", selector.getPrefix());
        selector.setEncryptionType("crypt");
        assertTrue(selector.matches(selector.encrypt("secret"), "secret"));
        // The UnixCryptSrv given to the selector has autoPrefix off, so the crypt result carries
        // no prefix.
        assertEquals("abNANd1rDfiNc", selector.encrypt("ab", "secret"));
    }
}
