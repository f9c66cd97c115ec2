// Stand-in for AM.
package com.sun.identity.idm;

/**
 * The kinds of identity.
 */
public enum IdType {
    /**
     * Only USER exists here, while AM's IdType also has other types such as GROUP.
     */
    USER
}
