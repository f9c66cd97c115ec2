// Stand-in for AM.
package org.forgerock.openam.auth.node.api;

import java.util.Map;

import javax.inject.Inject;

import org.forgerock.openam.plugins.AmPlugin;
import org.forgerock.openam.plugins.PluginTools;

/**
 * A plug-in that brings nodes: on install it registers the nodes mapped to its version.
 */
public abstract class AbstractNodeAmPlugin implements AmPlugin {

    @Inject
    protected PluginTools pluginTools;

    protected abstract Map<String, Iterable<? extends Class<? extends Node>>> getNodesByVersion();

    @Override
    public void onInstall() {
        for (Class<? extends Node> nodeClass : getNodesByVersion().get(getPluginVersion())) {
            pluginTools.registerAuthNode(nodeClass);
        }
    }
}
