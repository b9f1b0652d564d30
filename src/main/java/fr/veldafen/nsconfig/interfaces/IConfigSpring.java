/*
 * Declares access to a Spring application context held as an untyped Object: bean lookup with or
 * without a fallback, scope and type queries, and injection into existing instances.
 */
package fr.veldafen.nsconfig.interfaces;

public interface IConfigSpring {

	Object getSpringBean(String name);

	public Object getSpringBean(String name, Object defaultObj);

	public boolean containsSpringBean(String name);

	public boolean isSpringBeanSingleton(String name);

	public boolean isSpringBeanPrototype(String name);

	public boolean containsSpringBeanOfType(Class<?> type);
	
	public Object[] getSpringBeansOfType(Class<?> type);

	public void processInjectionBasedOnCurrentContext(Object instance);

	public void setApplicationContext(Object context);

	public Object getApplicationContext();

}
