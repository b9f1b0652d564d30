/*
 * Clears the installed configuration, the standalone and web configurations' state, the shared
 * parameters and the thread's request attributes, so that a test starts without anything a
 * previous test set.
 */
package fr.veldafen.nsconfig;

import org.springframework.web.context.request.RequestContextHolder;

/**
 * Clears NsConfig's static state between tests.
 */
class NsConfigState
{
    static void reset()
    {
        NsConfigBasic._theConfig = null;
        new StConfig();
        E2Config.getConfig().setApplicationContext( null );
        new NsParameters().removeAll();
        RequestContextHolder.resetRequestAttributes();
    }
}
