package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.interfaces.IParameters;

/**
 * This is the type AuthenticationService accepts. AuthenticationConfig implements it and the
 * same-named interface in the interfaces package.
 */
public interface IAuthenticationConfig {

	public String getLoginModule();

	public String getPrincipalMapper();

	public IParameters getPrincipalMapperParameters();

}
