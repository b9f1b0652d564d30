/*
 * Keeps named string settings in two tables that every instance shares, because both are static:
 * one maps each name to its value, the other maps it to the validator used when the value is read
 * as a string. setParameter fills both tables, and setParameterValidator can then replace the
 * validator of a name already present. The typed getters parse the stored text and fall back to
 * the caller's default when the name is absent or the text can't be used. removeAll empties both
 * tables together so no validator outlives its value.
 */
package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IParameterValidator;
import fr.veldafen.nsconfig.interfaces.IParameters;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * A parameter is a name/value couple. The class manage a repository for IConfig parameters. 
 * It is possible to validate a parameters value with a parameter validator.
 *
 */

@NsCopyright
public class NsParameters implements IParameters, Serializable
{
	private static final Log logger = LogFactory.getLog(NsParameters.class);
	
	/**
	 * Identifiant de version, par défaut
	 */
	private static final long serialVersionUID = 7078193381164726963L;
	
	
	// ---------------------------------------------------------------------
	// PROPRIETES
	// ---------------------------------------------------------------------
	private static Hashtable<String,String> parameters = new Hashtable<String,String>();
	/**
	 * Holds an entry only for names that also have a value; Hashtable rejects null keys and
	 * values, so a null name or value makes put throw NullPointerException.
	 */
	private static Hashtable<String,IParameterValidator> validators = new Hashtable<String,IParameterValidator>();

	// ---------------------------------------------------------------------
	// CONSTRUCTEUR
	// ---------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public NsParameters()
	{
		super();
	}
	
	// ---------------------------------------------------------------------
	// METHODE D'ACCES
	// ---------------------------------------------------------------------
		
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#getParametersKeys()
	 */
	@Override
	public Enumeration<String> getParametersKeys()
	{
		return parameters.keys();
	}
	
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#setParameter(java.lang.String, java.lang.String)
	 */
	@Override
	public void setParameter(java.lang.String parameter, java.lang.String value)
	{
		// The first time a name is stored it gets a fresh NsParameterValidator; setting an
		// existing name again changes only the value, so a validator installed by
		// setParameterValidator survives the update.
		if (parameters.containsKey(parameter))
			parameters.put(parameter, value);
		else
		{
			parameters.put(parameter, value);
			validators.put(parameter, new NsParameterValidator());
		}
	}
	
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#getBooleanDef(java.lang.String, java.lang.Boolean)
	 */
	@Override
	public Boolean getBooleanDef(java.lang.String parameter, Boolean def)
	{
		String sValue = parameters.get(parameter);
		if (sValue != null)
		{
			// Words match case-insensitively, so "No" gives false and "yes" gives true; any other
			// text is read as an integer, so "0" gives false and "-3" gives true.
			if ("FALSE".equalsIgnoreCase(sValue))
				return false;
			else if ("NO".equalsIgnoreCase(sValue))
				return false;
			else if ("TRUE".equalsIgnoreCase(sValue))
				return true;
			else if ("YES".equalsIgnoreCase(sValue))
				return true;
			
			try
			{
				return Integer.parseInt(sValue) != 0;
			}catch (NumberFormatException e)
			{
				// Text such as "maybe" lands here, then carries on past the block to the debug log
				// and returns def.
				new NsConfigException("Can not convert " + sValue + " to a boolean type",e);
			}
		}
		logger.debug("Can't find this parameter : "+parameter);
		
		return def;
	}
	
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#getStringDef(java.lang.String, java.lang.String)
	 */
	@Override
	public java.lang.String getStringDef(java.lang.String parameter, java.lang.String def)
	{
		String sValue = parameters.get(parameter);
		if (sValue != null)
		{
			// Only this getter consults the validator; getBooleanDef and getIntDef parse the raw
			// text without checking it.
			IParameterValidator vd = validators.get(parameter);
			if(vd != null)
			{
				if (vd.isParameterValid(sValue))
					return sValue;
				// A rejected value is not handed out: the default is returned.
				new NsConfigException(sValue+" is not a valid configuration of the parameter "+parameter,new Throwable());
				return def;
			}
			return sValue;
		}
		logger.debug("Can't find this parameter : "+parameter);
		
		return def;
	}
	
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#getIntDef(java.lang.String, int)
	 */
	@Override
	public int getIntDef(java.lang.String parameter, int def)
	{
		String sValue = parameters.get(parameter);
		if (sValue != null)
		{
			try
			{
				return Integer.parseInt(sValue);
			}catch (NumberFormatException e)
			{
				// Text such as "4.2" lands here, and the method then returns def just as it does
				// for a missing name.
				new NsConfigException("Can not convert " + sValue + " Boolean type",e);
			}
		}
		logger.debug("Can't find this parameter : "+parameter);
		
		return def;
	}

	
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#setParameterValidator(java.lang.String, fr.veldafen.nsconfig.interfaces.IParameterValidator)
	 */
	@Override
	public void setParameterValidator(java.lang.String parameter, IParameterValidator validator)
	{
		// A name not yet set is ignored, so setParameter must come first; a later removeAll drops
		// this validator along with the value.
		if(parameters.containsKey(parameter))
			validators.put(parameter, validator);
	}
	
	/* (non-Javadoc)
	 * @see fr.veldafen.nsconfig.interfaces.IParameters#removeAll()
	 */
	@Override
	public void removeAll()
	{
		parameters.clear();
		validators.clear();
	}
}
