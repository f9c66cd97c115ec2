// Stand-in for AM: does AM's part in installing the plug-in and running its nodes.
package host;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Guice;
import com.google.inject.Key;
import com.google.inject.assistedinject.Assisted;
import com.sun.identity.idm.AMIdentityRepository;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.forgerock.json.JsonValue;
import org.forgerock.openam.auth.node.api.Action;
import org.forgerock.openam.auth.node.api.Node;
import org.forgerock.openam.auth.node.api.OutcomeProvider;
import org.forgerock.openam.auth.node.api.TreeContext;
import org.forgerock.openam.plugins.AmPlugin;
import org.forgerock.openam.plugins.PluginTools;
import org.forgerock.util.i18n.PreferredLocales;

/**
 * Installs the plug-ins, lists their nodes and runs them on the tree runs in the JSON file given.
 */
public final class AmHost {

    /**
     * Installs each plug-in ServiceLoader finds; gives the nodes registered by plug-in version.
     */
    public static Map<String, List<Class<? extends Node>>> install() {
        Map<String, List<Class<? extends Node>>> nodesByVersion = new LinkedHashMap<>();
        for (AmPlugin plugin : ServiceLoader.load(AmPlugin.class)) {
            PluginTools tools = new PluginTools();
            Guice.createInjector(binder -> binder.bind(PluginTools.class).toInstance(tools)).injectMembers(plugin);
            plugin.onInstall();
            nodesByVersion.put(plugin.getPluginVersion(), tools.getAuthNodes());
        }
        return nodesByVersion;
    }

    public static List<OutcomeProvider.Outcome> outcomes(Class<? extends Node> nodeClass) {
        // The outcomes are asked for with default locales and empty node attributes, whereas AM
        // passes the node's saved attributes.
        return Guice.createInjector().getInstance(nodeClass.getAnnotation(Node.Metadata.class).outcomeProvider())
                .getOutcomes(new PreferredLocales(), JsonValue.json(Map.of()));
    }

    /**
     * Creates a node through its injected constructor, with an empty config.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Node createNode(Class<? extends Node> nodeClass) {
        Class<?> configClass = nodeClass.getAnnotation(Node.Metadata.class).configClass();
        // Every config method returns null here, unlike AM, which supplies the values set on the
        // node.
        Object config = Proxy.newProxyInstance(configClass.getClassLoader(), new Class<?>[] {configClass},
                (proxy, method, args) -> null);
        return Guice.createInjector(binder -> binder.bind((Key) Key.get(configClass, Assisted.class))
                .toInstance(config)).getInstance(nodeClass);
    }

    public static void main(String[] args) throws Exception {
        List<?> runs = new ObjectMapper().readValue(new File(args[0]), List.class);
        for (Map.Entry<String, List<Class<? extends Node>>> plugin : install().entrySet()) {
            for (Class<? extends Node> nodeClass : plugin.getValue()) {
                System.out.println(nodeClass.getName() + " version " + plugin.getKey());
                for (OutcomeProvider.Outcome outcome : outcomes(nodeClass)) {
                    System.out.println("  outcome " + outcome.id + ": " + outcome.displayName);
                }
                for (Object entry : runs) {
                    JsonValue run = new JsonValue(entry);
                    JsonValue sharedState = run.get("sharedState").defaultTo(Map.of());
                    Action action = createNode(nodeClass).process(new TreeContext(sharedState,
                            run.get("transientState").defaultTo(Map.of())));
                    System.out.println(action.outcome + "\n  shared state: "
                            + (action.sharedState != null ? action.sharedState : sharedState).getObject()
                            + "\n  identity: " + AMIdentityRepository.getIdentity(
                            sharedState.get("realm").asString(), sharedState.get("email").asString()));
                }
            }
        }
    }
}
