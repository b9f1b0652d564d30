package fr.veldafen.nsconfig.interfaces;

/**
 * Has no relation to the same-named interface in the authentication package, so an instance of one
 * cannot be passed as the other.
 */
public interface IAuthenticationConfig {

	public String getLoginModule();

	public String getPrincipalMapper();

	public IParameters getPrincipalMapperParameters();

}
