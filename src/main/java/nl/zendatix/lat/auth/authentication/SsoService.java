package nl.zendatix.lat.auth.authentication;

import nl.zendatix.lat.core.LatService;

/**
 * the session database shared by the web applications of a single sign-on.
 */
public interface SsoService extends LatService {

    /**
     * @return the uid logged in with this session, null when none
     */
    public String getUserIdFromSessionDB(String sessionId);

    /**
     * removes all sessions of the uid.
     */
    public void deleteSessionFromDB(String uid);

    /**
     * logs every session.
     */
    public void printSessions();

    /**
     * stores the session, replacing one of the same session id.
     */
    public void addSession(String sessionId, String uid, String contextPath, String remoteHost);
}
