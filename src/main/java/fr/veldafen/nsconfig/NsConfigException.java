package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe de gestion des Exceptions dans le framework.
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
public class NsConfigException extends Exception
{
    // Systeme de logging
    private static final Log logger = LogFactory.getLog( NsConfigException.class );

    /**
     * Constructeur par default
     */
    public NsConfigException()
    {
        super();
    }

    /**
     * Constructeur
     * 
     * @param message
     */
    public NsConfigException( String message )
    {
        super( message );
    }

    /**
     * Constructeur
     * 
     * @param cause
     */
    public NsConfigException( Throwable cause )
    {
        super( cause );
    }

    /**
     * Constructeur
     * 
     * @param message
     * @param cause
     */
    public NsConfigException( String message, Throwable cause )
    {
        // Only this constructor logs, and it logs only the message, at debug level; the cause is
        // not logged.
        super( message, cause );
        logger.debug( message );
    }

}
