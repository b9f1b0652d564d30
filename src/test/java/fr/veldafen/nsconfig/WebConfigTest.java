/*
 * Covers NsConfig in web mode. A servlet's init installs the configuration, parameters come from
 * the servlet context and the servlet config, and the request, response and session come from
 * Spring's RequestContextHolder for the current thread. It also checks the alternate file read
 * through a web-application class loader, null inputs, logging of a failed load and @Autowired
 * injection from the root web application context. Static state is reset before and after each
 * test.
 */
package fr.veldafen.nsconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.GenericWebApplicationContext;

class WebConfigTest
{
    /** A servlet that installs NsConfig as a web application's servlet does. */
    static class ConfiguredServlet extends HttpServlet
    {
        /**
         * HttpServlet.init(ServletConfig) stores the config and then calls this no-argument init,
         * so NsConfig.init(this) can reach the servlet's config and context.
         */
        @Override
        public void init()
        {
            NsConfig.init( this );
        }
    }

    static class Target
    {
        @Autowired
        String greeting;
    }

    @BeforeEach
    @AfterEach
    void reset()
    {
        NsConfigState.reset();
    }

    @Test
    void servletInitReadsContextThenServletParameters( @TempDir Path root ) throws ServletException
    {
        // A temporary directory as the resource base gives getAppRootPath and getRealPath a real
        // filesystem root to resolve against.
        MockServletContext context = new MockServletContext( root.toUri().toString() );
        context.addInitParameter( "shared", "context" );
        context.addInitParameter( "contextOnly", "c" );
        MockServletConfig config = new MockServletConfig( context, "main" );
        // The same name is set at both levels: the servlet value must win, while a name set only
        // on the context stays visible.
        config.addInitParameter( "shared", "servlet" );
        new ConfiguredServlet().init( config );

        assertTrue( NsConfig.isE2Config() );
        assertEquals( "servlet", NsConfig.getString( "shared" ) );
        assertEquals( "c", NsConfig.getString( "contextOnly" ) );

        MockHttpServletRequest request = new MockHttpServletRequest( context );
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The request and response are bound to this thread here, and NsConfig's getters must
        // return these same objects.
        RequestContextHolder.setRequestAttributes( new ServletRequestAttributes( request, response ) );
        assertSame( request, NsConfig.getRequest() );
        assertSame( response, NsConfig.getResponse() );
        assertEquals( root.toString(), NsConfig.getAppRootPath() );
        // A backslash path is accepted: "conf\\a.xml" resolves to root + "/conf/a.xml".
        assertEquals( root + "/conf/a.xml", NsConfig.getRealPath( "conf\\a.xml" ) );
        // getSession does not create a session: it is null until request.getSession() on the next
        // line creates one, whose id getSessionId then reports.
        assertNull( NsConfig.getSession() );
        String sessionId = request.getSession().getId();
        assertEquals( sessionId, NsConfig.getSessionId() );
        assertSame( context, NsConfig.getServletContext() );
    }

    @Test
    void alternateFileIsReadFromTheWebApplicationRoot() throws MalformedURLException
    {
        // Resolves names from webapp/WEB-INF/classes/ as a servlet container's class loader does.
        URL classes = new URL( getClass().getResource( "/webapp/" ), "WEB-INF/classes/" );
        // ClassLoader.getResource asks the parent loader first and only then calls this
        // findResource, which answers null for any name that doesn't exist under WEB-INF/classes.
        ClassLoader webappLoader = new ClassLoader( getClass().getClassLoader() )
        {
            @Override
            protected URL findResource( String name )
            {
                try {
                    URL url = new URL( classes, name );
                    return new File( url.toURI() ).exists() ? url : null;
                }
                catch ( Exception e ) {
                    return null;
                }
            }
        };
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader( webappLoader );
        try {
            new NsConfig();
            // The alternate file replaces the parameters that the first constructor loaded, and
            // NsConfig ends in the mode isE2Config reports, as the assertions below show.
            new NsConfig( "conf/alt.xml" );
        }
        finally {
            // The previous loader is restored in finally so that a failing constructor can't leave
            // this loader on the test thread.
            thread.setContextClassLoader( previous );
        }
        assertTrue( NsConfig.isE2Config() );
        assertEquals( "alternate", NsConfig.getString( "alt.name" ) );
        assertNull( NsConfig.getString( "app.name" ) );
    }

    @Test
    void aNullStreamReadsTheClassPathWebXml()
    {
        // A null stream is not an error: the class-path web.xml is read instead.
        E2Config.getConfig().init( (InputStream) null );
        assertEquals( "nsconfig", E2Config.getConfig().getString( "app.name" ) );
    }

    @Test
    void aFileThatCantBeLoadedIsLogged()
    {
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler()
        {
            @Override
            public void publish( LogRecord record )
            {
                records.add( record );
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        // This is the java.util.logging logger named after NsConfig; the handler collects whatever
        // it publishes during the call.
        Logger logger = Logger.getLogger( NsConfig.class.getName() );
        logger.addHandler( handler );
        try {
            // A null file name must produce exactly one SEVERE record, not an exception.
            NsConfig.init( (String) null );
        }
        finally {
            // The handler is removed in finally so it stops collecting records once this test is
            // done.
            logger.removeHandler( handler );
        }
        assertEquals( 1, records.size() );
        assertEquals( Level.SEVERE, records.get( 0 ).getLevel() );
    }

    @Test
    void injectionUsesTheCurrentWebApplicationContext() throws ServletException
    {
        MockServletContext servletContext = new MockServletContext();
        new ConfiguredServlet().init( new MockServletConfig( servletContext ) );
        GenericWebApplicationContext webContext = new GenericWebApplicationContext();
        webContext.registerBean( "greeting", String.class, () -> "hello" );
        ContextLoader loader = new ContextLoader( webContext );
        // This publishes webContext as the servlet context's root web application context, which
        // processInjectionBasedOnCurrentContext uses to fill Target.greeting with "hello".
        loader.initWebApplicationContext( servletContext );
        try {
            Target target = new Target();
            NsConfig.processInjectionBasedOnCurrentContext( target );
            assertEquals( "hello", target.greeting );
        }
        finally {
            // This closes the context and detaches it from the servlet context even when the
            // assertion fails.
            loader.closeWebApplicationContext( servletContext );
        }
    }
}
