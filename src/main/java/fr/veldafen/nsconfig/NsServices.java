/*
 * Hands out one authentication service and one authorization service per NsServices object, each
 * built on its first request, and forwards configuration lookups to NsConfig.
 */
package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IConfig;
import fr.veldafen.nsconfig.security.authentication.NsAuthenticationService;
import fr.veldafen.nsconfig.security.authorization.NsAuthorizationService;

/**
 * Provides access to the VeldaFen services
 *
 */

@NsCopyright
public class NsServices
{
	private NsAuthenticationService authenticationService;
	private NsAuthorizationService authorizationService;

	public NsAuthenticationService getAuthenticationService()
	{
		// Creation happens under the lock on this, so concurrent first callers share one instance
		// instead of each building their own.
		synchronized (this)
		{
			if(authenticationService == null)
				authenticationService = new NsAuthenticationService();
		}
		return authenticationService;
	}

	public NsAuthorizationService getAuthorizationService()
    {
	    
	    synchronized (this)
		{
	    	if(authorizationService == null)
	    		authorizationService = new NsAuthorizationService();
		}
	    return authorizationService;
    }

	public IConfig getConfig()
    {
    
	    return NsConfig.getConfig();
    }
}
