// Stand-in for AM.
package org.forgerock.openam.plugins;

import java.util.ArrayList;
import java.util.List;

import org.forgerock.openam.auth.node.api.Node;

/**
 * Handed to a plug-in by the host; keeps the node types the plug-in registers.
 */
public class PluginTools {

    private final List<Class<? extends Node>> authNodes = new ArrayList<>();

    /**
     * This stub only records the class, whereas AM also registers the node's config service.
     */
    public void registerAuthNode(Class<? extends Node> nodeClass) {
        authNodes.add(nodeClass);
    }

    public List<Class<? extends Node>> getAuthNodes() {
        return authNodes;
    }
}
