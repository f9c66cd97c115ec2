// Stand-in for AM.
package org.forgerock.openam.auth.node.api;

import org.forgerock.json.JsonValue;

/**
 * The state of one tree run, handed to each node.
 */
public final class TreeContext {

    public final JsonValue sharedState;
    public final JsonValue transientState;

    /**
     * AM's TreeContext also holds the request and callbacks.
     */
    public TreeContext(JsonValue sharedState, JsonValue transientState) {
        this.sharedState = sharedState;
        this.transientState = transientState;
    }
}
