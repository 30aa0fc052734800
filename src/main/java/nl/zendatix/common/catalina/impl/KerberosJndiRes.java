/*
 * Plain holder for the KDC and realm that a Kerberos JNDI context needs. Both fields start null
 * and are stored exactly as given, with no checks.
 */
package nl.zendatix.common.catalina.impl;

import nl.zendatix.common.catalina.KerberosJndiResource;

public class KerberosJndiRes implements KerberosJndiResource {

    private String mKdc;
    private String mKdcRealm;

    @Override
    public String getKdc() {
        return mKdc;
    }

    @Override
    public void setKdc(String kdc) {
        mKdc = kdc;
    }

    @Override
    public String getRealm() {
        return mKdcRealm;
    }

    @Override
    public void setRealm(String realm) {
        this.mKdcRealm = realm;
    }

    /**
     * Puts both values into the text, showing null when one is unset.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer(getClass().getName());
        result.append(":[kdc: ").append(getKdc()).append("]");
        result.append(",[realm: ").append(getRealm()).append("].");

        return result.toString();
    }
}
