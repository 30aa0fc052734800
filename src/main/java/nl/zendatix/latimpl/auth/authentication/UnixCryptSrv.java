/*
 * Wraps UnixCrypt to hash and check passwords, and adds or strips the {CRYPT} marker around its
 * output. Both encrypt forms pass the crypt result through autoPrefix, so the flag set by
 * setAutoPrefix decides whether stored values carry the marker.
 */
package nl.zendatix.latimpl.auth.authentication;

import nl.zendatix.lat.auth.authentication.EncryptionService;
import nl.zendatix.latimpl.core.LatServiceImpl;

/**
 *
 * Implements EncryptionService by providing a related unix crypt(3)
 * type password scheme.
 * 
 */
public class UnixCryptSrv extends LatServiceImpl implements EncryptionService {

    private final static String ALG = "{CRYPT}";
	private boolean mAutoPrefix;

    @Override
    public String encrypt(String original) {
        
        return autoPrefix(UnixCrypt.crypt(original));
    }
    
    @Override
    public String encrypt(String salt, String original) {
        
        return autoPrefix(UnixCrypt.crypt(salt, original));
    }

    private String autoPrefix(String crypted) {
        // EncryptionService supports auto-prefixing, but isn't supposed
        // to do, by default
        return mAutoPrefix ? prefix(crypted) : crypted;
    }

    @Override
    public boolean matches(String encryptedPw, String enteredPw) {
       
        // The marker is stripped first, so a stored value with or without {CRYPT} is checked
        // against the entered password in the same way.
        return UnixCrypt.matches(dePrefix(encryptedPw), enteredPw);
    }

    @Override
    public String prefix(String crypted) {

    	// Adds the marker only once: "xy" becomes "{CRYPT}xy", while "{CRYPT}xy" and null pass
    	// through unchanged.
    	if (crypted != null && !crypted.startsWith(ALG)) {

    		return ALG + crypted;
    	}

    	return crypted;
    }

    @Override
    public String dePrefix(String original) {

    	if (original != null && original.startsWith(ALG)) {

    		return original.substring(ALG.length());
    	}

    	return original;
    }

	@Override
	public boolean isAutoPrefix() {

		return mAutoPrefix;
	}

	@Override
	public void setAutoPrefix(boolean autoPrefix) {

		mAutoPrefix = autoPrefix;
	}

	@Override
	public String getPrefix() {

		return ALG;
	}
}
