package fr.veldafen.nsconfig.security.manager;

import fr.veldafen.nsconfig.security.authentication.User;

/**
 * Holds the logged-in user; null while nobody has logged in.
 */
public class NsSecurityContext {

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
