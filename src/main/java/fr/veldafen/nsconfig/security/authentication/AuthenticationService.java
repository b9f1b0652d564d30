/*
 * Runs a JAAS login and turns the resulting Subject into a User. setConfig must be called first:
 * it keeps the config and loads the principal mapper named there. authenticate then logs in under
 * the configured module name and asks that mapper which principals are the user and which are
 * roles. Each call builds its own LoginContext.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsConfigException;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthenticationService {

	private static final Log logger = LogFactory.getLog(AuthenticationService.class);
	
	private IAuthenticationConfig config;
	private IPrincipalMapper principalMapper;

	public void setConfig(IAuthenticationConfig config) throws NsConfigException {
		this.config = config;
		String mapperFQName = config.getPrincipalMapper();
		try {
			// The mapper is loaded by reflection, so its class needs a public no-argument
			// constructor. Any failure here, including a failed cast or a setParameters error,
			// becomes one NsConfigException naming the class.
			Class classMapper = Class.forName(mapperFQName);
			principalMapper = (IPrincipalMapper) classMapper.newInstance();
			principalMapper.setParameters(config.getPrincipalMapperParameters());
		}
		catch (Exception e) {
			throw new NsConfigException("Cannot instantiate principal mapper " + mapperFQName);
		}
	}

	public User authenticate(String username, String password) throws LoginException {
		return authenticate(new PasswordCallbackHandler(username, password));
	}

	public User authenticate(CallbackHandler callbackHandler) throws LoginException {
		LoginContext loginContext = null;
		String loginModule = config.getLoginModule();
		try {
			// Construction can fail, for example when the JAAS configuration offers no entry for
			// this name; the exception is logged at debug level and rethrown as is.
			loginContext = new LoginContext(loginModule, callbackHandler);
		}
		catch (LoginException e) {
			logger.debug(e.getMessage());
			throw e;
		}
		// login throws LoginException when authentication fails, so a User is built only after
		// success.
		loginContext.login();
		Subject subject = loginContext.getSubject();
		// If no principal satisfies the mapper, the User gets a null principal but keeps any roles
		// found.
		Principal userPrincipal = getUserPrincipal(subject);
		Principal[] roles = getRoles(subject);
		return new User(subject, userPrincipal, roles);
	}

	/**
	 * Extract the user principal from the subject
	 */
	private Principal getUserPrincipal(Subject subject) {
		// Returns the first accepted principal, so with several candidates the choice follows the
		// iteration order of the subject's principal set.
		Iterator principals = subject.getPrincipals().iterator();
		while (principals.hasNext()) {
			Principal principal = (Principal) principals.next();
			if (principalMapper.isUserPrincipal(principal))
				return principal;
		}
		return null;
	}

	/**
	 * Extract the user roles from the subject
	 */
	private Principal[] getRoles(Subject subject) {
		List roles = new ArrayList();
		Iterator principals = subject.getPrincipals().iterator();
		while (principals.hasNext()) {
			Principal principal = (Principal) principals.next();
			if (principalMapper.isRolePrincipal(principal))
				roles.add(principal);
		}
		return (Principal[]) roles.toArray(new Principal[0]);
	}

}
