package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfig;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Classe de gestion du fichier de configuration web.xml.
 * 
 * 
 * <br>
 * <b>Description:</b>
 * <p>
 * NsConfig<br>
 * </p>
 * 
 */
@NsCopyright
public class NsConfig extends NsConfigBasic implements Serializable, ApplicationContextAware
{
    // Systeme de logging
    private static final Log logger = LogFactory.getLog( NsConfig.class );
            
    /**
     * Constructeur
     */
    public NsConfig()
    {
        // Resolves to NsConfigBasic.init(), which installs StConfig and does nothing if a config
        // is already present.
        init();
    }

    /**
     * Constructeur a partir du nom d'un fichier de config alternatif. <br>
     * Si le nom est vide le fichier de config par defaut est utilise
     * 
     * @param webxmlpath
     *            Nom de fichier xml de configuration
     */
    public NsConfig( String webxmlpath )
    {
        // A null or blank path makes this first call fail inside init(String), and the error is
        // logged; the branch below then loads the default file. A non-blank path is
        // loaded twice, and each load replaces the previous values.
        init(webxmlpath);
        // Version avec recuperation d'un fichier alternatif
        if ( webxmlpath != null && !"".equals( webxmlpath.trim() ) ) {
            init( webxmlpath );
        }
        else {
            init( "/WEB-INF/web.xml" ); // On utilise le fichier web.xml
        }
    }

    protected static IConfig getConfig()
    {
        return NsConfigBasic.getConfig();
    }

    /**
     * Always switches the shared config to E2Config. A missing leading slash is added, then the
     * path is resolved on the class path two levels up: "conf/a.xml" becomes "/conf/a.xml", then
     * "../../conf/a.xml". Exceptions other than FileNotFoundException are logged as errors.
     */
    public static void init( String webxmlpath )
    {
        _theConfig = E2Config.getConfig();
        try {
            if ( webxmlpath.charAt( 0 ) != '/' ) {
                webxmlpath = '/' + webxmlpath;
            }
            Resource res = new ClassPathResource( "../.." + webxmlpath );
            logger.debug( "Resource Description : " + res.getDescription() );
            logger.debug( "Resource URL/File    : " + res.getURL().getFile() );
            try ( InputStream is = res.getInputStream() ) {
                _theConfig.init( is );
            }
        }
        catch ( FileNotFoundException ex ) {
            logger.warn( "Can't find the file : " + webxmlpath + ". No additional configuration will be loaded." );
            logger.debug( ex.getMessage() );
        }
        catch ( Exception e ) {
            logger.error( "Can't load the file : " + webxmlpath, e );
        }
    }

    /**
     * Ignored while no config is installed. When Spring builds this bean the constructor has
     * already run init(), so a config is normally present.
     */
    @Override
    public void setApplicationContext( ApplicationContext context ) throws BeansException
    {
        if ( isConfigInited() ) {
            logger.debug("Setting the spring's applicationContext");
            getConfig().setApplicationContext(context);
        }
    }
    
    public static ApplicationContext getApplicationContext()
    {
        return isConfigInited() ? (ApplicationContext) getConfig().getApplicationContext() : null;
    }
    
}
