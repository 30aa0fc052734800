package nl.zendatix.lat.auth.authentication;

import nl.zendatix.lat.core.LatService;

/**
 * encrypts passwords and matches entered passwords against encrypted ones.
 * An encrypted password may carry a prefix naming its algorithm, such as {SHA}.
 */
public interface EncryptionService extends LatService {

    public String encrypt(String original);

    public String encrypt(String salt, String original);

    public boolean matches(String encryptedPassword, String enteredPassword);

    public String prefix(String crypted);

    public String dePrefix(String original);

    public String getPrefix();

    public boolean isAutoPrefix();

    public void setAutoPrefix(boolean autoPrefix);
}
