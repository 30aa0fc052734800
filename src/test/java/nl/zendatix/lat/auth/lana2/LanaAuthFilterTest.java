/*
 * Drives LanaAuthFilter through Spring's mock request, response, session and chain objects, with
 * the filter built from lana2-auth.xml. Before the filter exists, TestKdc is started and an H2
 * in-memory table lat_user gets a row for ann. Each get call sends one request through the filter,
 * and remoteUser then shows who the filter passed on, or null when it stopped the request. The
 * tests cover the Basic challenge, login storing the user in the session and the SSO table,
 * sharing a login through the session-id parameter, logout, free pages, cookie matching and lazy
 * authentication.
 */
package nl.zendatix.lat.auth.lana2;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import nl.zendatix.lat.auth.federation.FedUID;
import nl.zendatix.lat.auth.principal.LatUser;
import nl.zendatix.latimpl.auth.authentication.TestKdc;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class LanaAuthFilterTest {

    private static final String PAGE = "/private.jsp";

    /**
     * Built once and shared, so sessions stored by one test stay in the session table for later
     * ones.
     */
    private static LanaAuthFilter filter;
    /**
     * Replaced on every get, so remoteUser never sees a request left from an earlier call.
     */
    private MockFilterChain chain;

    @BeforeAll
    static void setUp() throws Exception {
        TestKdc.start();
        filter = newFilter(false);
        // MERGE lets the row for ann be written even if it already exists.
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:lana2", "sa", "")) {
            // Column order is uid, display name, email, the columns PrincipalSrvImpl reads.
            PreparedStatement insert = db.prepareStatement("MERGE INTO lat_user VALUES (?, ?, ?)");
            insert.setString(1, "ann");
            insert.setString(2, "Ann");
            insert.setString(3, "ann@example.org");
            insert.execute();
        }
    }

    private static LanaAuthFilter newFilter(boolean lazy) {
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("configPaths", "classpath:lana2-auth.xml");
        config.addInitParameter("sessionService", "sessionService");
        config.addInitParameter("principalService", "principalService");
        config.addInitParameter("authenticationService", "authenticationService");
        config.addInitParameter("freepages", "/, /index.html, /pub/*");
        config.addInitParameter("logoutpage", "/index.html");
        // When true, a request without login passes on as the anonymous uid instead of being
        // challenged.
        config.addInitParameter("lazy_authentication", String.valueOf(lazy));
        LanaAuthFilter result = new LanaAuthFilter();
        result.init(config);
        return result;
    }

    private MockHttpServletResponse get(LanaAuthFilter target, MockHttpSession session, String path,
            String param, String value, String login, Cookie... cookies) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
        request.setServletPath(path);
        request.setSession(session);
        request.setCookies(cookies);
        if (param != null) {
            // The mock request does not derive parameters from the query string, so both are set.
            request.setQueryString(param + "=" + value);
            request.addParameter(param, value);
        }
        if (login != null) {
            // Basic credentials are Base64 of "uid:password" in UTF-8, the form
            // Ams2AuthApi.checkLogin decodes.
            request.addHeader("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        chain = new MockFilterChain();
        target.doFilter(request, response, chain);
        return response;
    }

    private String remoteUser() {
        return ((HttpServletRequest) chain.getRequest()).getRemoteUser();
    }

    private MockHttpSession login(String login) throws Exception {
        MockHttpSession session = new MockHttpSession();
        get(filter, session, PAGE, null, null, null);
        // The first request on the new session carries no credentials and is challenged; this
        // second one logs in.
        MockHttpServletResponse response = get(filter, session, PAGE, null, null, login);
        assertEquals(200, response.getStatus());
        // After login the response sets a cookie named LAT to TRUE.
        assertEquals("TRUE", response.getCookie("LAT").getValue());
        return session;
    }

    @Test
    void protectedPageAsksForLogin() throws Exception {
        MockHttpServletResponse response = get(filter, new MockHttpSession(), PAGE, null, null, null);
        assertEquals(401, response.getStatus());
        assertTrue(response.getHeader("WWW-Authenticate").startsWith("Basic "));
        // A null chain request means the filter answered itself and did not pass the request on.
        assertNull(chain.getRequest());
        // A login=1 parameter without credentials is still just challenged.
        assertEquals(401, get(filter, new MockHttpSession(), PAGE, "login", "1", null).getStatus());
        assertNull(chain.getRequest());
    }

    @Test
    void basicLoginSetsTheSessionUser() throws Exception {
        MockHttpSession session = login("ann:annpw");
        assertEquals("ann", remoteUser());
        assertEquals("ann", session.getAttribute(LanaAuthFilter.ATTRIBUTE_UID));
        assertEquals("ann", ((FedUID) session.getAttribute(LanaAuthFilter.ATTRIBUTE_FEDUID)).getUid());
        assertEquals("Ann", ((LatUser) session.getAttribute(LanaAuthFilter.ATTRIBUTE_FEDUSER)).getDisplayName());

        // Ann's session is not reused: login opens a new session.
        login("boss:bosspw");
        assertEquals("boss", remoteUser());
        // boss has no lat_user row here, so login succeeds while the user attribute stays null.
        assertNull(((HttpServletRequest) chain.getRequest()).getSession().getAttribute(LanaAuthFilter.ATTRIBUTE_FEDUSER));
    }

    @Test
    void laterRequestsKeepTheUser() throws Exception {
        MockHttpSession session = login("ann:annpw");
        assertEquals(200, get(filter, session, PAGE, null, null, null).getStatus());
        assertEquals("ann", remoteUser());

        MockHttpSession other = new MockHttpSession();
        // A fresh session that names ann's session id in the parameter is let in as ann, and her
        // uid is copied into it.
        assertEquals(200, get(filter, other, PAGE, LanaAuthFilter.ATTRIBUTE_JSESSION, session.getId(), null).getStatus());
        assertEquals("ann", remoteUser());
        assertEquals("ann", other.getAttribute(LanaAuthFilter.ATTRIBUTE_UID));
    }

    @Test
    void loginIsBoundToTheContainerSession() throws Exception {
        MockHttpSession session = new MockHttpSession();
        get(filter, session, PAGE, LanaAuthFilter.ATTRIBUTE_JSESSION, "planted", null);
        assertEquals(200, get(filter, session, PAGE, LanaAuthFilter.ATTRIBUTE_JSESSION, "planted", "ann:annpw").getStatus());
        assertEquals("ann", filter.getAuthApi().getSsoService().getUserIdFromSessionDB(session.getId()));
        assertEquals(401, get(filter, new MockHttpSession(), PAGE, LanaAuthFilter.ATTRIBUTE_JSESSION, "planted", null).getStatus());
    }

    @Test
    void logout() throws Exception {
        MockHttpSession session = login("ann:annpw");
        // The logout parameter redirects to the configured logout page and removes the session
        // from both the table and the session attributes.
        MockHttpServletResponse response = get(filter, session, PAGE, "logout", "1", null);
        assertEquals("/index.html", response.getRedirectedUrl());
        assertNull(filter.getAuthApi().getSsoService().getUserIdFromSessionDB(session.getId()));
        assertNull(session.getAttribute(LanaAuthFilter.ATTRIBUTE_UID));
        assertNull(session.getAttribute(LanaAuthFilter.ATTRIBUTE_FEDUID));
        assertEquals(401, get(filter, session, PAGE, null, null, null).getStatus());
    }

    @Test
    void freePageAndWrongPassword() throws Exception {
        MockHttpSession session = new MockHttpSession();
        assertEquals(200, get(filter, session, "/index.html", null, null, null).getStatus());
        assertNull(remoteUser());
        assertEquals(200, get(filter, session, "/pub/a.html", null, null, null).getStatus());
        assertEquals(401, get(filter, session, "/public.jsp", null, null, null).getStatus());
        assertEquals(401, get(filter, session, PAGE, null, null, null).getStatus());
        // A wrong password is challenged again and leaves no uid in the session.
        assertEquals(401, get(filter, session, PAGE, null, null, "ann:wrong").getStatus());
        assertNull(session.getAttribute(LanaAuthFilter.ATTRIBUTE_UID));
    }

    @Test
    void anotherCookieIsNoLatCookie() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // A cookie whose name only starts with LAT does not count as the LAT cookie, so the
        // request is still challenged; with credentials it passes.
        Cookie other = new Cookie("LATEST", "1");
        assertEquals(401, get(filter, session, PAGE, null, null, null, other).getStatus());
        assertEquals(200, get(filter, session, PAGE, null, null, "ann:annpw", other).getStatus());
    }

    @Test
    void lazyAuthenticationPassesAsDefaultUid() throws Exception {
        // A lazy filter passes an unauthenticated request as "anonymous", the default uid of
        // Ams2AuthApi.
        assertEquals(200, get(newFilter(true), new MockHttpSession(), PAGE, null, null, null).getStatus());
        assertEquals("anonymous", remoteUser());
    }
}
