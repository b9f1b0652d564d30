package fr.veldafen.nsconfig.interfaces;

import java.util.Enumeration;

public interface IParameters {

	public String getStringDef(String key, String defaultValue);

	public Boolean getBooleanDef(String key, Boolean defaultValue);

	/**
	 * Returns a primitive, so a missing value can only show up as the supplied default.
	 */
	public int getIntDef(String key, int def);

	public Enumeration<String> getParametersKeys();
	
	public void setParameter(String name, String value);
	
	/**
	 * Sets a validator for the given parameter.
	 * 
	 * @param key the parameter.
	 * @param validator the validator to set.
	 */
	public void setParameterValidator(String key, IParameterValidator validator);

	public void removeAll();

}
