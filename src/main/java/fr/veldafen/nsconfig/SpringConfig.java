package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfigSpring;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Specific configuration information layer for Spring.
 */
@NsCopyright
class SpringConfig implements IConfigSpring, Serializable
{
    /** Get Log instance for this class */
    private static final Log logger = LogFactory.getLog(SpringConfig.class);

    /** The Spring Context currently used */
    private ApplicationContext _springContext = null;
    
    /** Spring application context load state */
    private boolean _springContextLoaded = false;

    
    /**
     * Constructor.
     * @param context The Spring Application Context to use
     */
    public SpringConfig(Object context)
    {
    	// Any argument that is not an ApplicationContext, including null, leaves this object
    	// unloaded. Every bean query then logs an error and returns null or false.
    	setApplicationContext(context);
    }
    
    /**
     * Checks if spring context is loaded
     * @return True if context is loaded, false otherwise
     */
    private boolean isContextLoaded()
    {
    	// Guards every bean query. The error is logged again on each call while no context is
    	// loaded.
    	if ( ! _springContextLoaded )
    	{
    		logger.error("Spring's context not loaded. Check the configuration files.");
    		return false;
    	}
    	
    	return true;
    }

	/**
	 * Get a Spring bean instance
	 * @param beanName The name of bean to retrieve
	 * @return The bean instance
	 */
	public Object getSpringBean(String beanName)
	{
		// Context loaded ?
		if ( ! isContextLoaded() ) 
			return null;
		
		// containsBean is checked first so an unknown name gives null with a warning, rather than
		// the NoSuchBeanDefinitionException that getBean raises.
		if(getApplicationContext().containsBean(beanName))
		{
			return getApplicationContext().getBean(beanName);
		}
		else
		{
			logger.warn("No bean named '" + beanName + "' is defined.");
			return null;
		}
	}

	/**
	 * Get a Spring bean instances that has requested type
	 * @param beanClass The class of beans we want
	 * @return The bean instances array
	 */
    @SuppressWarnings("rawtypes")
	public Object[] getSpringBeansOfType(Class<?> beanClass)
	{
		// Context loaded ?
		if ( ! isContextLoaded() ) 
			return null;
		
	    Map beansMap = getApplicationContext().getBeansOfType(beanClass);
	    // An empty result becomes null, so callers test for null rather than for an empty array.
	    if ( beansMap == null || beansMap.isEmpty() ) return null;
	    
	    return beansMap.values().toArray();
	}

	/**
	 * Checks if spring bean exists
	 * @return True if bean exists, false otherwise
	 */
	public boolean containsSpringBean(String beanName)
	{
		// Context loaded ?
		if ( ! isContextLoaded() ) 
			return false;
		
		return getApplicationContext().containsBean(beanName);
	}

	/**
	 * Checks if spring bean as singleton scope
	 * @return True if bean as singleton scope, false otherwise
	 */
	public boolean isSpringBeanSingleton(String beanName)
	{
		// Context loaded ?
		if ( ! isContextLoaded() ) 
			return false;
		
		// Spring throws NoSuchBeanDefinitionException here for an unknown name, because there is
		// no containsBean check.
		return getApplicationContext().isSingleton(beanName);
	}

	/**
	 * Checks if spring bean as prototype scope
	 * @return True if bean as prototype scope, false otherwise
	 */
	public boolean isSpringBeanPrototype(String beanName)
	{
		// Context loaded ?
		if ( ! isContextLoaded() ) 
			return false;
		
		// Unknown names throw NoSuchBeanDefinitionException, as in isSpringBeanSingleton.
		return getApplicationContext().isPrototype(beanName);
	}

	/**
	 * Checks if spring bean exists
	 * @return True if bean exists, false otherwise
	 */
    @SuppressWarnings("rawtypes")
	public boolean containsSpringBeanOfType(Class<?> beanClass)
	{
		// Context loaded ?
		if ( ! isContextLoaded() ) 
			return false;
		
	    Map beans = getApplicationContext().getBeansOfType(beanClass);
	    return (beans != null && ! beans.isEmpty());
	}

	/**
	 * This method is only useful for a servlet context
	 */
	public Object getSpringBean(String beanName, Object servletContext)
	{
	    // servletContext is ignored. The lookup always goes through the stored context.
	    return getSpringBean(beanName);
	}
	
	/**
	 * Set the ApplicationContext that this object runs in.
	 * Normally this call will be used to initialize the object.
	 */
	public void setApplicationContext(Object context)
	{
		// A non-context argument clears the loaded flag but keeps any earlier _springContext,
		// which getApplicationContext still returns.
		if (context instanceof ApplicationContext) 
		{
			_springContext = (ApplicationContext)context;
			_springContextLoaded = true;
		}
		else
			_springContextLoaded = false;
	}
	
	/**
	 * Get the ApplicationContext to use
	 * @return ApplicationContext instance 
	 */
	public ApplicationContext getApplicationContext()
	{
		return _springContext;
	}
	
	/**
	 * Initialize all references annotated injections on a given target
	 * @param target Object target to init
	 */
	public void processInjectionBasedOnCurrentContext(Object target)
	{
		// Spring resolves the current web application context itself, not _springContext, so this
		// call does not depend on the loaded flag.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(target);
	}

}
