/*
 * Declares the configuration contract on top of Spring bean access. It covers initialisation from
 * nothing, from a web.xml stream, or from a request passed as Object. It also covers typed
 * parameter getters with and without defaults, per-key validators, and the current servlet request
 * and response.
 */
package fr.veldafen.nsconfig.interfaces;

import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IConfig extends IConfigSpring {

	/**
	 * The standard servlet init-parameter name from which Spring's web context reads its
	 * configuration locations.
	 */
	public static final String CONFIG_SPRING_ATTR = "contextConfigLocation";
	public static final String SPRING_CONTEXT_NOT_LOADED = "Spring's context not loaded. Check the configuration files.";
	/**
	 * The web.xml location inside a deployed web application, as laid out by the servlet
	 * specification.
	 */
	public static final String CONFIG_PATH = "/WEB-INF/web.xml";
	public static final String FILE_NOT_FOUND = "Can't find the web.xml file. ";

	public void init();

	public void init(InputStream webXml);

	public void init(Object request);

	public String getName();

	public String getStringDef(String key, String defaultValue);

	public Boolean getBooleanDef(String key, Boolean defaultValue);

	public int getIntDef(String key, int def);

	public String getString(String key);

	public Boolean getBoolean(String key);

	public int getInt(String key);

	public void setParameterValidator(String key, IParameterValidator validator);

	public Enumeration<String> getInitParameterNames();

	/**
	 * Allows to get the real path for the given relative path.
	 * 
	 * @param path The path to process.
	 * @return The resulting path.
	 */
	public String getRealPath(String path);

	public HttpServletRequest getRequest();

	public HttpServletResponse getResponse();

}
