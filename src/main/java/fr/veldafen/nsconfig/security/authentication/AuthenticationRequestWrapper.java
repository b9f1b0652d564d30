/*
 * Wraps a servlet request so that remote user, principal and role checks come from the User stored
 * in the current NsSecurityContext. When no User has been stored, it falls back to the container's
 * own answers.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.security.manager.NsSecurityContextFactory;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class AuthenticationRequestWrapper extends HttpServletRequestWrapper {

	public AuthenticationRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	private User getUser() {
		return NsSecurityContextFactory.getNsSecurityContext().getUser();
	}

	public String getRemoteUser() {
		User user = getUser();
		if (user == null) 
			return super.getRemoteUser();
		else
			return user.getRemoteUser();
	}

	public Principal getUserPrincipal() {
		User user = getUser();
		if (user == null) 
			return super.getUserPrincipal();
		else
			return user.getUserPrincipal();
	}

	public boolean isUserInRole(String roleName) {
		User user = getUser();
		// Here getUserPrincipal re-reads the context and, still finding no User, asks the wrapped
		// request, so '?' matches only when the container knows no principal either.
		if (user == null) {
			// User is not authenticated. 
			if (roleName.equals("?") && (getUserPrincipal() == null))
				return true;
			// Allow all authenticated or not authenticated user
			if (roleName.equals("*"))
				return true;
			return super.isUserInRole(roleName);
		}
		else
			return user.isUserInRole(roleName);
	}

}
