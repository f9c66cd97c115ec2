// Stand-in for AM.
package com.iplanet.sso;

/**
 * A session token.
 */
public interface SSOToken {
}
