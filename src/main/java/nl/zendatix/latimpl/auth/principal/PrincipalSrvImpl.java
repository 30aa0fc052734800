/*
 * Looks up a user by uid with one SQL query through a JdbcTemplate made in setDataSource, which
 * must run first, and maps each row found into a LatUserImpl.
 */
package nl.zendatix.latimpl.auth.principal;

import java.util.List;

import javax.sql.DataSource;

import nl.zendatix.common.mail.impl.MailHelper;
import nl.zendatix.common.util.Text;
import nl.zendatix.lat.auth.federation.FedUID;
import nl.zendatix.lat.auth.principal.LatUser;
import nl.zendatix.lat.auth.principal.PrincipalService;
import nl.zendatix.lat.dao.DataSourceException;
import nl.zendatix.latimpl.core.LatServiceImpl;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * reads users from the table lat_user(uid, display_name, email).
 */
public class PrincipalSrvImpl extends LatServiceImpl implements PrincipalService {

    private JdbcTemplate mJdbc;

    @Override
    public LatUser getUser(FedUID fedUid) {
        // An email value that Text.notEmpty rejects, such as null or blanks only, becomes a null
        // address instead of being passed to MailHelper.toAddress.
        List<LatUser> users = mJdbc.query("SELECT display_name, email FROM lat_user WHERE uid = ?",
                (rs, row) -> new LatUserImpl(rs.getString(1),
                        Text.notEmpty(rs.getString(2)) ? MailHelper.toAddress(rs.getString(2)) : null),
                fedUid.getUid());
        // An unknown uid throws rather than returning null; if several rows share one uid, the
        // first is used.
        if (users.isEmpty()) {
            throw new DataSourceException("unknown uid " + fedUid);
        }
        return users.get(0);
    }

    public void setDataSource(DataSource dataSource) {
        mJdbc = new JdbcTemplate(dataSource);
    }
}
