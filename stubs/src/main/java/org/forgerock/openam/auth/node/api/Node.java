// Stand-in for AM.
package org.forgerock.openam.auth.node.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A step of an authentication tree.
 */
public interface Node {

    /**
     * AM's process also throws NodeProcessException, but this stub declares no exception.
     */
    Action process(TreeContext context);

    /**
     * What the host reads to list a node and create it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Metadata {

        Class<? extends OutcomeProvider> outcomeProvider();

        Class<?> configClass();
    }
}
