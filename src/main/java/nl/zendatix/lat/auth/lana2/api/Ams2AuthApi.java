package nl.zendatix.lat.auth.lana2.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.zendatix.lat.ams.authentication.impl.AbstractAuthenticationSrv;
import nl.zendatix.lat.auth.authentication.AuthenticationException;
import nl.zendatix.lat.auth.authentication.SsoService;
import nl.zendatix.lat.auth.federation.FedUID;
import nl.zendatix.lat.auth.lana2.LanaAuthFilter;
import nl.zendatix.lat.auth.principal.LatUser;
import nl.zendatix.lat.auth.principal.PrincipalService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.util.StringUtils;

/**
 * the services of the single sign-on, taken from a Spring XML context, and the basic-authentication
 * exchange with the client.
 */
public class Ams2AuthApi {

    private static final Log LOG = LogFactory.getLog(Ams2AuthApi.class);

    private static final String DEFAULT_UID = "anonymous";
    private static final String BASIC = "Basic ";
    private static final String REALM = "lana2";

    private final SsoService mSsoService;
    private final PrincipalService mPrincipalService;
    private final AbstractAuthenticationSrv mAuthSrv;

    /**
     * @param configPaths comma-separated locations of Spring XML files, such as classpath:lana2-auth.xml
     * @param sessionService bean name of the SsoService
     * @param principalService bean name of the PrincipalService
     * @param authenticationService bean name of the AbstractAuthenticationSrv
     */
    public Ams2AuthApi(String configPaths, String sessionService, String principalService,
            String authenticationService) {
        GenericXmlApplicationContext ctx = new GenericXmlApplicationContext(
                StringUtils.tokenizeToStringArray(configPaths, ","));
        mSsoService = ctx.getBean(sessionService, SsoService.class);
        mPrincipalService = ctx.getBean(principalService, PrincipalService.class);
        mAuthSrv = ctx.getBean(authenticationService, AbstractAuthenticationSrv.class);
    }

    public SsoService getSsoService() {
        return mSsoService;
    }

    public AbstractAuthenticationSrv getAuthSrv() {
        return mAuthSrv;
    }

    public String getDefaultUid() {
        return DEFAULT_UID;
    }

    public boolean isDefaultUid(String uid) {
        return DEFAULT_UID.equals(uid);
    }

    /**
     * @return the remote user of the request, else the uid stored in the session
     */
    public String getUserName(HttpServletRequest hreq) {
        String uid = hreq.getRemoteUser();
        if (uid != null) {
            return uid;
        }
        return (String) hreq.getSession().getAttribute(LanaAuthFilter.ATTRIBUTE_UID);
    }

    /**
     * @return the uid of the basic Authorization header when its password authenticates it, else null
     */
    public String checkLogin(HttpServletRequest hreq) {
        String header = hreq.getHeader("Authorization");
        if (header == null || !header.startsWith(BASIC)) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(BASIC.length()).trim()),
                StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String uid = credentials.substring(0, colon);
        try {
            mAuthSrv.authenticate(uid, credentials.substring(colon + 1));
            return uid;
        } catch (AuthenticationException aE) {
            LOG.info("login refused for " + uid + ": " + aE.getMessage());
            return null;
        }
    }

    public void sendAuthenticationRequest(HttpServletResponse hresp) throws IOException {
        hresp.setHeader("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
        hresp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    public FedUID toFedUID(String uid) {
        return new FedUID(uid);
    }

    public LatUser getUser(FedUID fedUid) {
        return mPrincipalService.getUser(fedUid);
    }
}
