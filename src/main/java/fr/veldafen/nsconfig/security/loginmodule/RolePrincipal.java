package fr.veldafen.nsconfig.security.loginmodule;

import java.security.Principal;

/**
 * A role, the default role principal class of ClassPrincipalMapper.
 */
public class RolePrincipal implements Principal {

	private String name;

	public RolePrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
