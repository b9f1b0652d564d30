package fr.veldafen.nsconfig;

import fr.veldafen.copyright.NsCopyright;
import fr.veldafen.nsconfig.interfaces.IParameterValidator;

/**
 * Classe de vérification de la valeur d'un paramètre de configuration.<br>
 * Par défaut, toutes les valeurs sont valident.<br>
 * 
 * 
 */
@NsCopyright
public class NsParameterValidator implements IParameterValidator
{

    /**
     * Accepts every value, null included; override to restrict.
     */
    @Override
    public boolean isParameterValid( String parameterValue )
    {
        return true;
    }
}
