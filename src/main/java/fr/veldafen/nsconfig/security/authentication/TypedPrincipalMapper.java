package fr.veldafen.nsconfig.security.authentication;

import com.tagish.auth.TypedPrincipal;

import fr.veldafen.nsconfig.interfaces.IParameters;

import java.security.Principal;

/**
 * Classifies principals by TypedPrincipal type code; any other principal type matches neither
 * category.
 */
public class TypedPrincipalMapper implements IPrincipalMapper {

	/**
	 * Needs no parameters and ignores any that are supplied.
	 */
	public void setParameters(IParameters parameters) {
	}

	public boolean isUserPrincipal(Principal principal) {
		if (principal instanceof TypedPrincipal) {
			TypedPrincipal typedPrincipal = (TypedPrincipal) principal;
			// Only type code 1 counts as a user here; roles are checked against code 3 below.
			return typedPrincipal.getType() == 1;
		}
		return false;
	}

	public boolean isRolePrincipal(Principal principal) {
		if (principal instanceof TypedPrincipal) {
			TypedPrincipal typedPrincipal = (TypedPrincipal) principal;
			return typedPrincipal.getType() == 3;
		}
		return false;
	}

}
