/*
 * Holds an identity: the JAAS Subject, the user principal, and role names copied from role
 * principals and sorted for binary search. The no-argument constructor gives an anonymous user
 * with no principal and no roles, for whom '?' and '*' still match.
 */
package fr.veldafen.nsconfig.security.authentication;

import java.security.Principal;
import java.util.Arrays;

import javax.security.auth.Subject;

public class User implements IUserAuthContext {

	private Subject subject;
	private Principal userPrincipal;
	/**
	 * Starts empty, so a User built without arguments answers role checks without a null array.
	 */
	protected String[] roles = new String[0];
	
	/**
	 * Default constructor.
	 */
	public User() {
	}
	
	/**
	 * Constructor.
	 * 
	 * @param userPrincipal user principal
	 * @param rolePrincipals roles user belongs to
	 */
	public User(Subject subject, Principal userPrincipal, Principal[] rolePrincipals) {
		
		this.subject = subject;
		
		this.userPrincipal = userPrincipal;
		
		// rolePrincipals must not be null; an empty array yields no roles.
		this.roles = new String[rolePrincipals.length];
		for (int i = 0; i < rolePrincipals.length; i++) {
			this.roles[i] = rolePrincipals[i].getName();
		}
		Arrays.sort(this.roles);
	}

	/**
	 * @see fr.veldafen.nsconfig.security.authentication.IUserAuthContext#isUserInRole(java.lang.String)
	 */
	public boolean isUserInRole(String roleName) {
		if (roleName.equals("?") && userPrincipal == null)
			// User is not authenticated. 
			return true;
		if (roleName.equals("*"))
			// Allow all authenticated or not authenticated user
			return true;
		// With roles {admin, staff}, "staff" is found at index 1, while "guest" returns a negative
		// insertion point and so gives false.
		return Arrays.binarySearch(roles, roleName) >= 0;
	}

	/**
	 * @see fr.veldafen.nsconfig.security.authentication.IUserAuthContext#getRemoteUser()
	 */
	public String getRemoteUser() {
		if (userPrincipal == null)
			return null;
		else
			return userPrincipal.getName();
	}

	public String[] getRoles() {
		return roles;
	}

	public Subject getSubject() {
		return subject;
	}

	/**
	 * @see fr.veldafen.nsconfig.security.authentication.IUserAuthContext#getUserPrincipal()
	 */
	public Principal getUserPrincipal() {
		return userPrincipal;
	}

}
