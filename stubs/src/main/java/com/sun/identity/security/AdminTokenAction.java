// Stand-in for AM.
package com.sun.identity.security;

import com.iplanet.sso.SSOToken;

import java.security.PrivilegedAction;

/**
 * Gives the admin session token when run as a privileged action.
 */
public final class AdminTokenAction implements PrivilegedAction<SSOToken> {

    private static final AdminTokenAction INSTANCE = new AdminTokenAction();
    private static final SSOToken ADMIN_TOKEN = new SSOToken() { };

    public static AdminTokenAction getInstance() {
        return INSTANCE;
    }

    @Override
    public SSOToken run() {
        // This stub always gives one fixed empty token, not AM's admin session.
        return ADMIN_TOKEN;
    }
}
