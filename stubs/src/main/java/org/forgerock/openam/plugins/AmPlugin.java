// Stand-in for AM.
package org.forgerock.openam.plugins;

/**
 * A plug-in that AM finds with ServiceLoader and installs.
 */
public interface AmPlugin {

    String getPluginVersion();

    /**
     * AM's AmPlugin also declares startup and upgrade methods.
     */
    void onInstall();
}
