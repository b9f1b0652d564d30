/*
 * Implements the Spring bean contract with no Spring context behind it: every bean query returns
 * null or false, injection does nothing, and the context getter returns null. The loaded flag
 * starts false and setApplicationContext only writes false to it, so each guard in the lookup
 * methods takes its early return.
 */
package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfigSpring;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation de IConfigSpring sans contexte Spring.
 * 
 * <br>
 * <b>Description:</b>
 * <p>
 * NsConfig<br>
 * </p>
 * 
 */
@NsCopyright
class NoSpringConfig implements IConfigSpring, Serializable
{
    // Systeme de logging
    private static final Log logger = LogFactory.getLog( NoSpringConfig.class );

    /**
     * True -> SpringContext chargé
     */
    private boolean _springContextLoaded = false;
    
    public NoSpringConfig()
    {
        }
       
    /**
     * Only setApplicationContext writes the flag, and it always writes false, so this returns
     * false for the life of the instance.
     */
    private boolean isContextLoaded()
    {
        return _springContextLoaded;
    }
    
    @Override
    public Object getSpringBean(String beanName)
    {
        if ( ! isContextLoaded() ) return null;
            logger.warn( "No bean named '" + beanName + "' is defined." );
            return null;
    }
    
    @Override
    public Object[] getSpringBeansOfType( Class<?> beanClass )
    {
        if ( ! isContextLoaded() ) return null;
        return null;
    }
    
    @Override
    public boolean containsSpringBean(String beanName )
    {
        if ( ! isContextLoaded() ) return false;
        return false;
    }
    @Override
    public boolean isSpringBeanSingleton(String beanName)
    {
        if ( ! isContextLoaded() ) return false;
        return false;
    }
    @Override
    public boolean isSpringBeanPrototype(String beanName)
    {
        if ( ! isContextLoaded() ) return false;
        return false;
    }
    
    @Override
    public boolean containsSpringBeanOfType( Class<?> beanClass )
    {
        if ( ! isContextLoaded() ) return false;
        return false;
    }
    
    /**
     * The servlet context argument is ignored; the call goes to the one-argument form, so the
     * result is null as well.
     */
    @Override
    public Object getSpringBean(String beanName, Object servletContext)
    {
        return getSpringBean(beanName);
    }

    /**
     * Any context passed in, null included, is dropped rather than stored, and the instance stays
     * marked as not loaded.
     */
    @Override
    public void setApplicationContext(Object context)
    {
        // NoSpringConfig n'utilise pas le context
        _springContextLoaded = false;
    }
    
    @Override
    public void processInjectionBasedOnCurrentContext(Object target)
    {
        // NoSpringConfig n'utilise pas le context
    }

    @Override
    public Object getApplicationContext() {
        // NoSpringConfig n'utilise pas le context
        return null;
    }
}
