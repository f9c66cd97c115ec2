// Stand-in for AM.
package org.forgerock.openam.auth.node.api;

import org.forgerock.json.JsonValue;

/**
 * What a node returns: the outcome to follow and, if replaced, the shared state handed on.
 */
public final class Action {

    /**
     * Only the outcome and shared state are kept here, while AM's Action also carries transient
     * state and callbacks.
     */
    public final String outcome;
    public final JsonValue sharedState;

    private Action(String outcome, JsonValue sharedState) {
        this.outcome = outcome;
        this.sharedState = sharedState;
    }

    public static ActionBuilder goTo(String outcome) {
        return new ActionBuilder(outcome);
    }

    /**
     * Builds an Action.
     */
    public static final class ActionBuilder {

        private final String outcome;
        private JsonValue sharedState;

        private ActionBuilder(String outcome) {
            this.outcome = outcome;
        }

        public ActionBuilder replaceSharedState(JsonValue sharedState) {
            this.sharedState = sharedState;
            return this;
        }

        public Action build() {
            return new Action(outcome, sharedState);
        }
    }
}
