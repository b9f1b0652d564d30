/*
 * Separates user principals from role principals; AuthenticationService calls setParameters once,
 * right after reflective creation and before either test.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsConfigException;
import fr.veldafen.nsconfig.interfaces.IParameters;

import java.security.Principal;

public interface IPrincipalMapper {

	public void setParameters(IParameters parameters) throws NsConfigException;

	public boolean isUserPrincipal(Principal principal);

	public boolean isRolePrincipal(Principal principal);

}
