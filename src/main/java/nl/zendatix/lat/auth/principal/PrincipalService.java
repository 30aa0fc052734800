package nl.zendatix.lat.auth.principal;

import nl.zendatix.lat.auth.federation.FedUID;
import nl.zendatix.lat.core.LatService;

/**
 * looks up the users known to LAT.
 */
public interface PrincipalService extends LatService {

    /**
     * @throws nl.zendatix.lat.dao.DataSourceException when the uid is unknown
     */
    public LatUser getUser(FedUID fedUid);
}
