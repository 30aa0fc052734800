package nl.zendatix.common.catalina;

/**
 * this interface provides the data needed to build a LDAP/Kerberos context via JNDI
 *
 */
public interface KerberosJndiResource {

    /**
     * @param kdc the kdc to set
     */
    public abstract void setKdc(String kdc);

    /**
     * @return the kdc
     */
    public abstract String getKdc();

    /**
     * @param pRealm the realm to set
     */
    public abstract void setRealm(String pRealm);

    /**
     * @return the realm
     */
    public abstract String getRealm();

}
