/*
 * Answers a JAAS login module's questions with fixed credentials. The module hands its callbacks
 * to handle, which fills each name callback with the stored username and each password callback
 * with the stored password as a char array.
 */
package fr.veldafen.nsconfig.security.authentication;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the login module's name and password callbacks with the given values.
 */
public class PasswordCallbackHandler implements CallbackHandler {

	private String username;
	private String password;

	public PasswordCallbackHandler(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Any callback type other than name or password stops the loop with
	 * UnsupportedCallbackException, so a module that asks for more than these two fails.
	 */
	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback)
				((NameCallback) callbacks[i]).setName(username);
			else if (callbacks[i] instanceof PasswordCallback)
				((PasswordCallback) callbacks[i]).setPassword(password.toCharArray());
			else
				throw new UnsupportedCallbackException(callbacks[i]);
		}
	}

}
