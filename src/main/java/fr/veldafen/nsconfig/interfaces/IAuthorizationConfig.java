/*
 * Declares role lookups keyed by class name, by class and method name, and by those plus a control
 * name.
 */
package fr.veldafen.nsconfig.interfaces;

import fr.veldafen.nsconfig.security.authorization.ClassRoles;
import fr.veldafen.nsconfig.security.authorization.ControlRoles;
import fr.veldafen.nsconfig.security.authorization.PageRoles;

public interface IAuthorizationConfig {

	public ClassRoles getClassRoles(String className);

	public PageRoles getPageRoles(String className, String methodName);

	public ControlRoles getControlRoles(String className, String methodName, String nsControlName);
}
