package nl.zendatix.common.catalina;

/**
 * this interface provides the data needed to build a ldap context via JNDI
 *
 */
public interface LdapJndiResource {

    /**
     * @param clazzName the contextFactory to set
     */
    public abstract void setContextFactory(String clazzName);

    /**
     * @return the contextFactory
     */
    public abstract String getContextFactory();

    /**
     * @param url the url to set
     */
    public abstract void setUrl(String url);

    /**
     * @return the url
     */
    public abstract String getUrl();

    /**
     * @param principal the dn to set
     */
    public abstract void setPrincipal(String principal);

    /**
     * @return the principal
     */
    public abstract String getPrincipal();

    /**
     * @param password the password to set
     */
    public abstract void setPassword(String password);

    /**
     * @return the password
     */
    public abstract String getPassword();

    /**
     * @return the userPrefix
     */
    public abstract String getUserPrefix();

    /**
     * @param prefix the prefix to set
     */
    public abstract void setUserPrefix(String prefix);

    /**
     * @return the userSuffix
     */
    public abstract String getUserSuffix();

    /**
     * @param suffix the suffix to set
     */
    public abstract void setUserSuffix(String suffix);
}
