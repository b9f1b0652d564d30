package fr.veldafen.nsconfig.interfaces;

/**
 * Declares the same methods as the same-named interface in the authentication package;
 * AuthenticationConfig implements both.
 */
public interface IAuthenticationConfig {

	public String getLoginModule();

	public String getPrincipalMapper();

	public IParameters getPrincipalMapperParameters();

}
