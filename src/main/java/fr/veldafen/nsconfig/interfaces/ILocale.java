/*
 * Declares an interface with no methods or constants.
 */
package fr.veldafen.nsconfig.interfaces;

public interface ILocale {

}
