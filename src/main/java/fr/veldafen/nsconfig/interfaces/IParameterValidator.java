package fr.veldafen.nsconfig.interfaces;

/**
 * An interface used to validate the value of a parameter.
 */
public interface IParameterValidator {
	/**
	 * Receives the value as a string; returning false marks that value invalid.
	 */
	boolean isParameterValid(String value);
}
