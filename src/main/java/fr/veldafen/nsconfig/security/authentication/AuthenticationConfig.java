/*
 * Holds the settings AuthenticationService.setConfig reads: the JAAS login configuration name, the
 * principal mapper class name, and the parameters handed to that mapper. Setters and
 * addPrincipalMapperParameter fill it before it is passed on.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsParameters;
import fr.veldafen.nsconfig.interfaces.IParameters;

/**
 * Implements both same-named interfaces, so it can be handed to AuthenticationService.setConfig.
 */
public class AuthenticationConfig implements fr.veldafen.nsconfig.interfaces.IAuthenticationConfig, IAuthenticationConfig {

	private String loginModule;
	private String principalMapper;
	private IParameters principalMapperParameters = new NsParameters();

	public String getLoginModule() {
		return loginModule;
	}

	public void setLoginModule(String loginModule) {
		this.loginModule = loginModule;
	}

	public String getPrincipalMapper() {
		// With no mapper set, it falls back to ClassPrincipalMapper and stores that name, so this
		// getter never returns null to setConfig.
		if (principalMapper == null) {
			principalMapper = ClassPrincipalMapper.class.getName();
		}
		return principalMapper;
	}

	public void setPrincipalMapper(String principalMapper) {
		this.principalMapper = principalMapper;
	}

	public void addPrincipalMapperParameter(String name, String value) {
		principalMapperParameters.setParameter(name, value);
	}

	public IParameters getPrincipalMapperParameters() {
		return principalMapperParameters;
	}

}
