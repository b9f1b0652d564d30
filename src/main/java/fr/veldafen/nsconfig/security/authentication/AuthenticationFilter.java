/*
 * Declares a class with no members beyond its default constructor.
 */
package fr.veldafen.nsconfig.security.authentication;

public class AuthenticationFilter {

}
