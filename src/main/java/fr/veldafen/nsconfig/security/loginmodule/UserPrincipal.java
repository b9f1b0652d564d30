package fr.veldafen.nsconfig.security.loginmodule;

import java.security.Principal;

/**
 * A user, the default user principal class of ClassPrincipalMapper.
 */
public class UserPrincipal implements Principal {

	private String name;

	public UserPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
