/*
 * Exercises NsConfig in standalone mode, where parameters come either from the class-path web.xml
 * read by new NsConfig() or from an in-memory document built with init and param. It covers reads
 * made before anything is installed and typed conversions with their defaults. It also covers
 * per-parameter validators, the development-mode flag shared across instances and the NsServices
 * facade.
 */
package fr.veldafen.nsconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StandaloneConfigTest
{
    @BeforeEach
    void reset()
    {
        NsConfigState.reset();
    }

    /**
     * This wraps the given context-param elements in a web-app root and installs them as the whole
     * configuration.
     */
    private static void init( String params )
    {
        NsConfig.init( new ByteArrayInputStream( ( "<web-app>" + params + "</web-app>" ).getBytes( StandardCharsets.UTF_8 ) ) );
    }

    private static String param( String name, String value )
    {
        return "<context-param><param-name>" + name + "</param-name><param-value>" + value + "</param-value></context-param>";
    }

    @Test
    void beforeInitEveryReadGivesItsDefault()
    {
        // With nothing installed, getString gives null, getBoolean gives false, and the Def
        // variants return their defaults.
        assertNull( NsConfig.getString( "app.name" ) );
        assertEquals( "def", NsConfig.getStringDef( "app.name", "def" ) );
        assertFalse( NsConfig.getBoolean( "app.debug" ) );
        assertEquals( 7, NsConfig.getIntDef( "app.port", 7 ) );
        assertFalse( NsConfig.isSwtConfig() );
    }

    @Test
    void newNsConfigReadsTheClassPathWebXml()
    {
        new NsConfig();
        assertTrue( NsConfig.isSwtConfig() );
        assertEquals( "nsconfig", NsConfig.getString( "app.name" ) );
        assertEquals( "def", NsConfig.getStringDef( "missing", "def" ) );
        assertTrue( NsConfig.getBoolean( "app.debug" ) );
        assertEquals( 8080, NsConfig.getInt( "app.port" ) );
        // app.bad holds a value that isn't an integer in the class-path web.xml, so getIntDef
        // falls back to 3.
        assertEquals( 3, NsConfig.getIntDef( "app.bad", 3 ) );
        // The standalone root is ".", so "/conf/a.xml" joins with a single slash into
        // "./conf/a.xml", while getAppRootPath gives the absolute working directory.
        assertEquals( "./conf/a.xml", NsConfig.getRealPath( "/conf/a.xml" ) );
        assertEquals( new File( "" ).getAbsolutePath(), NsConfig.getAppRootPath() );
    }

    @Test
    void initFromStreamReplacesEarlierParameters()
    {
        new NsConfig();
        // The stream replaces the whole parameter set rather than merging with it, which is why
        // app.name from the class-path file is gone.
        init( param( "other", "1" ) );
        assertNull( NsConfig.getString( "app.name" ) );
        assertEquals( "1", NsConfig.getString( "other" ) );
    }

    @Test
    void booleansReadWordsAndNumbers()
    {
        // The assertions below show how booleans are read: "TRUE" is true regardless of case, "no"
        // and "0" are false, "2" is true, and "maybe" gives whichever default is passed.
        init( param( "t", "TRUE" ) + param( "n", "no" ) + param( "zero", "0" ) + param( "two", "2" ) + param( "bad", "maybe" ) );
        assertTrue( NsConfig.getBooleanDef( "t", false ) );
        assertFalse( NsConfig.getBooleanDef( "n", true ) );
        assertFalse( NsConfig.getBooleanDef( "zero", true ) );
        assertTrue( NsConfig.getBooleanDef( "two", false ) );
        assertTrue( NsConfig.getBooleanDef( "bad", true ) );
        assertFalse( NsConfig.getBooleanDef( "bad", false ) );
    }

    @Test
    void aRejectedValueGivesTheDefault()
    {
        init( param( "mode", "fast" ) + param( "level", "high" ) );
        // A validator that rejects the stored value makes the read behave as if the parameter were
        // absent. "fast" fails equals("slow"), so "def" comes back, while "high" passes and is
        // returned.
        NsConfig.setParameterValidator( "mode", value -> value.equals( "slow" ) );
        NsConfig.setParameterValidator( "level", value -> value.equals( "high" ) );
        assertEquals( "def", NsConfig.getStringDef( "mode", "def" ) );
        assertEquals( "high", NsConfig.getStringDef( "level", "def" ) );
    }

    @Test
    void devModeIsShared()
    {
        // The flag is set through one instance, read statically, and then cleared through another
        // instance, so it is not held per instance.
        new NsConfig().setDevModeOn( true );
        assertTrue( NsConfig.isDeveloppementModeEnabled() );
        new NsConfig().setDevModeOn( false );
        assertFalse( NsConfig.isDeveloppementModeEnabled() );
    }

    @Test
    void servicesAnswerTheInstalledConfig()
    {
        new NsConfig();
        NsServices services = new NsServices();
        assertSame( StConfig.getConfig(), services.getConfig() );
        // Repeated calls must return the same authorization service instance.
        assertSame( services.getAuthorizationService(), services.getAuthorizationService() );
    }
}
