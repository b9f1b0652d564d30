/*
 * Classifies principals by runtime class. setParameters reads comma-separated class names from
 * userClassNames and roleClassNames, defaulting to UserPrincipal and RolePrincipal, and loads each
 * class. The two match methods then accept a principal that is an instance of any listed class,
 * subclasses included. setParameters, or both setters, must run before either match method, since
 * the arrays start null.
 */
package fr.veldafen.nsconfig.security.authentication;

import fr.veldafen.nsconfig.NsConfigException;
import fr.veldafen.nsconfig.interfaces.IParameters;
import fr.veldafen.nsconfig.security.loginmodule.RolePrincipal;
import fr.veldafen.nsconfig.security.loginmodule.UserPrincipal;

import java.security.Principal;

import org.apache.commons.lang.StringUtils;

public class ClassPrincipalMapper implements IPrincipalMapper {

	private Class[] userPrincipalClasses;
	private Class[] rolePrincipalClasses;

	public void setParameters(IParameters parameters) throws NsConfigException {
		// Passing null as the default lets a missing key be detected and replaced by the built-in
		// principal class.
		String userClassNames = parameters.getStringDef("userClassNames", null);
		String roleClassNames = parameters.getStringDef("roleClassNames", null);
		try {
			if (userClassNames == null) 
				setUserClassNames(UserPrincipal.class.getName());
			else
				setUserClassNames(userClassNames);
			if (roleClassNames == null) 
				setRoleClassNames(RolePrincipal.class.getName());
			else
				setRoleClassNames(roleClassNames);
		}
		catch (ClassNotFoundException e) {
			// A class that cannot be loaded aborts configuration, but if the user classes loaded
			// first, that array has already been replaced.
			throw new NsConfigException(e);
		}
	}

	public void setUserClassNames(String userClassNames) throws ClassNotFoundException {
		// Adjacent commas count as one separator, and each name is trimmed before loading, so
		// "p.A, p.B" loads the two classes p.A and p.B.
		String[] userPrincipalClassesNames = StringUtils.split(userClassNames, ',');
		userPrincipalClasses = new Class[userPrincipalClassesNames.length];
		for (int i = 0; i < userPrincipalClassesNames.length; i++) {
			userPrincipalClassesNames[i] = userPrincipalClassesNames[i].trim();
			userPrincipalClasses[i] = Class.forName(userPrincipalClassesNames[i]);
		}
	}

	public void setRoleClassNames(String roleClassNames) throws ClassNotFoundException {
		String[] rolePrincipalClassesNames = StringUtils.split(roleClassNames, ',');
		rolePrincipalClasses = new Class[rolePrincipalClassesNames.length];
		for (int i = 0; i < rolePrincipalClassesNames.length; i++) {
			rolePrincipalClassesNames[i] = rolePrincipalClassesNames[i].trim();
			rolePrincipalClasses[i] = Class.forName(rolePrincipalClassesNames[i]);
		}
	}

	public boolean isUserPrincipal(Principal principal) {
		for (int i = 0; i < userPrincipalClasses.length; i++) {
			Class userPrincipalClass = userPrincipalClasses[i];
			// isInstance accepts subclasses and returns false for null, so a null principal is
			// never classified as a user.
			if (userPrincipalClass.isInstance(principal))
				return true;
		}
		return false;
	}

	public boolean isRolePrincipal(Principal principal) {
		for (int i = 0; i < rolePrincipalClasses.length; i++) {
			Class rolePrincipalClass = rolePrincipalClasses[i];
			// Same instance test as for user principals, applied to the role class list.
			if (rolePrincipalClass.isInstance(principal))
				return true;
		}
		return false;
	}

}
