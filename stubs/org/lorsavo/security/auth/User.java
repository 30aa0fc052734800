/*
 * Stand-in for the outside library org.lorsavo.security.auth, which is not served:
 * only the members that this project calls.
 */
package org.lorsavo.security.auth;

import java.security.Principal;

/**
 * a principal of a user name.
 */
public class User implements Principal {

    private final String mName;

    public User(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }
}
