// Stand-in for AM.
package com.sun.identity.idm;

/**
 * Thrown when the identity repository refuses an operation.
 */
public class IdRepoException extends Exception {

    public IdRepoException(String message) {
        super(message);
    }
}
