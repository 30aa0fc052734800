/*
 * Stores single-sign-on sessions as rows of one table, read and written through a JdbcTemplate
 * that setDataSource builds. setDataSource must run before any other method, since each one goes
 * through mJdbc. addSession deletes before it inserts, lookups take the first matching row, and
 * deleteSessionFromDB removes by uid, so one call clears every session the uid has.
 */
package nl.zendatix.latimpl.auth.authentication;

import java.util.List;

import javax.sql.DataSource;

import nl.zendatix.lat.auth.authentication.SsoService;
import nl.zendatix.latimpl.core.LatServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * keeps the sessions in the table sso_session(session_id, uid, context_path, remote_host).
 */
public class SsoSrvImpl extends LatServiceImpl implements SsoService {

    private static final Log LOG = LogFactory.getLog(SsoSrvImpl.class);

    private JdbcTemplate mJdbc;

    @Override
    public String getUserIdFromSessionDB(String sessionId) {
        List<String> uids = mJdbc.queryForList("SELECT uid FROM sso_session WHERE session_id = ?",
                String.class, sessionId);
        // No row gives null, meaning nobody is logged in on that session; if several rows share
        // the id, the first the database returns wins.
        return uids.isEmpty() ? null : uids.get(0);
    }

    @Override
    public void deleteSessionFromDB(String uid) {
        mJdbc.update("DELETE FROM sso_session WHERE uid = ?", uid);
    }

    @Override
    public void printSessions() {
        // The callback runs once per row, so an empty table logs nothing.
        mJdbc.query("SELECT session_id, uid, context_path, remote_host FROM sso_session",
                rs -> {
                    LOG.info("session " + rs.getString(1) + ": uid=" + rs.getString(2) + " context="
                            + rs.getString(3) + " host=" + rs.getString(4));
                });
    }

    @Override
    public void addSession(String sessionId, String uid, String contextPath, String remoteHost) {
        // Deleting first keeps one row per session id, so a new login on the same session replaces
        // the old uid instead of adding a second row.
        mJdbc.update("DELETE FROM sso_session WHERE session_id = ?", sessionId);
        mJdbc.update("INSERT INTO sso_session (session_id, uid, context_path, remote_host) VALUES (?, ?, ?, ?)",
                sessionId, uid, contextPath, remoteHost);
    }

    public void setDataSource(DataSource dataSource) {
        mJdbc = new JdbcTemplate(dataSource);
    }
}
