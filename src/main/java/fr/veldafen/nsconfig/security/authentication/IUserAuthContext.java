/*
 * Declares the identity queries User answers: role membership, remote user name and principal.
 */
package fr.veldafen.nsconfig.security.authentication;

import java.security.Principal;

public interface IUserAuthContext {

	public boolean isUserInRole(String roleName);

	public String getRemoteUser();

	public Principal getUserPrincipal();

}
