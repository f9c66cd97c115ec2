// Stand-in for AM.
package org.forgerock.openam.auth.node.api;

/**
 * A node with one outcome; nodes extend it.
 */
public abstract class SingleOutcomeNode implements Node {

    /**
     * The outcomes of a single outcome node; the plug-in only uses its class loader.
     */
    public abstract static class OutcomeProvider implements org.forgerock.openam.auth.node.api.OutcomeProvider {
    }
}
