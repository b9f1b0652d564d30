package fr.veldafen.copyright;

/**
 * Marque les classes du framework.
 */
public @interface NsCopyright
{
}
