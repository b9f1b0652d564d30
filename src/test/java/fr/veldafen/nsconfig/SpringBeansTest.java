/*
 * Checks NsConfig's Spring bean lookups in three cases: a context created in standalone mode, a
 * context created after a servlet installed the web configuration, and no context at all. NsConfig
 * keeps the context statically, so each test resets that state before and after it runs and closes
 * any context it opened.
 */
package fr.veldafen.nsconfig;

import static org.junit.jupiter.api.Assertions.*;

import javax.servlet.ServletException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockServletConfig;

class SpringBeansTest
{
    private ClassPathXmlApplicationContext context;

    @BeforeEach
    void reset()
    {
        NsConfigState.reset();
    }

    @AfterEach
    void close()
    {
        if ( context != null ) {
            context.close();
        }
        NsConfigState.reset();
    }

    /**
     * Creating the context is enough for NsConfig to see it, with no explicit call. The assertions
     * rely on beans.xml holding exactly one String bean, the singleton greeting "hello", a
     * prototype named counter, some StringBuilder bean and no Integer bean.
     */
    private void assertBeansAnswerFromTheContext()
    {
        context = new ClassPathXmlApplicationContext( "beans.xml" );
        assertSame( context, NsConfig.getApplicationContext() );
        assertEquals( "hello", NsConfig.getSpringBean( "greeting" ) );
        assertEquals( "hello", NsConfig.getSpringBean( "greeting", null ) );
        // An unknown name gives null here rather than an exception.
        assertNull( NsConfig.getSpringBean( "missing" ) );
        assertTrue( NsConfig.containsSpringBean( "counter" ) );
        assertFalse( NsConfig.containsSpringBean( "missing" ) );
        assertTrue( NsConfig.isSpringBeanSingleton( "greeting" ) );
        assertTrue( NsConfig.isSpringBeanPrototype( "counter" ) );
        assertFalse( NsConfig.isSpringBeanPrototype( "greeting" ) );
        assertTrue( NsConfig.containsSpringBeanOfType( StringBuilder.class ) );
        assertFalse( NsConfig.containsSpringBeanOfType( Integer.class ) );
        // The typed lookup returns an Object array of the matching beans, here just "hello".
        assertArrayEquals( new Object[] { "hello" }, NsConfig.getSpringBeansOfType( String.class ) );
    }

    @Test
    void standaloneBeansAnswerFromTheContext()
    {
        assertBeansAnswerFromTheContext();
        // Without a prior servlet init, the context leaves NsConfig in the mode that isSwtConfig
        // reports.
        assertTrue( NsConfig.isSwtConfig() );
    }

    @Test
    void webBeansAnswerFromTheContext() throws ServletException
    {
        // Running the servlet's init first installs the web configuration, and the same lookups
        // must then give the same answers.
        new WebConfigTest.ConfiguredServlet().init( new MockServletConfig() );
        assertBeansAnswerFromTheContext();
        assertTrue( NsConfig.isE2Config() );
    }

    @Test
    void withoutContextTheAnswersAreNullOrFalse()
    {
        // Before any configuration exists the lookups give null rather than throwing. They still
        // do after new NsConfig(), because no Spring context has been created.
        assertNull( NsConfig.getSpringBean( "greeting" ) );
        assertNull( NsConfig.getApplicationContext() );
        new NsConfig();
        assertNull( NsConfig.getSpringBean( "greeting" ) );
        assertFalse( NsConfig.containsSpringBean( "greeting" ) );
        assertFalse( NsConfig.isSpringBeanSingleton( "greeting" ) );
        assertFalse( NsConfig.containsSpringBeanOfType( String.class ) );
        // With no context the array lookup gives null, not an empty array.
        assertNull( NsConfig.getSpringBeansOfType( String.class ) );
        assertNull( NsConfig.getApplicationContext() );
    }

    @Test
    void additionalContextsAddOnlyMissingSingletons()
    {
        context = new ClassPathXmlApplicationContext( "beans.xml" );
        // The singletons of extra.xml are added to the context already open: "extra" becomes
        // visible through the context itself, while greeting from beans.xml keeps its value
        // "hello".
        NsConfig.loadSingletonsFromAdditionalContexts( "extra.xml" );
        assertEquals( "extra bean", context.getBean( "extra" ) );
        assertEquals( "extra bean", NsConfig.getSpringBean( "extra" ) );
        assertEquals( "hello", NsConfig.getSpringBean( "greeting" ) );
    }
}
