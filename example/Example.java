/*
 * Runs the library the way a caller would, in three stages. First it reads standalone
 * configuration values. Then it looks up a Spring bean through an application context that
 * NsConfig picks up. Last it makes a JAAS login through the authentication service. Every stage
 * goes through NsConfig's static state, so the configuration is installed before the typed reads,
 * and the bean is fetched while the context is still open.
 */
import fr.veldafen.nsconfig.NsConfig;
import fr.veldafen.nsconfig.NsServices;
import fr.veldafen.nsconfig.security.authentication.AuthenticationConfig;
import fr.veldafen.nsconfig.security.authentication.NsAuthenticationService;
import fr.veldafen.nsconfig.security.authentication.NsLoginException;
import fr.veldafen.nsconfig.security.authentication.TypedPrincipalMapper;
import fr.veldafen.nsconfig.security.authentication.User;

import java.util.Arrays;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Uses the library as a caller does. Run from example/: java -cp ... Example.java username password
 */
public class Example
{
    public static void main( String[] args ) throws Exception
    {
        // Standalone mode: reads ./WEB-INF/web.xml
        new NsConfig();
        System.out.println( "title = " + NsConfig.getString( "title" ) );
        System.out.println( "debug = " + NsConfig.getBoolean( "debug" ) );
        System.out.println( "maxUsers = " + NsConfig.getInt( "maxUsers" ) );
        // getStringDef returns the supplied default when the name is absent, so this prints
        // "(default)" unless the file defines "missing".
        System.out.println( "missing = " + NsConfig.getStringDef( "missing", "(default)" ) );

        // The context declares NsConfig, which receives it
        try ( FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext( "applicationContext.xml" ) ) {
            // The lookup stays inside the try-with-resources block so that it runs while the
            // context is still open.
            System.out.println( "greeting bean = " + NsConfig.getSpringBean( "greeting" ) );
        }

        // This is set before any login, because JAAS reads this property to find the file holding
        // the "example" entry named below by setLoginModule.
        System.setProperty( "java.security.auth.login.config", "jaas.config" );
        AuthenticationConfig config = new AuthenticationConfig();
        config.setLoginModule( "example" );
        config.setPrincipalMapper( TypedPrincipalMapper.class.getName() );
        NsAuthenticationService service = new NsServices().getAuthenticationService();
        service.setConfig( config );
        try {
            // Two command-line arguments are required, user name then password, and they are read
            // without a length check.
            service.authenticate( args[0], args[1] );
            User user = service.getUser();
            System.out.println( "logged in: " + user.getRemoteUser() + ", roles " + Arrays.toString( user.getRoles() ) );
        }
        catch ( NsLoginException e ) {
            // A refused login ends here with the module's message rather than stopping the
            // program.
            System.out.println( "login refused: " + e.getMessage() );
        }
    }
}
