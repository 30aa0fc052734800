/*
 * Hashes passwords with one shared SHA MessageDigest, encodes the raw digest with Base64Coder, and
 * can add the {SHA} marker in front. encrypt and matches both go through digest, so a stored value
 * and an entered password are compared as encoded digests of the same algorithm. The prefix
 * helpers let stored values carry or omit the marker.
 */
package nl.zendatix.latimpl.auth.authentication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nl.zendatix.lat.auth.AuthException;
import nl.zendatix.lat.auth.authentication.EncryptionService;
import nl.zendatix.latimpl.core.LatServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements EncryptionService by using digested tokens for passwords.<br>
 */
public class ShaEncryptionSrv extends LatServiceImpl implements EncryptionService {

    private final static Log LOG = LogFactory.getLog(
            ShaEncryptionSrv.class);

    private final static String ALG = "{SHA}";
    private boolean mAutoPrefix;
    private MessageDigest md = null;
    
    public ShaEncryptionSrv() throws AuthException {
        try {
            // If the platform has no SHA digest, construction fails, so a built instance always
            // holds a usable md.
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException ex) {
            throw new AuthException("Not able to instantiate the MessageDigest instance for SHA algorithm", ex);
        }
    }
	
	@Override
    public String encrypt(String original) {
        
        String hashString = digest(original);
      
        if (mAutoPrefix) {

    		return ALG + hashString;
    	}
        
        // EncryptionService supports auto-prefixing, but isn't supposed
    	// to do, by default
        return hashString;
    }

    private String digest(String original) {
        byte[] raw;
        // The digest object keeps state between update and digest, so the lock stops concurrent
        // calls from mixing their input; digest() also resets it for the next caller.
        synchronized (md) {
            try {
                md.update(original.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Clears any partial input so the shared digest starts clean on the next call.
                md.reset();
                throw new AuthException("Not able to update the original password in UTF-8", ex);
            }
            // Get the hash's bytes
            raw = md.digest();
        }
        // Prepare the return char-string
        return new String(Base64Coder.encode(raw));
    }

	/**
	 * no salt is used; same as encrypt(original).
	 */
	@Override
    public String encrypt(String salt, String original) {
		return encrypt(original);
	}

    /**
     * A stored value matches with or without the {SHA} prefix, because dePrefix strips the marker
     * before the comparison. An encoding failure gives false.
     */
    @Override
    public boolean matches(String encryptedPassword, String enteredPassword) {
        
        try {
            
            // compares the stored digest with the digest of the entered password
            return MessageDigest.isEqual(dePrefix(encryptedPassword).getBytes("UTF-8"), digest(enteredPassword).getBytes("UTF-8"));
            
        } catch (UnsupportedEncodingException ex) {
            LOG.info("Returning an UnsupportedEncodingException while matching two password" + ex.getMessage());
        }
        return false;
    }

	@Override
    public String prefix(String crypted) {

    	// Adds the marker only once: "abc" becomes "{SHA}abc", while "{SHA}abc" and null come back
    	// unchanged.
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
	public String getPrefix() {

		return ALG;
	}

	@Override
	public void setAutoPrefix(boolean autoPrefix) {

		mAutoPrefix = autoPrefix;
	}

	@Override
	public boolean isAutoPrefix() {

		return mAutoPrefix;
	}
}
