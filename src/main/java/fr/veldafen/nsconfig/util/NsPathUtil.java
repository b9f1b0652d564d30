package fr.veldafen.nsconfig.util;

import fr.veldafen.copyright.NsCopyright;

import org.apache.commons.lang.StringUtils;

/**
 * Outils de construction de chemins.
 */
@NsCopyright
public class NsPathUtil
{
    /**
     * Joins root and path with exactly one '/' between them: (".", "/WEB-INF/web.xml") gives
     * "./WEB-INF/web.xml".
     */
    public static String getFullPath( String root, String path )
    {
        return StringUtils.stripEnd( root, "/" ) + "/" + StringUtils.stripStart( path, "/" );
    }
}
