/*
 * Plain holder for the settings an LDAP JNDI context is built from: the context factory class
 * name, URL, principal, password and a user prefix and suffix. Each value is set and read through
 * the interface with no checks or conversion, and every field starts null until its setter is
 * called. None of the values depend on each other or on the order of the setter calls.
 */
package nl.zendatix.common.catalina.impl;

import nl.zendatix.common.catalina.LdapJndiResource;

public class LdapJndiRes implements LdapJndiResource {

    private String mContextFactory;

    private String mUrl;

    private String mPrincipal;

    private String mPassword;

    private String mUserPrefix;

    private String mUserSuffix;

    @Override
    public String getContextFactory() {
        return mContextFactory;
    }

    @Override
    public void setContextFactory(String clazzName) {
        mContextFactory = clazzName;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getPrincipal() {
        return mPrincipal;
    }

    @Override
    public void setPrincipal(String principal) {
        mPrincipal = principal;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * @return the userPrefix
     */
    @Override
    public String getUserPrefix() {
        return mUserPrefix;
    }

    /**
     * @param userPrefix the userPrefix to set
     */
    @Override
    public void setUserPrefix(String userPrefix) {
        this.mUserPrefix = userPrefix;
    }

    /**
     * @return the userSuffix
     */
    @Override
    public String getUserSuffix() {
        return mUserSuffix;
    }

    /**
     * @param userSuffix the userSuffix to set
     */
    @Override
    public void setUserSuffix(String userSuffix) {
        this.mUserSuffix = userSuffix;
    }

    /**
     * Only the URL and principal are put into the text, so the password, the context factory and
     * the user prefix and suffix never appear in it.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer(getClass().getName());
        result.append(":[url: ").append(getUrl()).append("]");
        result.append(",[pcpl: ").append(getPrincipal()).append("].");

        return result.toString();
    }
}
