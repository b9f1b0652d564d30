package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.ILocale;

/**
 * 
 * <b>Description:</b>
 * <p>
 * Gestion des Locales provenant du fichier de config associe a un projet.<br>
 * 
 */
@NsCopyright
public class NsLocale implements ILocale
{
}
