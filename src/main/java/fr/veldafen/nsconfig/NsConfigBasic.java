package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfig;
import fr.veldafen.nsconfig.interfaces.IParameterValidator;

import java.io.InputStream;
import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Classe de gestion du fichier de configuration basic d'un projet Modele-View (sans serveur RIA). <br>
 * <br>
 * <p>
 * La mise en place logiciel d'un serveur RIA entraine l'utilisation de la classe {@link E2Config}.
 * </p>
 * 
 * <br>
 * <b>Description:</b>
 * <p>
 * NsConfigBasic<br>
 * </p>
 * 
 */
@NsCopyright
public class NsConfigBasic implements Serializable
{
    // Systeme de logging
    private static final Log logger = LogFactory.getLog( NsConfigBasic.class );

    /**
     * Gestionnaire du fichier de config
     */
    protected static IConfig _theConfig = null;

    /**
     * Pour eviter les logs intempestifs lors d'utilisation de NsConfig en mode ou elle n'est pas forcément initialisé
     */
    protected static boolean _unavailableConfigExecutionMode = false;

    /**
     * Shared flag, written through the instance method setDevModeOn.
     */
    private static boolean devModeOn = false;

    /** Message d'absence de config */
    private static final String NO_CONFIG_ERROR = "No config detected -> call NsConfig.init()";

    /**
     * Retourne le gestionnaire de config courant
     * 
     * @return le gestionnaire de config ou null
     */
    protected static IConfig getConfig()
    {
        // Returns null before any init call.
        return _theConfig;
    }

    /**
     * Active ou desactive les logs d'absence de config
     * 
     * @param mode
     *            vrai pour ne pas logger l'absence de config
     */
    public static void setUnavailableConfigExecutionMode( boolean mode )
    {
        // True silences the missing-config warnings logged by isConfigInited and getSpringBean.
        _unavailableConfigExecutionMode = mode;
    }

    /**
     * Methode d'initialisation du fichier de configuration a partir d'un fichier
     */
    public static void init( InputStream webxml )
    {
        // Always installs the StConfig instance, replacing any E2Config already in place.
        _theConfig = StConfig.getConfig();
        _theConfig.init( webxml );
    }

    /**
     * Methode d'initialisation du fichier de configuration a partir d'un fichier
     */
    public static void init()
    {
        // Does nothing once any config is installed, so it never replaces a servlet-based
        // E2Config.
        if ( _theConfig != null ) {
            return;
        }
        _theConfig = StConfig.getConfig();
        _theConfig.init();
    }

    /**
     * Methode de remplacement du gestionnaire de config
     */
    public static IConfig resetConfig( IConfig config )
    {
        // With a non-null config, init() returns at once; passing null reinstalls StConfig and
        // loads its default file.
        _theConfig = config;
        init();
        return _theConfig;
    }

    /**
     * Methode d'initialisation du fichier de configuration a partir d'une servlet<br>
     * Se base sur <b>fr.veldafen.nsconfig.E2Config</b> <br>
     * 
     * @param httpServlet
     *            instance de la servlet
     */
    public static void init( Object httpServlet )
    {
        // Always installs the E2Config instance. An argument that is not an HttpServlet throws
        // ClassCastException here.
        _theConfig = E2Config.getConfig();
        _theConfig.init( (HttpServlet) httpServlet );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config en mode String
     * 
     * @param parameter
     *            nom du parametre
     * @return valeur du parametre
     */
    public static String getString( String parameter )
    {
        return getStringDef( parameter, null );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config en mode String
     * 
     * @param parameter
     *            nom du parametre
     * @param def
     *            valeur par defaut
     * @return valeur du parametre
     */
    public static String getStringDef( String parameter, String def )
    {
        // Without a config the default is returned, and a warning is logged unless the warnings
        // are silenced.
        if ( !isConfigInited() ) {
            return def;
        }
        return _theConfig.getStringDef( parameter, def );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config en mode Boolean
     * 
     * @param parameter
     *            nom du parametre
     * @return valeur du parametre
     */
    public static Boolean getBoolean( String parameter )
    {
        // A missing parameter or a missing config reads as false.
        return getBooleanDef( parameter, false );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config en mode Boolean
     * 
     * @param parameter
     *            nom du parametre
     * @param def
     *            valeur par defaut
     * @return valeur du parametre
     */
    public static Boolean getBooleanDef( String parameter, Boolean def )
    {
        if ( !isConfigInited() ) {
            return def;
        }
        return _theConfig.getBooleanDef( parameter, def );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config en mode Int
     * 
     * @param parameter
     *            nom du parametre
     * @return valeur du parametre
     */
    public static int getInt( String parameter )
    {
        // A missing parameter or a missing config reads as 0.
        return getIntDef( parameter, 0 );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config en mode Int
     * 
     * @param parameter
     *            nom du parametre
     * @param def
     *            valeur par defaut
     * @return valeur du parametre
     */
    public static int getIntDef( String parameter, int def )
    {
        if ( !isConfigInited() ) {
            return def;
        }
        return _theConfig.getIntDef( parameter, def );
    }

    /**
     * Methode d'acces a la valeur d'un parametre de config pour verifaction si une valeur est valide
     * 
     * @param parameter
     *            nom du parametre
     * @param validator
     *            IParameterValidator
     */
    public static void setParameterValidator( String parameter, IParameterValidator validator )
    {
        // Requires an installed config; unlike the getters, there is no fallback here.
        _theConfig.setParameterValidator( parameter, validator );
    }

    /**
     * Mehode d'accea a une ressource de NsConfig.<br>
     * 
     * @param path
     *            chemin de la ressource
     * @return le chemin complet de la ressource
     */
    public static String getRealPath( String path )
    {
        // Without a config the empty string is returned, not a path.
        if ( !isConfigInited() ) {
            return "";
        }
        String fullPath = _theConfig.getRealPath( path );
        logger.debug( "RealPath found : " + fullPath );
        return fullPath;
    }

    /**
     * Retourne le noyau de path de l'application
     * 
     * @return
     */
    public static String getAppRootPath()
    {
        // An empty path resolves to the root. Under E2Config inside a request, this is the web
        // application's real path.
        return getRealPath( "" );
    }

    /**
     * Indique si l'implementation de config est de type swt
     * 
     * @return vrai si type swt
     */
    public static boolean isSwtConfig()
    {
        if ( _theConfig == null ) {
            return false;
        }
        if ( _theConfig instanceof StConfig ) {
            return true;
        }
        return false;
    }

    /**
     * Indique si l'implementation de config est de type echo2
     * 
     * @return vrai si type echo2
     */
    public static boolean isE2Config()
    {
        if ( _theConfig == null ) {
            return false;
        }
        if ( _theConfig instanceof E2Config ) {
            return true;
        }
        return false;
    }

    /**
     * Indique si le gestionnaire de config est initialise
     * 
     * @return vrai si initialise
     */
    protected static boolean isConfigInited()
    {
        // Logs the warning on every call while no config is installed, unless the
        // unavailable-config mode is on.
        if ( _theConfig == null ) {
            if ( !_unavailableConfigExecutionMode ) {
                logger.warn( NO_CONFIG_ERROR );
            }
            return false;
        }
        return true;
    }

    /**
     * Accede à la requete courante.
     * 
     * @return La requete courante ou null
     */
    public static HttpServletRequest getRequest()
    {
        return isConfigInited() ? _theConfig.getRequest() : null;
    }

    /**
     * Accede à la reponse courante.
     * 
     * @return La reponse courante ou null
     */
    public static HttpServletResponse getResponse()
    {
        return isConfigInited() ? _theConfig.getResponse() : null;
    }

    /**
     * Accede à la session courante.
     * 
     * @return La session courante ou null
     */
    public static HttpSession getSession()
    {
        HttpServletRequest request = getRequest();
        // Never creates a session; returns null when the request has none.
        return request != null ? request.getSession( false ) : null;
    }

    /**
     * Accede au contetxe applicatif http
     * 
     * @return le contexte applicatif http
     */
    public static ServletContext getServletContext()
    {
        // Only available once a session exists.
        HttpSession session = getSession();
        return session != null ? session.getServletContext() : null;
    }

    /**
     * Methode d'accès a un bean de Spring se trouvant dans le contexte du projet a partir de l'id du bean.
     * 
     * @param beanName
     *            nom du bean
     * @return valeur du bean
     */
    public static Object getSpringBean( String beanName )
    {
        // A null result is logged as a warning both when no config is installed and when the bean
        // is missing.
        Object springBean = isConfigInited() ? _theConfig.getSpringBean( beanName ) : null;
        if ( springBean != null ) {
            logger.trace( "Load bean " + beanName + " : " + springBean.toString() );
        }
        else {
            if ( !_unavailableConfigExecutionMode ) {
                logger.warn( "Can't load bean : " + beanName + ", Check your spring's applicationcontext file." );
            }
        }
        return springBean;
    }

    public static boolean containsSpringBean( String beanName )
    {
        // These answer false, or null, when no config is installed.
        return isConfigInited() ? _theConfig.containsSpringBean( beanName ) : false;
    }

    public static boolean isSpringBeanSingleton( String beanName )
    {
        return isConfigInited() ? _theConfig.isSpringBeanSingleton( beanName ) : false;
    }

    public static boolean isSpringBeanPrototype( String beanName )
    {
        return isConfigInited() ? _theConfig.isSpringBeanPrototype( beanName ) : false;
    }

    public static boolean containsSpringBeanOfType( Class<?> beanClass )
    {
        return isConfigInited() ? _theConfig.containsSpringBeanOfType( beanClass ) : false;
    }

    public static Object[] getSpringBeansOfType( Class<?> beanClass )
    {
        return isConfigInited() ? _theConfig.getSpringBeansOfType( beanClass ) : null;
    }

    public static Object getSpringBean( String beanName, Object servletContext )
    {
        return isConfigInited() ? _theConfig.getSpringBean( beanName, servletContext ) : null;
    }

    public static void processInjectionBasedOnCurrentContext( Object target )
    {
        if ( isConfigInited() ) {
            _theConfig.processInjectionBasedOnCurrentContext( target );
        }
    }

    /**
     * Retourne l'id de session courant.
     * 
     * @return L'id de session courant ou null
     */
    public static final String getSessionId()
    {
        HttpSession session = getSession();
        return session == null ? null : session.getId();
    }

    /**
     * A utiliser pour activer certains composants en environnement de developpement
     * 
     * @param devModeOn
     */
    public void setDevModeOn( boolean devModeOn )
    {
        // Instance method, but it sets the flag shared by the whole application.
        NsConfigBasic.devModeOn = devModeOn;
    }

    /**
     * @return the devModesOn
     */
    public static boolean isDeveloppementModeEnabled()
    {
        return devModeOn;
    }

    /**
     * Charge des contextes Spring additionnels et enregistre dans le contexte principal leurs singletons absents de
     * celui-ci.
     * 
     * @param locations
     *            emplacements des fichiers de contexte additionnels
     */
    public static void loadSingletonsFromAdditionalContexts( String... locations )
    {
        // Requires NsConfig's application context to be set and configurable. The additional
        // context has the global one as its parent, so its beans may refer to global beans.
        ApplicationContext globalContext = NsConfig.getApplicationContext();
        ConfigurableApplicationContext parentContext = (ConfigurableApplicationContext) globalContext;
        ClassPathXmlApplicationContext additionalContext =
                new ClassPathXmlApplicationContext( locations, globalContext );
        // Building the context pre-instantiates its non-lazy singletons. Only singletons already
        // created are listed here; lazy ones are not.
        String[] singletonNames = additionalContext.getBeanFactory().getSingletonNames();
        for ( String singleton : singletonNames ) {
            // containsBean also searches ancestor contexts. A name the global context already
            // knows keeps the global bean, which also stops registerSingleton from failing on a
            // duplicate name.
            if ( !globalContext.containsBean( singleton ) ) {
                parentContext.getBeanFactory().registerSingleton( singleton,
                        additionalContext.getBeanFactory().getSingleton( singleton ) );
            }
        }
    }
}
