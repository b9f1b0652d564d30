package fr.veldafen.nsconfig.security.authorization;

/**
 * Roles allowed on a control used by a method.
 */
public class ControlRoles {

}
