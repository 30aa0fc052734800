package nl.zendatix.latimpl.auth.authentication;

/**
 * unix crypt(3) passwords: the first two characters of an encrypted password are its salt.
 */
public abstract class UnixCrypt {

    /**
     * @return crypt(3) of original, with a random salt
     */
    public static String crypt(String original) {
        return org.apache.commons.codec.digest.UnixCrypt.crypt(original);
    }

    public static String crypt(String salt, String original) {
        return org.apache.commons.codec.digest.UnixCrypt.crypt(original, salt);
    }

    /**
     * @return true when the entered password, crypted with the salt of the encrypted one, equals it
     */
    public static boolean matches(String encrypted, String entered) {
        return encrypted.equals(crypt(encrypted.substring(0, 2), entered));
    }
}
