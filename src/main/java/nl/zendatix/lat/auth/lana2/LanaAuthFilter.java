package nl.zendatix.lat.auth.lana2;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nl.zendatix.common.util.Text;
import nl.zendatix.lat.auth.authentication.SsoService;
import nl.zendatix.lat.auth.federation.FedUID;
import nl.zendatix.lat.auth.lana2.api.Ams2AuthApi;
import nl.zendatix.lat.auth.lana2.auth.LanaAuthServletRequest;
import nl.zendatix.lat.auth.principal.LatUser;
import nl.zendatix.lat.dao.DataSourceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * filter for a servlet-engine, to control servlet or jsp-request by user
 */
public class LanaAuthFilter implements Filter {

    private static final String PARAM_LAZY_AUTHENTICATION = "lazy_authentication";

    private static Log _log = LogFactory.getLog(LanaAuthFilter.class);

    // username attribute stored into session and request
    public static final String ATTRIBUTE_FEDUSER = "_lat_sso_feduser_";
    public static final String ATTRIBUTE_FEDUID = "_lat_sso_feduid_";
    public static final String ATTRIBUTE_UID = "userid";
    // jsession-id attribute stored into session/request for sub-services, such as an appletviewer
    public static final String ATTRIBUTE_JSESSION = "jsessionid";

    // extra authentication hint
    private static final String ATTRIBUTE_WAIT4AUTH = "WAITFORAUTH";
    // login / validation actions
    private static final String ATTRIBUTE_ACTION = "loginaction";

    private static final String COOKIE_SESSION = "JSESSIONID";
    private static final String COOKIE_LAT = "LAT";

    // list of pages that can be browsed without user login
    // when you attach '*' to the freepage, then the request should only start with this string
    private String[] freePages = new String[0];

    private String logoutPage = null;

    // query-string that triggers the logout-action
    private String logoutRequestQueryString = null;
    // query-string that triggers the login action
    private String loginRequestQueryString = null;
    // query-string that triggers the userid-transfer action
    private String transferUserIDString = null;
    // on which webapps is jsessionid set?
    private String[] ssoWebApps = null;

    // when set, requests without a session user are started with the default uid
    private boolean lazyAuthentication = false;

    // super-uid
    private String mSuperUid;


    // for auth-api:
    private String mConfigPaths;
    private String mSessionService;
    private String mPrincipalService;
    private String mAuthenticationService;

    private Ams2AuthApi mAuthApi;


    /**
     *
     * @param requestPath
     * @return true when the request (page-name only, without context-part) is in the list of free-pages.
     */
    protected boolean isFreePage(final String requestPath) {
        if (freePages == null) {
            return true;
        }
        for (int ii = 0; ii < freePages.length; ii++) {
            final String freePage = freePages[ii];
            if (freePage.indexOf("*") > 0) {
                if (requestPath.startsWith(freePage.substring(0, freePage.indexOf("*")))) {
                    return true;
                }
            }
            if (freePage.equals(requestPath)) {
                return true;
            }
            if (freePage.equals("*")) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if the key-part of the the target (key=value) is found in the request,
     * and if so, whether value equals the value (ignoring case)
     * @param request
     * @param target
     * @return
     */
    private boolean isTarget(final ServletRequest request,
            final String target) {
        final String[] t = target.split("=");
        if (t.length != 2) {
            _log.debug("Cannot decompose target (" + target
                    + ") into key=value");
            return false;
        }
        final String key = t[0];
        final String value = t[1];

        final String suppliedValue = request.getParameter(key);
        if (suppliedValue == null) {
            return false;
        }
        return suppliedValue.equalsIgnoreCase(value);
    }

    private String getSessionId(final HttpServletRequest hreq) {
        final HttpSession hsession = hreq.getSession();
        String sessionId = hreq.getParameter(ATTRIBUTE_JSESSION);
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = hsession.getId();
            _log.debug("Using current session id for this session: "
                    + sessionId);
        } else {
            _log.debug("Using existing delegated session id: " + sessionId);
        }
        _log.debug("Request string was: " + hreq.getRequestURI() + "?"
                + hreq.getQueryString());
        return sessionId;
    }

    /*
     * Find username for this session and set it as a session variable.
     * Then check for other special conditions and redirect accordingly.
     *
     * The following cases are handled:
     *
     * 1. Logout query: remove session from list and redirect to the logout page (default imdi_browser).
     * 2. Login query: try to log in
     * 3. transfer userid query on a free page: the identity is transfered to the target app, if available.
     * 4. user name not null => display page
     * 5. not logged in && page is free => display free page
     * 6. not logged in && page is restricted => try to authenticate
     *
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(final ServletRequest request,
            final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        final HttpServletRequest hreq = (HttpServletRequest) request;
        final HttpServletResponse hresp = (HttpServletResponse) response;
        HttpSession hsession = hreq.getSession();

        try {
            // connect to ams2/lana2
            final Ams2AuthApi authApi = connect(hsession);
            final SsoService ssoSrv = authApi.getSsoService();
            final String requestPath = hreq.getServletPath();
            final String requestQuery = hreq.getQueryString();
            final String sessionId = getSessionId(hreq);

            String uid;
            final String uidFromSessionDB = ssoSrv
                    .getUserIdFromSessionDB(sessionId);
            _log.debug("uid retrieved for this session:" + uidFromSessionDB);
            if (uidFromSessionDB == null || uidFromSessionDB.isEmpty()) {
                if (lazyAuthentication) {
                    uid = authApi.getDefaultUid();
                    setSessionUser(uid, hsession, sessionId);
                    _log.debug("current uid set to default uid (" + uid + ")");
                } else {
                    uid = null;
                    _log.debug("No uid found in session (" + sessionId
                            + ") and lazy authentication disabled. No uid set!");
                }
            } else {
                uid = uidFromSessionDB;
                setSessionUser(uid, hsession, sessionId);
                _log.debug("current uid set to: " + uidFromSessionDB);
            }

            if (_log.isDebugEnabled()) {
                final StringBuilder msg = new StringBuilder("## doFilter: ");
                msg.append(" Query=").append(requestPath);
                msg.append(" ").append(requestQuery);
                msg.append(" active sessionid=").append(sessionId);
                msg.append(" username=").append(uid);
                msg.append(" sessionCookie=").append(getSessionCookie(hreq));
                _log.debug(msg.toString());
            }
            if (uid != null) {
                String shortQuery = requestPath;
                if (shortQuery.indexOf("&") > 5) {
                    shortQuery = shortQuery.substring(0, shortQuery
                            .indexOf("&"))
                            + "...";
                }
                _log.debug("## doFilter: User=" + uid + " Query="
                        + shortQuery);
            }

            // now that the session user has been determined (sessionDB or lazy authentication),
            // check if the incoming request is valid, and handle it appropriately
            _log.debug("Request query: " + requestQuery
                    + "    Login query string: " + loginRequestQueryString);
            if (isTarget(request, logoutRequestQueryString)) {
                _log.info("doFilter: Logout Query");
                /*
                 * get the sso username from the database
                 */
                final String usernameFromDB = ssoSrv
                        .getUserIdFromSessionDB(sessionId);
                if (usernameFromDB != null && !usernameFromDB.equals(uid)) {
                    ssoSrv.deleteSessionFromDB(usernameFromDB);
                }

                // delete the session of the current user from the DB
                ssoSrv.deleteSessionFromDB(uid);
                ssoSrv.printSessions();
                // remove user from session
                removeSessionUser(hsession);

                removeSessionCookies(hresp);

                // close connection
                close();
                // redirect
                final String redirect = hreq.getContextPath()
                        + (logoutPage != null ? logoutPage
                                : "/../imdi_browser");
                _log.debug("doFilter: redirected to " + redirect);
                hresp.sendRedirect(redirect);

            } else if (isTarget(request, loginRequestQueryString)) {
                // passed some query that triggers to try to log-in (to the free pages)
                _log.info("doFilter: Login Query");

                final String loginUid = doLogin(hreq, hresp, hsession);

                if (loginUid != null) {
                    final LanaAuthServletRequest authorizedRequest = new LanaAuthServletRequest(
                            hreq, loginUid);
                    doChain(authorizedRequest, hresp, chain);
                } else if (isFreePage(requestPath)) {
                    // null username impiles that we are waiting for dialog
                    doChain(hreq, hresp, chain);
                }

            } else if (isTarget(request, transferUserIDString)
                    && isFreePage(requestPath)) {
                // passed some userid-transfer-query and we are on a free-page
                uid = authApi.getUserName(hreq);
                if (uid != null) {
                    // set username (into session)
                    setSessionUser(uid, hsession, sessionId);

                    // set session (uid)
                    ssoSrv.addSession(hsession.getId(), uid, hreq.getContextPath(),
                            hreq.getRemoteHost());

                    _log.info("doFilter: changed username to: " + uid);
                }

                final LanaAuthServletRequest authorizedRequest = new LanaAuthServletRequest(
                        hreq, uid);
                doChain(authorizedRequest, hresp, chain);

            } else if (uid != null) {
                // user is (still) logged in (the user may be changed by a
                // previous query, or the user has been (lazily) pre-loaded from
                // the session
                final LanaAuthServletRequest authorizedRequest = new LanaAuthServletRequest(
                        hreq, uid);
                doChain(authorizedRequest, hresp, chain);

            } else if (isFreePage(requestPath)) {
                // request page is not restricted by certified user, display now
                doChain(hreq, hresp, chain);
            } else {
                // user is not yet logged in
                // try to login
                final String loginUid = doLogin(hreq, hresp, hsession);

                if (loginUid != null) {
                    final LanaAuthServletRequest authorizedRequest = new LanaAuthServletRequest(
                            hreq, loginUid);
                    doChain(authorizedRequest, hresp, chain);
                }
                // else the authentication request has been sent and the restricted page is not served
            }

            close();
        } finally {
            // finally close
            close();
        }
    }

    private Ams2AuthApi connect(final HttpSession session) {

        final Ams2AuthApi authApi = getAuthApi();

        if (session != null) {
            session.setAttribute("_lat_sso_basic_auth_api_", authApi);
        } else {
            _log.warn("no session, authApi not put as session-attribute");
        }

        return authApi;
    }

    private void close() {

    }

    private void doChain(final ServletRequest request,
            final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {

        close();

        chain.doFilter(request, response);
    }

    /**
     * 1. Get the username from the request <br/>
     * 2. If the username is not known, but has been returned from the basic-authentication, display the user as a logged in user<br/>.
     * 3. If the basic-auth returned an username that is not the current user, and an authentication-dialog is waiting to be validated, then reset the user to the authentication user
     * @param hreq
     * @param hres
     * @param hses
     */
    private String doLogin(final HttpServletRequest hreq,
            final HttpServletResponse hres, final HttpSession hses)
            throws IOException {

        final Ams2AuthApi authApi = getAuthApi();
        final SsoService ssoSrv = authApi.getSsoService();

        boolean authSuccessfull = false;

        /*
         * get it from the request or if that returns null from the session
         * here it is likely that we get non-null only if the session attribute is set
         * (actually we could keep this information in the session but we use the same method always)
         */
        String uid = authApi.getUserName(hreq);
        // a login is bound to the container's own session, never to a session id handed in as a parameter
        final String sessionId = hses.getId();
        if (_log.isDebugEnabled()) {
            final StringBuilder msg = new StringBuilder("### doFilter:");
            msg.append(" sessionid=").append(sessionId);
            msg.append(" username=").append(uid);
            msg.append(" sessionCookie=").append(getSessionCookie(hreq));
            msg.append(" " + ATTRIBUTE_WAIT4AUTH + "=").append(
                    hses.getAttribute(ATTRIBUTE_WAIT4AUTH));
            msg.append(" " + ATTRIBUTE_ACTION + "=").append(
                    hses.getAttribute(ATTRIBUTE_ACTION));
            msg.append(" latcookie=").append(getLATCookie(hreq));
            _log.debug(msg.toString());
        }

        String authUid = null;
        if (uid != null && !authApi.isDefaultUid(uid)) {
            // 1. on GetUserName != null
            authSuccessfull = true;
        } else {
            // 2. when no username in session-cookie

            /*
             * now, when exposing the AJP Port, we should get a WWW-Authenticate Header
             * and here it should be extractable from the request
             */
            authUid = authApi.checkLogin(hreq);

            if (authUid != null
                    && hses.getAttribute(ATTRIBUTE_WAIT4AUTH) != null) {
                // 3.
                /*
                 * when there is no username, but we were waiting for authentication
                 * (as shown when the session attribute was set by a previous request)
                 * then accept the user given by the authentication
                 */
                _log.debug("doFilter: " + ATTRIBUTE_WAIT4AUTH
                        + " attribute is true so we accept the AUTHHEADER user="
                        + authUid);
                uid = authUid;
                hses.removeAttribute(ATTRIBUTE_WAIT4AUTH);
            } else if (authUid != null) {
                _log.debug("doFilter: checkLogin probably returned stale authorization");
                hses.setAttribute(ATTRIBUTE_WAIT4AUTH, "true");
                authApi.sendAuthenticationRequest(hres);
                return null;
            }

            if (uid != null && !authApi.isDefaultUid(uid)) {
                _log.debug("doFilter: Adding to session db: " + uid
                        + " session " + sessionId);

                ssoSrv.addSession(sessionId, uid, hreq.getContextPath(),
                        hreq.getRemoteHost());

                authSuccessfull = true;

                setLATCookie(hres);
            }
        }

        if (!authSuccessfull) {
            // when there was no success in validating the user, display the login
            if (authUid != null || getLATCookie(hreq) == null) {
                // disambiguation of stale session cookie
                _log.debug("Setting " + ATTRIBUTE_WAIT4AUTH
                        + " session parameter for session " + sessionId);
                hses.setAttribute(ATTRIBUTE_WAIT4AUTH, "true");
            }
            authApi.sendAuthenticationRequest(hres);
        } else {
            // set username also into the session - so that we have access to it in any service
            // we retrieve it from there
            setSessionUser(uid, hses, sessionId);
            _log.debug("doFilter: setting userid attribute sessionid="
                    + sessionId + " to " + uid);
        }

        return uid;
    }

    private String getCookieValue(final String cookieName, final HttpServletRequest req) {
        final Cookie[] cookies = req.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(cookieName)) {
                    return cookies[i].getValue();
                }
            }
        }
        _log.debug("found no cookie with name ");
        return null;
    }

    private String getSessionCookie(final HttpServletRequest req) {
        return getCookieValue(COOKIE_SESSION, req);
    }

    private String getLATCookie(final HttpServletRequest req) {
        return getCookieValue(COOKIE_LAT, req);
    }

    /**
     * remove the jsessionid cookie by setting it empty and max-age 0
     * @param resp
     * @return
     */
    private boolean removeSessionCookies(final HttpServletResponse resp) {
        final Cookie cookie = new Cookie(COOKIE_SESSION, "");
        try {
            if (ssoWebApps != null && ssoWebApps.length > 0) {
                for (int ii = 0; ii < ssoWebApps.length; ii++) {
                    cookie.setPath(ssoWebApps[ii]);
                    cookie.setMaxAge(0);
                    resp.addCookie(cookie);
                }
            }

            _log.debug("removeSessionCookies: removed jsessionid cookies");
            return true;
        } catch (final Exception e) {
            _log.debug("removeSessionCookies: exception: " + e);
            return false;
        }
    }

    private boolean setLATCookie(final HttpServletResponse resp) {
        final Cookie cookie = new Cookie(COOKIE_LAT, "TRUE");
        try {
            cookie.setPath("/");
            resp.addCookie(cookie);

            _log.debug("setLATCookie: set lat cookie");
            return true;
        } catch (final Exception e) {
            _log.debug("setLATCookie: exception: " + e);
            return false;
        }
    }

    public void destroy() {
        close();
    }

    public void init(final FilterConfig filterConfig) {

        final String fp = filterConfig.getInitParameter("freepages");

        if (fp != null) {
            freePages = fp.split(",");
            // cut spaces
            for (int i = 0; i < freePages.length; i++) {
                freePages[i] = freePages[i].trim();
            }
        }
        logoutRequestQueryString = filterConfig.getInitParameter("logoutquery");
        if (logoutRequestQueryString == null || logoutRequestQueryString.equals("")) {
            logoutRequestQueryString = "logout=1";
        }
        _log.debug("init: logoutquery=" + logoutRequestQueryString);

        logoutPage = filterConfig.getInitParameter("logoutpage");
        _log.debug("init: logoutpage=" + logoutPage);

        loginRequestQueryString = filterConfig.getInitParameter("loginquery");
        if (loginRequestQueryString == null || loginRequestQueryString.equals("")) {
            loginRequestQueryString = "login=1";
        }
        _log.debug("init: loginquery=" + loginRequestQueryString);

        transferUserIDString = filterConfig
                .getInitParameter("transferuid");
        if (transferUserIDString == null || transferUserIDString.equals("")) {
            transferUserIDString = "transferuid=1";
        }
        _log.debug("init: transferuid=" + transferUserIDString);

        lazyAuthentication = Boolean.valueOf(filterConfig.getInitParameter(PARAM_LAZY_AUTHENTICATION));
        _log.debug("init: lazyAuthentication=" + lazyAuthentication);

        final String webApps = filterConfig.getInitParameter("ssowebapps");
        _log.debug("init: ssowebapps=" + webApps);
        if (webApps != null) {
            ssoWebApps = webApps.split(",");
            // cut spaces
            for (int ii = 0; ii < ssoWebApps.length; ii++) {
                ssoWebApps[ii] = ssoWebApps[ii].trim();
            }
        }

        setSuper(filterConfig.getInitParameter("super"));

        mConfigPaths = filterConfig.getInitParameter("configPaths");
        mAuthenticationService = filterConfig.getInitParameter("authenticationService");
        mPrincipalService = filterConfig.getInitParameter("principalService");
        mSessionService = filterConfig.getInitParameter("sessionService");

        final Ams2AuthApi authApi = getAuthApi();
        final String defaultUid = filterConfig.getInitParameter("defaultUID");
        if (Text.notEmpty(defaultUid)) {
            _log.error("You cannot change defaultUID, it is always: '" + authApi.getDefaultUid() + "'");
        }
    }

    private void setSuper(final String val) {
        this.mSuperUid = null;
        if (Text.empty(val)) {
            return;
        }

        _log.warn("note: super-uid is configured.");

        this.mSuperUid = val;
    }

    @Override
    public String toString() {
        return "lat-access-control=lana2";
    }


    public Ams2AuthApi getAuthApi() {
        if (mAuthApi != null) {
            return mAuthApi;
        }

        _log.debug("providing new ausApi instance");
        mAuthApi = new Ams2AuthApi(mConfigPaths, mSessionService, mPrincipalService, mAuthenticationService);
        mAuthApi.getAuthSrv().setSuper(mSuperUid);

        return mAuthApi;
    }


    /**
     * set the user, fedUID and username into the session in ATTRIBUTE_FEDUSER, ATTRIBUTE_FEDUID and ATTRIBUTE_UID
     * @param uid
     * @param session
     * @param sessionid for logging purpose
     */
    private void setSessionUser(final String uid, final HttpSession session, final String sessionid) {
        final FedUID fed = this.getAuthApi().toFedUID(uid);
        try {
            final LatUser user = this.getAuthApi().getUser(fed);
            session.setAttribute(ATTRIBUTE_FEDUSER, user);
        } catch (final DataSourceException dsE) {
            _log.warn("unable to retrieve user instance of uid, clear session user" + fed);
            session.removeAttribute(ATTRIBUTE_FEDUSER);
        }
        _log.debug("setting current-user attributes in sessionid=" + sessionid + " to " + uid);
        session.setAttribute(ATTRIBUTE_FEDUID, fed);
        session.setAttribute(ATTRIBUTE_UID, uid);
    }


    private void removeSessionUser(final HttpSession session) {
        _log.debug("removing session user");
        session.removeAttribute(ATTRIBUTE_FEDUSER);
        session.removeAttribute(ATTRIBUTE_FEDUID);
        session.removeAttribute(ATTRIBUTE_UID);
    }
}
