/*
 * Classifies principals by TypedPrincipal's type code: USER marks the user principal and GROUP
 * marks roles. Principals of any other class match neither. The mapper takes no parameters, so
 * setParameters ignores its input.
 */
package fr.veldafen.nsconfig.security.authentication;

import com.tagish.auth.TypedPrincipal;

import fr.veldafen.nsconfig.interfaces.IParameters;

import java.security.Principal;

public class TypedPrincipalMapper implements IPrincipalMapper {

	public void setParameters(IParameters parameters) {
	}

	public boolean isUserPrincipal(Principal principal) {
		if (principal instanceof TypedPrincipal) {
			TypedPrincipal typedPrincipal = (TypedPrincipal) principal;
			// Only USER counts as a user here; roles are checked against GROUP below.
			return typedPrincipal.getType() == TypedPrincipal.USER;
		}
		return false;
	}

	public boolean isRolePrincipal(Principal principal) {
		if (principal instanceof TypedPrincipal) {
			TypedPrincipal typedPrincipal = (TypedPrincipal) principal;
			return typedPrincipal.getType() == TypedPrincipal.GROUP;
		}
		return false;
	}

}
