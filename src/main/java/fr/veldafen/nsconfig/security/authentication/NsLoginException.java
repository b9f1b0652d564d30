/*
 * Signals a failed login; because it extends NsConfigException, handlers of that type also catch
 * it.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsConfigException;

public class NsLoginException extends NsConfigException {

	private static final long serialVersionUID = 1967015750165993398L;

	public NsLoginException(String message) {
		super(message);
	}

	public NsLoginException(String message, Throwable e) {
		super(message, e);
	}

	public NsLoginException(Throwable e) {
		super(e);
	}
	
}
