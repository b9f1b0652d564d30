package fr.veldafen.nsconfig.security.authorization;

/**
 * Roles allowed on a method of a class.
 */
public class PageRoles {

}
