package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsConfigException;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public class NsAuthenticationService {

	private AuthenticationService authService = new AuthenticationService();

	public void setConfig(IAuthenticationConfig config) throws NsConfigException 
	{
		authService.setConfig(config);
	}

	/**
	 * Runs only after a successful login, never when authenticate throws.
	 */
	private void userAuthentified(User user) {
	}

	public void authenticate(String username, String password) throws NsLoginException {
		try {
			User user = authService.authenticate(username, password);
			userAuthentified(user);
		}
		catch (LoginException e) {
			// The JAAS LoginException is wrapped so callers only need to handle NsLoginException.
			throw new NsLoginException(e);
		}
	}

	public void authenticate(CallbackHandler callbackHandler) throws NsLoginException {
		try {
			User user = authService.authenticate(callbackHandler);
			userAuthentified(user);
		}
		catch (LoginException e) {
			throw new NsLoginException(e);
		}
	}

	/**
	 * Returns a new User with no principal and no roles on every call, whatever logins have
	 * happened.
	 */
	public User getUser() {
		return new User();
	}

}
