package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfig;
import fr.veldafen.nsconfig.interfaces.IParameterValidator;
import fr.veldafen.nsconfig.interfaces.IParameters;
import fr.veldafen.nsconfig.util.NsPathUtil;
import fr.veldafen.nsconfig.util.NsXmlUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Classe d'implementation de IConfig pour le framework Echo2. <br>
 * <br>
 * <p>
 * Les valeurs de parametres sont chargees a par du context web
 * (ServletContext) ou a partir du fichiers web.xml s'il n'y a pas de servlet ni par extension pas de context web Web
 * <br>
 * Dans tout les cas, si une valeur de parametre existe dans le context elle aura la priorite sur la valeur du parametre
 * venant du fichier web.xml
 * </p>
 * 
 * <br>
 * <b>Description:</b>
 * <p>
 * NsConfig<br>
 * </p>
 * 
 */
@NsCopyright
class E2Config implements IConfig, Serializable
{
    private static final Log logger = LogFactory.getLog( E2Config.class );

    /** Gestion des parametres de config */
    private static IParameters nsParameters = null;

    /** Context HTTP */
    private static ServletContext httpContext = null;

    /** Config HTTP */
    private static ServletConfig httpConfig = null;

    /** Nom de la servlet */
    private String servletName = "Unknown servlet";

    /** Context Spring */
    private Object _springContext = null;

    /** Unique instance de la config */
    private static E2Config _E2Config = null;
 
    /**
     * The first instance built becomes the shared one that getConfig() returns. Later instances
     * are not registered, but they share the static parameter store, servlet config and servlet
     * context. servletName and the Spring context stay per instance.
     */
    public E2Config()
    {
        if ( _E2Config == null ) {
            _E2Config = this;
            nsParameters = new NsParameters();
        }
    }

    /**
     * Retourn l'instance courante de la classe avec creation si besoin
     * 
     * @return L'instance de la classe de config
     */
    public static E2Config getConfig()
    {
        // Lazily creates the shared instance. The parameter store is replaced right after
        // construction, so a new singleton always starts with no parameters.
        if ( _E2Config == null ) {
            _E2Config = new E2Config();
            nsParameters = new NsParameters();
        }
        return _E2Config;
    }

    

    /**
     * Name of this instance's servlet. It stays "Unknown servlet" until init(Object) runs on this
     * same instance with a non-null servlet.
     */
    @Override
    public String getName()
    {
        return servletName;
    }

    public IParameters getParameters()
    {
        return nsParameters;
    }

    /**
     * Methode d'initialisation du fichier de configuration web.xml a partir d'un fichier<br>
     * Contient la lecture de la config, la config des logs ...
     */
    public void init()
    {
        // The path is opened as an absolute file-system path. A missing file is only logged, and
        // the current parameters are left as they were. init(InputStream) already closes the
        // stream, so the close below is a second close and has no effect.
        InputStream is = null;
        try {
            is = new FileInputStream( "/WEB-INF/web.xml" );
            init( is );
            try {
                is.close();
            }
            catch ( IOException ex ) {
            }
        }
        catch ( FileNotFoundException e ) {
            logger.error( "Can't find the web.xml file. " );
        }
    }

    /**
     * Methode d'initialisation du fichier de configuration à partir d'un InputStream
     * 
     * @param is
     *            fichier de configuration
     */
    public void init( InputStream is )
    {
        logger.debug( "Init Echo2 Config from named InputStream..." );

        InputStream webxml = is;
        // A null stream falls back to the class-path resource. If that is absent too, the method
        // returns before clearing anything, so the previous parameters survive.
        if ( webxml == null ) {
            webxml = getClass().getClassLoader().getResourceAsStream( "WEB-INF/web.xml" );
            if ( webxml == null ) {
                logger.error( "Error to find and load /WEB-INF/web.xml Stream." );
                logger.debug( "Invalid config path /WEB-INF/web.xml", new Throwable( "Invalid config path /WEB-INF/web.xml" ) );
                return;
            }
        }

        // Suppression des anciennes valeurs
        getConfig().getParameters().removeAll();

        // Old values are cleared before reading, so the file replaces earlier parameters instead
        // of merging with them.
        Map<String, String> paramsValues = NsXmlUtil.readAllParameters( webxml );
        Set<String> params = paramsValues.keySet();
        Iterator<String> it = params.iterator();
        while ( it.hasNext() ) {
            String param = it.next();
            getConfig().setParameter( param, paramsValues.get( param ) );
        }

        try {
            // The stream is always closed here, including one the caller passed in; the caller
            // must not reuse it afterwards.
            webxml.close();
        }
        catch ( IOException e ) {
            logger.error( "Error to close /WEB-INF/web.xml Stream." );
            logger.debug( "Unable to close /WEB-INF/web.xml", new Throwable( "Unable to close /WEB-INF/web.xml" ) );
        }

    }

    /**
     * Methode d'initialisation des parametres de la servlet a partir du context web
     * 
     * @param servlet
     *            servlet associee au projet qui contient le context et la config HTTP
     */
    public void init( Object servlet )
    {
        logger.debug( "init Echo2 Config from Servlet's context..." );

        // The cast runs before the null check. A null argument reaches the check below, while an
        // argument that is not an HttpServlet throws ClassCastException.
        HttpServlet httpServlet = (HttpServlet) servlet;

        logger.debug( "init web context parameters ..." );
        if ( httpServlet == null ) {
            logger.fatal( "Servlet can't be null !" );
            return;
        }
        // The name is stored on this instance; the servlet config and context go to the shared
        // static fields.
        servletName = httpServlet.getServletName();
        getConfig().setHttpConfig( httpServlet.getServletConfig() );
        getConfig().setHttpContext( httpServlet.getServletContext() );

            // Suppression des anciennes valeurs
            getConfig().getParameters().removeAll();
            
            if ( httpContext != null ) {
                Enumeration<?> params = httpContext.getInitParameterNames();
                if ( params != null ) {
                    while ( params.hasMoreElements() ) {
                        String param = (String) params.nextElement();
                        setParameter( param, httpContext.getInitParameter( param ) );
                    }
                }
            }
            // Servlet init parameters are applied after the context ones, so for a name defined in
            // both, the servlet value is written last.
            if ( httpConfig != null ) {
                Enumeration<?> params = httpConfig.getInitParameterNames();
                if ( params != null ) {
                    while ( params.hasMoreElements() ) {
                        String param = (String) params.nextElement();
                        setParameter( param, httpConfig.getInitParameter( param ) );
                    }
                }
            }
    }

    /**
     * Methode de mise a jour d'un parametre
     * 
     * @param parameter
     *            nom du parametre
     * @param value
     *            valeur du parametre
     */
    private void setParameter( String parameter, String value )
    {
        getConfig().getParameters().setParameter( parameter, value );
    }
    @Override
    public void setParameterValidator( String parameter, IParameterValidator validator )
    {
        getConfig().getParameters().setParameterValidator(parameter, validator);
    }
    public void setHttpConfig( ServletConfig httpConfig )
    {
        // Makes sure the shared instance exists; the assignment below writes the static field that
        // every instance shares.
        getConfig();
        E2Config.httpConfig = httpConfig;
    }

    public void setHttpContext( ServletContext httpContext )
    {
        getConfig();
        E2Config.httpContext = httpContext;
    }
    
    @Override
    public String getStringDef( String parameter, String def )
    {
        return getConfig().getParameters().getStringDef(parameter, def);
    }

    @Override
    public String getString( String parameter )
    {
        return getStringDef( parameter, null );
    }

    @Override
    public Boolean getBooleanDef( String parameter, Boolean def )
    {
        return getConfig().getParameters().getBooleanDef(parameter, def);
    }

    /**
     * A missing parameter reads as false.
     */
    @Override
    public Boolean getBoolean( String parameter )
    {
        return getBooleanDef( parameter, false );
    }

    @Override
    public int getIntDef( String parameter, int def )
    {
        return getConfig().getParameters().getIntDef(parameter, def);
    }

    /**
     * A missing parameter reads as 0.
     */
    @Override
    public int getInt( String parameter )
    {
        return getIntDef( parameter, 0 );
    }

    /**
     * Outside a request, the path is resolved through the context class loader, and a resource
     * that is not found throws NullPointerException. Inside a request the servlet context gives it,
     * with or without a session. Backslashes become slashes, e.g.
     * "C:\app\web" gives "C:/app/web".
     */
    public String getRealPath( String path )
    {
        HttpServletRequest request = getRequest();
        if ( request == null ) {
            return Thread.currentThread().getContextClassLoader().getResource( path ).getPath().replace( "\\", "/" );
        }
        // Test en mode Web Application
        String rootWebApp = request.getServletContext().getRealPath( "" ).replace( "\\", "/" );
        // A null or blank path returns the web application root itself.
        if ( path == null || "".equals( path.trim() ) ) {
            return rootWebApp;
        }
        return NsPathUtil.getFullPath( rootWebApp, path.replace( "\\", "/" ) );
    }

    /**
     * Reads the request Spring binds to the current thread; returns null on threads with no bound
     * request.
     */
    public HttpServletRequest getRequest()
    {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if ( servletRequestAttributes == null ) {
            return null;
        }
        return servletRequestAttributes.getRequest();
    }
    public HttpServletResponse getResponse()
    {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if ( servletRequestAttributes == null ) {
            return null;
        }
        return servletRequestAttributes.getResponse();
    }
    /**
     * Lists every key of the shared parameter store, whatever the parameter's source.
     */
    public Enumeration<String> getInitParameterNames()
    {
        return nsParameters.getParametersKeys();
    }
    
    private boolean isContextLoaded( ApplicationContext context )
    {
        if ( context == null ) {
            logger.error( "Spring's context not loaded. Check the configuration files." );
            return false;
        }
        return true;
    }
    @Override
    public Object getSpringBean(String beanName)
    {
        ApplicationContext context = getApplicationContext();
        if ( !isContextLoaded(context) ) {
            return null;
        }
        if ( context.containsBean( beanName ) ) {
            return context.getBean( beanName );
        }
        else {
            logger.warn( "No bean named '" + beanName + "' is defined." );
            return null;
        }
    }

    /**
     * The application context must be set. No matching bean gives null, not an empty array.
     */
    @Override
    public Object[] getSpringBeansOfType( Class<?> beanClass )
    {
        ApplicationContext context = getApplicationContext();
        Map<?, ?> beansMap = context.getBeansOfType( beanClass );
        if ( beansMap == null || beansMap.isEmpty() ) {
            return null;
        }
        return beansMap.values().toArray();
    }

    @Override
    public boolean containsSpringBean( String beanName )
    {
        ApplicationContext context = getApplicationContext();
        if ( !isContextLoaded(context) ) {
            return false;
        }
        else {
            return context.containsBean( beanName );
        }
    }
    @Override
    public boolean isSpringBeanSingleton(String beanName)
    {
        ApplicationContext context = getApplicationContext();
        if ( !isContextLoaded(context) ) {
            return false;
        }
        // Spring's isSingleton throws NoSuchBeanDefinitionException for an unknown bean name.
        return context.isSingleton( beanName );
    }

    @Override
    public boolean isSpringBeanPrototype(String beanName)
    {
        ApplicationContext context = getApplicationContext();
        if ( !isContextLoaded(context) ) {
            return false;
        }
        return context.isPrototype( beanName );
    }

    @Override
    public boolean containsSpringBeanOfType( Class<?> beanClass )
    {
        ApplicationContext context = getApplicationContext();
        Map<?, ?> beans = context.getBeansOfType( beanClass );
        return beans != null && !beans.isEmpty();
    }

    /**
     * Looks the bean up in the stored application context, which must be set.
     */
    @Override
    public Object getSpringBean(String beanName, Object servletContext)
    {
        if ( getApplicationContext().containsBean( beanName ) )
            return getApplicationContext().getBean( beanName );
        else {
            logger.warn( "No bean named '" + beanName + "' is defined." );
            return null;
        }
    }
    
    /**
     * Anything other than an ApplicationContext throws ClassCastException. The context is kept per
     * instance; NsConfig sets it on the shared instance.
     */
    @Override
    public void setApplicationContext(Object context)
    {
        _springContext = (ApplicationContext) context;
    }
    
    @Override
    public ApplicationContext getApplicationContext()
    {
        return (ApplicationContext) _springContext;
    }
    @Override
    public void processInjectionBasedOnCurrentContext(Object target)
    {
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(target);
    }
    
}
