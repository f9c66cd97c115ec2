/*
 * Registers the user registration node class with the authentication node plugin framework, under
 * this plugin's version string.
 */
package org.cybeza.openam.auth.nodes;

import java.util.Collections;
import java.util.Map;

import org.forgerock.openam.auth.node.api.AbstractNodeAmPlugin;
import org.forgerock.openam.auth.node.api.Node;

public class UserRegistrationNodeV2NodePlugin extends AbstractNodeAmPlugin {

    @Override
    public String getPluginVersion() {
        return "2.0.0";
    }

    @Override
    protected Map<String, Iterable<? extends Class<? extends Node>>> getNodesByVersion() {
        // The map is keyed by getPluginVersion itself, so the node's registered version always
        // matches the reported plugin version.
        return Collections.singletonMap(getPluginVersion(),
                Collections.singleton(UserRegistrationV2Node.class));
    }
}
