// Stand-in for AM.
package org.forgerock.openam.core;

/**
 * AM's core services, injected into nodes.
 */
public class CoreWrapper {
}
