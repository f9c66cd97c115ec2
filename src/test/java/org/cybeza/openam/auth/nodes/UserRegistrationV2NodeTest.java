/*
 * Checks the registration node through AmHost, the way AM installs and runs it: install must map
 * version 2.0.0 to the node, the outcomes must be success then failure, and process must create
 * the user and hand on shared state. Each run builds a new node with an empty config and reads the
 * created identity back from the in-memory AMIdentityRepository by realm and email. That
 * repository is static for the life of the JVM, so each test uses its own realm to keep one test's
 * users out of another's.
 */
package org.cybeza.openam.auth.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.identity.idm.AMIdentityRepository;

import host.AmHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.forgerock.json.JsonValue;
import org.forgerock.openam.auth.node.api.Action;
import org.forgerock.openam.auth.node.api.TreeContext;
import org.junit.Test;

/**
 * The plug-in's jobs, with the node created and installed as the host does it.
 */
public class UserRegistrationV2NodeTest {

    /**
     * A new node is built on every call, so between runs only the static repository carries
     * anything over.
     */
    private static Action register(Map<String, Object> sharedState, Map<String, Object> transientState) {
        return AmHost.createNode(UserRegistrationV2Node.class)
                .process(new TreeContext(new JsonValue(sharedState), new JsonValue(transientState)));
    }

    @Test
    public void installRegistersTheNodeForVersion200() {
        // This is map equality, so ServiceLoader must find exactly one plug-in, and its version
        // must be 2.0.0.
        assertEquals(Map.of("2.0.0", List.of(UserRegistrationV2Node.class)), AmHost.install());
    }

    @Test
    public void outcomesAreSuccessThenFailureWithTheirLabels() {
        assertEquals(List.of("success Success", "failure Failure"), AmHost.outcomes(UserRegistrationV2Node.class)
                .stream().map(outcome -> outcome.id + " " + outcome.displayName).toList());
    }

    @Test
    public void registersTheUserAndHandsOnTheEmailAsUsername() {
        Map<String, Object> sharedState = new HashMap<>(Map.of("realm", "/job", "email", "a@example.com",
                "username", "a", "telephoneNumber", "123", "privacyTerms", "yes", "termsAndConditions", "agreed",
                "location", "a\"b\\c"));
        Action action = register(sharedState, Map.of("userPassword", "pw"));

        assertEquals("success", action.outcome);
        sharedState.put("username", "a@example.com");
        assertEquals(sharedState, action.sharedState.getObject());
        // The map is copied because getIdentity gives an immutable map, and locations is removed
        // so its timestamp can be checked on its own.
        Map<String, Set<String>> identity = new HashMap<>(AMIdentityRepository.getIdentity("/job", "a@example.com"));
        String location = identity.remove("locations").iterator().next();
        // The quote and the backslash must be JSON-escaped (a"b\c becomes a\"b\\c), followed by a
        // timestamp of any text without quotes.
        assertTrue(location, location.matches("\\{\"location\":\"a\\\\\"b\\\\\\\\c\",\"timestamp\":\"[^\"]+\"}"));
        // uid and mail both take the email, so the username "a" is stored nowhere, and cn and sn
        // are each a single space.
        assertEquals(Map.of("uid", Set.of("a@example.com"), "mail", Set.of("a@example.com"),
                "userPassword", Set.of("pw"), "telephoneNumber", Set.of("123"), "privacyTerms", Set.of("yes"),
                "termsAndConditions", Set.of("agreed"), "cn", Set.of(" "), "sn", Set.of(" ")), identity);
    }

    @Test
    public void aRepeatedEmailInTheRealmGoesToFailureAndHandsNothingOn() {
        Map<String, Object> sharedState = Map.of("realm", "/repeat", "email", "r@example.com", "userPassword", "pw");
        assertEquals("success", register(sharedState, Map.of()).outcome);
        // This run repeats the realm and email, so the repository's putIfAbsent refuses it.
        Action action = register(sharedState, Map.of());
        assertEquals("failure", action.outcome);
        // Null means the node built its action without calling replaceSharedState.
        assertNull(action.sharedState);
    }

    @Test
    public void passwordComesFromTransientStateFirstElseSharedState() {
        register(Map.of("realm", "/pw", "email", "t@example.com", "userPassword", "shared"),
                Map.of("userPassword", "transient"));
        register(Map.of("realm", "/pw", "email", "s@example.com", "userPassword", "shared"), Map.of());
        assertEquals(Set.of("transient"), AMIdentityRepository.getIdentity("/pw", "t@example.com").get("userPassword"));
        assertEquals(Set.of("shared"), AMIdentityRepository.getIdentity("/pw", "s@example.com").get("userPassword"));
    }

    @Test
    public void emptyOrAbsentOptionalValuesAreLeftOut() {
        // Empty strings count as absent, so neither telephoneNumber nor locations may appear.
        register(Map.of("realm", "/optional", "email", "o@example.com", "telephoneNumber", "", "location", ""),
                Map.of("userPassword", "pw"));
        assertEquals(Set.of("uid", "mail", "userPassword", "cn", "sn"),
                AMIdentityRepository.getIdentity("/optional", "o@example.com").keySet());
    }
}
