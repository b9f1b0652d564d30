package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IAuthentication;

/**
 * 
 * <b>Description:</b>
 * <p>
 * Gestion des parametres d'Authentification provenant du fichier web.xml associe a un projet.<br>
 * 
 * 
 */
@NsCopyright
public class NsAuthentication implements IAuthentication
{
}
