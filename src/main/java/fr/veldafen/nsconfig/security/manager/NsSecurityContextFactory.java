package fr.veldafen.nsconfig.security.manager;

import fr.veldafen.nsconfig.NsConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gives the security context of the current request's HTTP session, or the application's one when
 * there is no request.
 */
public class NsSecurityContextFactory {

	private static final String SESSION_ATTRIBUTE = NsSecurityContext.class.getName();

	private static final NsSecurityContext applicationContext = new NsSecurityContext();

	public static NsSecurityContext getNsSecurityContext() {
		HttpServletRequest request = NsConfig.getRequest();
		if (request == null)
			return applicationContext;
		HttpSession session = request.getSession(true);
		NsSecurityContext context = (NsSecurityContext) session.getAttribute(SESSION_ATTRIBUTE);
		if (context == null) {
			context = new NsSecurityContext();
			session.setAttribute(SESSION_ATTRIBUTE, context);
		}
		return context;
	}

}
