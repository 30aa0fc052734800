package nl.zendatix.lat.dao.ldap;

import nl.zendatix.lat.core.LatService;

/**
 * Defines the method contracts to configure access to
 * a standard LDAP directory information tree server.
 *
 */
public interface LdapService extends LatService {

    public void setProviderUri(String data);

    public String getProviderUri();

    public void setBaseCtxDn(String data);

    public String getBaseCtxDn();

    public void setPrincipal(String data);

    public String getPrincipal();

    public void setCredentials(String data);

    public String getCredentials();

    public void setInitalCtxFactory(String data);

    public String getInitialCtxFactory();
}
