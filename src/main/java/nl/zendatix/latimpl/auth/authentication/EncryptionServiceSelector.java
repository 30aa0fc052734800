/*
 * Routes every encryption call to one of two injected delegates, and the choice is made again on
 * each call from the configured encryption type string. The type, the unix delegate and the SHA
 * delegate are all set through setters, so all three must be in place before any EncryptionService
 * method is used. Changing the type later redirects the calls that follow without touching either
 * delegate.
 */
package nl.zendatix.latimpl.auth.authentication;

import nl.zendatix.lat.auth.authentication.EncryptionService;
import nl.zendatix.latimpl.core.LatServiceImpl;

/**
 *
 * Implements <i>Logical</i> LAT service interface
 * EncryptionService by delegating to one of the configured
 * encryption services.<br>
 * 
 * Allows switching between the encryption services
 * implemented, depending on the configured encryption type.
 */
public class EncryptionServiceSelector extends LatServiceImpl
		implements EncryptionService {

	private String encryptionType;
	private EncryptionService unixEncr;
	private EncryptionService shaEncr;

	/** Returns a boolean indicating whether the SHA encryption
    * service has been selected by the configured encryption type.
	 *
	 * @return true, if SHA is enabled, false otherwise
    */
	private boolean isShaEncryptionEnabled() {
		
		// The check is a case-insensitive substring match, so values such as "SHA", "ssha" or
		// "sha-256" all select the SHA delegate; any other value selects the unix one.
		if (encryptionType.toLowerCase().contains("sha")) {

		    return true;
        }
		
		return false;
	}

	@Override
	public String dePrefix(String original) {
		
		if (isShaEncryptionEnabled()) {
			
			return shaEncr.dePrefix(original);
		} else {
		    
			return unixEncr.dePrefix(original);
		}
	}

	@Override
	public String encrypt(String original) {
	
		if (isShaEncryptionEnabled()) {
			
			return shaEncr.encrypt(original);
		} else {
		
			return unixEncr.encrypt(original);
		}
	}

	@Override
	public String encrypt(String salt, String original) {
	
		if (isShaEncryptionEnabled()) {
		
			return shaEncr.encrypt(salt, original);
		} else {
		
			return unixEncr.encrypt(salt, original);
		}
	}

	@Override
	public String getPrefix() {

		if (isShaEncryptionEnabled()) {
		
			return shaEncr.getPrefix();
		} else {
		
			return unixEncr.getPrefix();
		}
	}

	@Override
	public boolean isAutoPrefix() {

		if (isShaEncryptionEnabled()) {
		
			return shaEncr.isAutoPrefix();
		} else {
		
			return unixEncr.isAutoPrefix();
		}
	}

	/**
	 * A stored password is checked only by the scheme selected at call time, so switching the type
	 * changes which stored formats can match.
	 */
	@Override
	public boolean matches(String encryptedPassword, String enteredPassword) {

		if (isShaEncryptionEnabled()) {
			
			return shaEncr.matches(encryptedPassword, enteredPassword);
		} else {
			
			return unixEncr.matches(encryptedPassword, enteredPassword);
		}
	}

	@Override
	public String prefix(String crypted) {

		if (isShaEncryptionEnabled()) {
		
			return shaEncr.prefix(crypted);
		} else {
		
			return unixEncr.prefix(crypted);
		}
	}

	@Override
	public void setAutoPrefix(boolean autoPrefix) {

		// Sets the flag only on the delegate selected now. If the type is switched afterwards, the
		// other delegate keeps its own flag, which may differ.
		if (isShaEncryptionEnabled()) {
		
			shaEncr.setAutoPrefix(autoPrefix);
		} else {
		
			unixEncr.setAutoPrefix(autoPrefix);
		}
	}

	public void setEncryptionType(String encryptionId) {
		encryptionType = encryptionId;
	}
	
	public String getEncryptionType() {
		return encryptionType;
	}
	
	public void setUnixEncr(EncryptionService unixEncr) {
		this.unixEncr = unixEncr;
	}
	
	public EncryptionService getUnixEncr() {
		return unixEncr;
	}
	
	public void setShaEncr(EncryptionService shaEncr) {
		this.shaEncr = shaEncr;
	}
	
	public EncryptionService getShaEncr() {
		return shaEncr;
	}
}
