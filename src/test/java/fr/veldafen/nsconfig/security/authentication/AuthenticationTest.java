/*
 * Runs the authentication service against real JAAS login modules: a file-based entry holding one
 * user, and the JDK's UnixLoginModule. It checks password checking and the roles that the typed
 * and class-based principal mappers derive. It checks what the request wrapper answers before and
 * after a login, and where the logged-in user is kept: an application-wide security context
 * outside requests, and the HTTP session inside one. Each test starts and ends with no bound
 * request, no logged-in user and no shared parameters.
 */
package fr.veldafen.nsconfig.security.authentication;

import static org.junit.jupiter.api.Assertions.*;

import fr.veldafen.nsconfig.NsConfig;
import fr.veldafen.nsconfig.NsConfigException;
import fr.veldafen.nsconfig.NsParameters;
import fr.veldafen.nsconfig.NsServices;
import fr.veldafen.nsconfig.security.loginmodule.RolePrincipal;
import fr.veldafen.nsconfig.security.loginmodule.UserPrincipal;
import fr.veldafen.nsconfig.security.manager.NsSecurityContextFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.security.auth.login.Configuration;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.sun.security.auth.UnixNumericGroupPrincipal;
import com.sun.security.auth.UnixPrincipal;
import com.sun.security.auth.module.UnixSystem;

class AuthenticationTest {

	@TempDir
	static Path dir;

	/** A JAAS configuration with Tagish's FileLogin: alice / secret, roles user and admin. */
	@BeforeAll
	static void writeJaasConfiguration() throws IOException {
		Path passwords = dir.resolve("passwords");
		// Each line holds the user name, the stored password field, then that user's roles, all
		// separated by colons; here the roles are user and admin.
		Files.write(passwords, "alice:5ebe2294ecd0e0f08eab7690d2a6ee69:user:admin\n".getBytes(StandardCharsets.UTF_8));
		Path jaas = dir.resolve("jaas.config");
		// There are two JAAS entries. "files" checks credentials against the file written above,
		// and "unix" logs in as the operating-system user running the test, with no password.
		Files.write(jaas, ("files { com.tagish.auth.FileLogin required pwdFile=\"" + passwords + "\"; };\n"
				+ "unix { com.sun.security.auth.module.UnixLoginModule required; };\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("java.security.auth.login.config", jaas.toString());
		// Passing null drops any configuration already loaded, so the next login reads the file
		// named by the property just set.
		Configuration.setConfiguration(null);
	}

	@BeforeEach
	@AfterEach
	void reset() {
		RequestContextHolder.resetRequestAttributes();
		// Because the request was unbound on the line before, this clears the user in the
		// application-wide context.
		NsSecurityContextFactory.getNsSecurityContext().setUser(null);
		new NsParameters().removeAll();
	}

	private static AuthenticationConfig config(String loginModule, String principalMapper) {
		AuthenticationConfig config = new AuthenticationConfig();
		config.setLoginModule(loginModule);
		config.setPrincipalMapper(principalMapper);
		return config;
	}

	/** The library's service, set up with FileLogin and TypedPrincipalMapper. */
	private static NsAuthenticationService fileLoginService() throws NsConfigException {
		NsAuthenticationService service = new NsServices().getAuthenticationService();
		service.setConfig(config("files", TypedPrincipalMapper.class.getName()));
		return service;
	}

	@Test
	void onlyTheRightPasswordLogsIn() throws NsConfigException {
		NsAuthenticationService service = fileLoginService();
		// A wrong password and an unknown user both end in NsLoginException. Neither one logs
		// anyone in: getUser still returns an object whose remote user is null.
		assertThrows(NsLoginException.class, () -> service.authenticate("alice", "wrong"));
		assertThrows(NsLoginException.class, () -> service.authenticate("bob", "secret"));
		assertNull(service.getUser().getRemoteUser());
		service.authenticate("alice", "secret");
		assertEquals("alice", service.getUser().getRemoteUser());
	}

	@Test
	void aMapperThatCannotBeMadeIsRefused() {
		assertThrows(NsConfigException.class,
				() -> new NsServices().getAuthenticationService().setConfig(config("files", "no.such.Mapper")));
	}

	@Test
	void theUserHasItsPrincipalAndSortedRoles() throws Exception {
		// The underlying service is used directly here, and its authenticate returns the User.
		AuthenticationService authService = new AuthenticationService();
		authService.setConfig(config("files", TypedPrincipalMapper.class.getName()));
		User user = authService.authenticate("alice", "secret");
		assertEquals("alice", user.getUserPrincipal().getName());
		assertEquals("alice", user.getRemoteUser());
		// Roles come back sorted: the file lists user before admin, but the array holds admin,
		// user.
		assertArrayEquals(new String[] { "admin", "user" }, user.getRoles());
	}

	@Test
	void classMapperPicksTheConfiguredClasses() throws Exception {
		AuthenticationConfig config = config("unix", ClassPrincipalMapper.class.getName());
		config.addPrincipalMapperParameter("userClassNames", UnixPrincipal.class.getName());
		// roleClassNames is a comma-separated list with a space after the comma, which must still
		// resolve both classes. Under the unix entry, UnixNumericGroupPrincipal supplies the group
		// ids.
		config.addPrincipalMapperParameter("roleClassNames",
				RolePrincipal.class.getName() + ", " + UnixNumericGroupPrincipal.class.getName());
		AuthenticationService authService = new AuthenticationService();
		authService.setConfig(config);
		// UnixLoginModule asks for no callbacks, so a handler that does nothing is enough.
		User user = authService.authenticate(callbacks -> { });
		UnixSystem system = new UnixSystem();
		assertEquals(system.getUsername(), user.getRemoteUser());
		// The primary group id, written as a decimal string, must be among the roles.
		assertTrue(Arrays.asList(user.getRoles()).contains(String.valueOf(system.getGid())));
	}

	@Test
	void classMapperDefaultsToTheLoginModulePrincipals() throws NsConfigException {
		ClassPrincipalMapper mapper = new ClassPrincipalMapper();
		// Empty parameters make the mapper fall back to UserPrincipal for the user and
		// RolePrincipal for roles.
		mapper.setParameters(new NsParameters());
		assertTrue(mapper.isUserPrincipal(new UserPrincipal("alice")));
		assertFalse(mapper.isUserPrincipal(new RolePrincipal("admin")));
		assertTrue(mapper.isRolePrincipal(new RolePrincipal("admin")));
	}

	@Test
	void theWrapperAnswersFromTheLoggedInUser() throws NsConfigException {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteUser("wrapped");
		request.addUserRole("guest");
		// Before any login, the wrapper passes through the wrapped request's user and roles, and
		// both "?" and "*" answer true.
		AuthenticationRequestWrapper wrapper = new AuthenticationRequestWrapper(request);
		assertEquals("wrapped", wrapper.getRemoteUser());
		assertTrue(wrapper.isUserInRole("guest"));
		assertTrue(wrapper.isUserInRole("?"));
		assertTrue(wrapper.isUserInRole("*"));

		NsAuthenticationService service = fileLoginService();
		service.authenticate("alice", "secret");
		assertSame(service.getUser(), NsSecurityContextFactory.getNsSecurityContext().getUser());
		assertEquals("alice", wrapper.getRemoteUser());
		assertEquals("alice", wrapper.getUserPrincipal().getName());
		// After the login the wrapper answers from the security context instead. The request's own
		// guest role is no longer seen, "?" turns false and "*" stays true.
		assertTrue(wrapper.isUserInRole("admin"));
		assertFalse(wrapper.isUserInRole("guest"));
		assertFalse(wrapper.isUserInRole("?"));
		assertTrue(wrapper.isUserInRole("*"));
	}

	@Test
	void inARequestTheUserLivesInTheSession() throws Exception {
		HttpServlet servlet = new HttpServlet() { };
		servlet.init(new MockServletConfig());
		// A servlet with an empty config installs NsConfig in web mode, so the security context
		// then comes from the current request's session.
		NsConfig.init(servlet);
		MockHttpServletRequest first = new MockHttpServletRequest();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(first));
		NsAuthenticationService service = fileLoginService();
		service.authenticate("alice", "secret");
		// Logging in during a request creates that request's session to hold the user.
		assertNotNull(first.getSession(false));

		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
		// A different request has its own session and so no user. Returning to the first request
		// finds alice again, and with no request bound the application-wide context, cleared by
		// reset, has no user.
		assertNull(service.getUser().getRemoteUser());
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(first));
		assertEquals("alice", service.getUser().getRemoteUser());
		RequestContextHolder.resetRequestAttributes();
		assertNull(service.getUser().getRemoteUser());
	}
}
