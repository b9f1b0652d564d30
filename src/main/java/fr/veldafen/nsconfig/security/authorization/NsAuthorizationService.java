package fr.veldafen.nsconfig.security.authorization;

/**
 * Authorization service handed out by NsServices.
 */
public class NsAuthorizationService {

}
