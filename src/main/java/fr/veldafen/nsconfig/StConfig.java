/*
 * Serves configuration for a run without a servlet container, reading parameters from a web.xml it
 * locates itself and forwarding typed lookups to the shared NsParameters tables. The instance, the
 * parameter object and the Spring layer live in static fields, so the StConfig constructed most
 * recently is the one getConfig returns. Call init before reading values; init clears and refills
 * the parameters, so validators must be attached afterwards. Spring lookups go to a NoSpringConfig
 * until setApplicationContext swaps in a SpringConfig.
 */
package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfig;
import fr.veldafen.nsconfig.interfaces.IConfigSpring;
import fr.veldafen.nsconfig.interfaces.IParameterValidator;
import fr.veldafen.nsconfig.interfaces.IParameters;
import fr.veldafen.nsconfig.util.NsPathUtil;
import fr.veldafen.nsconfig.util.NsXmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@NsCopyright
class StConfig implements IConfig, Serializable
{
    /** Get Log instance for this class */
    private static final Log logger = LogFactory.getLog(StConfig.class);

    /** The parameters. */
    private static IParameters nsParameters;
    
    private static StConfig _StConfig = null;
    private static IConfigSpring _springConfig = null;

    /**
     * Each construction overwrites the shared instance and the Spring layer, discarding any
     * application context set earlier.
     */
    public StConfig()
    {
    	_StConfig = this;
        nsParameters = new NsParameters();
    	_springConfig = new NoSpringConfig();
    }
    
    public String getName()
    {
        // On est en mode SWT. Il n'y a pas de servlet !!! On n'est evidemment 
        // pas dans un serveur J2EE. Donc pas de ServletConfig. Donc pas de nom !
        logger.debug("No servlet for SWT mode");
        return "No Name";
    }
    public IParameters getParameters()
    {
        return nsParameters;
    }

    private void initSpringFactory()
    {
        String sXmlContextFilePaths = getStringDef("contextConfigLocation",     //$NON-NLS-1$
                "WEB-INF/applicationContext.xml"); //$NON-NLS-1$
        // Paths are split on commas without trimming, so "a.xml, b.xml" yields " b.xml" as the
        // second entry.
        String[] paths = sXmlContextFilePaths.split(",");
        for ( int c = 0; c < paths.length; c++ )
        {
            getRealPath(paths[c]);
        }
    }
    
    public void init(InputStream is)
    {
        // The stream is read in full first; only then are the old parameters and their validators
        // cleared, and each name read is added back with the default validator.
        Map<String, String> paramsValues = NsXmlUtil.readAllParameters(is);

        // vider la table des parametres
        getConfig().getParameters().removeAll();
        Set<String> params = paramsValues.keySet();
        Iterator<String> it = params.iterator();
        while (it.hasNext())
        {
            String param = it.next();
            getConfig().setParameter(param, paramsValues.get(param));
        }
    }

    public void init()
    {
        try
        {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The classpath copy is tried first; the file is resolved against the working
            // directory only if that copy is absent.
            InputStream is = cl.getResourceAsStream("WEB-INF/web.xml");
            if (is == null)
            {
                // On ne l'a pas trouve ...
                // Il ne nous reste plus qu'a trouver le chemin d'acces au web.xml
                String fullPath = getRealPath("/WEB-INF/web.xml");
                // Without a path, init returns and the parameters are left untouched.
                if(fullPath == null)
                {
                	logger.warn("Can't find the web.xml file. ");
                	return;
                }
                
                if (logger.isDebugEnabled()) logger.debug("RealPath found : " + fullPath);
                is = new FileInputStream(fullPath);
            }
            // On va lire le fichier web.xml
            try
            {
                // The finally block closes the stream whether or not parsing succeeds.
                init(is);
            }
            finally
            {
                // A failure to close changes nothing.
                try
                {
                    is.close();
                }catch(IOException ioe)
                {
                    // On n'en tient pas compte
                }
            }
        }catch(FileNotFoundException fnfe)
        {
        	// A resolved path that doesn't exist ends here; like the other misses, it leaves the
        	// current parameters in place.
        	logger.error("Can't find the web.xml file. ", new NsConfigException("Can't find the web.xml file. ",fnfe));
        }
    }
    
    /**
     * Does nothing: there is no servlet in this mode.
     * @param servlet
     */
    public void init(Object servlet)
    {
    }
    
    private void setParameter(String parameter, String value)
    {
        getParameters().setParameter(parameter, value);
    }
    
    public Boolean getBooleanDef(String parameter, Boolean def)
    {
    	return getParameters().getBooleanDef(parameter, def);
    }
   
    /**
     * The defaults are false, null and 0, so getBoolean and getInt can't tell an absent name from
     * a stored "0".
     */
    public Boolean getBoolean(String parameter)
    {
        return getBooleanDef(parameter, false);
    }
   
    public String getStringDef(String parameter, String def)
    {
        return getParameters().getStringDef(parameter, def);
    }
    
    public String getString(String parameter)
    {
        return getStringDef(parameter, null);
    }
    

    public void setParameterValidator(String parameter, IParameterValidator validator)
    {
        getParameters().setParameterValidator(parameter, validator);
    }

    public int getIntDef(String parameter, int def)
    {
        return getParameters().getIntDef(parameter, def);
    }
    
    public int getInt(String parameter)
    {
        return getIntDef(parameter, 0);
    }
    
    /**
     * @return the shared configuration instance
     */  
    public static StConfig getConfig()
    {
        // Creates an instance only when none exists yet; otherwise it returns the one constructed
        // last, by any caller.
        if(_StConfig == null)
        {
            _StConfig = new StConfig();
            nsParameters = new NsParameters();
        }
        
        return _StConfig;
    }
  
    public String getRealPath(String path)
    { 
        // A null or blank path gives the working directory with slashes, so C:\app becomes C:/app;
        // any other path has its backslashes turned into slashes and is resolved from "." by
        // NsPathUtil.
        if (path == null || "".equals(path.trim()))
        {
            File f = new File("");
            return f.getAbsolutePath().replace("\\", "/");
        }
        else
        {
            return NsPathUtil.getFullPath(".", path.replace("\\", "/"));
        }
    }
	
    public Enumeration<String> getInitParameterNames()
    {
        // The names come from the shared table, so they reflect the last init or setParameter made
        // through any instance.
        return nsParameters.getParametersKeys();
    }

	public Object getSpringBean(String beanName)
	{
		return _springConfig.getSpringBean(beanName);
	}

	public boolean containsSpringBean(String beanName)
	{
		return _springConfig.containsSpringBean(beanName);
	}

	public boolean isSpringBeanSingleton(String beanName)
	{
		return _springConfig.isSpringBeanSingleton(beanName);
	}

	public boolean isSpringBeanPrototype(String beanName)
	{
		return _springConfig.isSpringBeanPrototype(beanName);
	}

	public boolean containsSpringBeanOfType(Class<?> beanClass)
	{
		return _springConfig.containsSpringBeanOfType(beanClass);
	}

	public Object[] getSpringBeansOfType(Class<?> beanClass)
	{
		return _springConfig.getSpringBeansOfType(beanClass);
	}
	
	public Object getSpringBean(String beanName, Object servletContext)
	{
		return _springConfig.getSpringBean(beanName, servletContext);
	}
	
	/**
	 * No servlet exists in this mode, so the request and the response are always null.
	 */
	public HttpServletRequest getRequest()
	{
	    return null;
	}
	
	public HttpServletResponse getResponse()
	{
	    return null;
	}

	public void processInjectionBasedOnCurrentContext(Object target)
	{
		_springConfig.processInjectionBasedOnCurrentContext(target);
	}

	public void setApplicationContext(Object context)
	{
		// SpringConfig marks itself loaded only for an ApplicationContext; any other object makes
		// every bean lookup log an error and answer null or false.
		_springConfig = new SpringConfig(context);
	}
	
	public Object getApplicationContext()
	{
		return _springConfig.getApplicationContext();
	}

}
