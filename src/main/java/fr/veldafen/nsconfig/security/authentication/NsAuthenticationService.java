/*
 * Wraps AuthenticationService. It stores the User from each successful login in the current
 * NsSecurityContext and turns JAAS LoginException into NsLoginException. setConfig must be called
 * before authenticate; getUser reads back whatever the context holds.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsConfigException;
import fr.veldafen.nsconfig.security.manager.NsSecurityContextFactory;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public class NsAuthenticationService {

	private AuthenticationService authService = new AuthenticationService();

	public void setConfig(IAuthenticationConfig config) throws NsConfigException 
	{
		authService.setConfig(config);
	}

	/**
	 * Storing the User in the context is what lets AuthenticationRequestWrapper and getUser see
	 * the logged-in user afterwards.
	 */
	private void userAuthentified(User user) {
		NsSecurityContextFactory.getNsSecurityContext().setUser(user);
	}

	public void authenticate(String username, String password) throws NsLoginException {
		try {
			User user = authService.authenticate(username, password);
			userAuthentified(user);
		}
		catch (LoginException e) {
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
	 * Returns the security context's user, or a new User with no principal and no roles while
	 * nobody has logged in.
	 */
	public User getUser() {
		User user = NsSecurityContextFactory.getNsSecurityContext().getUser();
		return user == null ? new User() : user;
	}

}
