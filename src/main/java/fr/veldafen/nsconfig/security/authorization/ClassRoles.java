package fr.veldafen.nsconfig.security.authorization;

/**
 * Roles allowed on a class.
 */
public class ClassRoles {

}
