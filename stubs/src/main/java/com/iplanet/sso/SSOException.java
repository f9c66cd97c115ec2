// Stand-in for AM.
package com.iplanet.sso;

/**
 * Thrown when a session token cannot be used.
 */
public class SSOException extends Exception {
}
