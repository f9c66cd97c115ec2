package org.cybeza.openam.auth.nodes;

import com.google.common.collect.ImmutableList;
import com.google.inject.assistedinject.Assisted;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.sun.identity.idm.AMIdentityRepository;
import com.sun.identity.idm.IdRepoException;
import com.sun.identity.idm.IdType;
import com.sun.identity.security.AdminTokenAction;

import java.security.AccessController;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.inject.Inject;

import org.forgerock.json.JsonValue;
import org.forgerock.openam.auth.node.api.Action;
import org.forgerock.openam.auth.node.api.Node;
import org.forgerock.openam.auth.node.api.SingleOutcomeNode;
import org.forgerock.openam.auth.node.api.TreeContext;
import org.forgerock.openam.core.CoreWrapper;
import org.forgerock.util.i18n.PreferredLocales;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.util.Debug;

/**
This Node creates a user profile from registration input held in sharedState, such as:

Phone Number
Username
Email
Password
Privacy Terms
Terms and Conditions
Location

This node derives its success or failure outcome depending on whether an identity
repository or SSO exception is thrown while creating the identity.
 */
@Node.Metadata(outcomeProvider = UserRegistrationV2Node.UserRegistrationOutcomeProvider.class,
        configClass = UserRegistrationV2Node.Config.class)
public class UserRegistrationV2Node extends SingleOutcomeNode {

    private final Logger logger = LoggerFactory.getLogger("amAuth");
    private static final String DEBUG_FILE = "UserRegistrationNode";
    protected Debug debug = Debug.getInstance(DEBUG_FILE);

    //Branches
    private static final String SUCCESS = "success";
    private static final String FAILURE = "failure";

    //Request Fields
    private static final String PASSWORD = "userPassword";
    private static final String PHONE_NUMBER = "telephoneNumber";
    private static final String MAIL = "mail";
    private static final String EMAIL = "email";
    private static final String USERNAME = "username";
    private static final String UID = "uid";
    private static final String PRIVACY = "privacyTerms";
    private static final String TC = "termsAndConditions";
    private static final String LOCATION = "location";
    private static final String LOCATION_ATTR = "locations";
    private static final String CN = "cn";
    private static final String SN = "sn";

    //Node Variables
    private String realm;
    /**
     * These fields are overwritten on every process call, and populateAttributes reads them, so
     * they must be set before it runs.
     */
    private String username;
    private String mail;
    private String phone_number;
    private String privacy;
    private String terms;
    private String location;
    private String password;
    private final CoreWrapper coreWrapper;
    AMIdentityRepository idm;
    private final Config config;

    /**
     * The config is empty, so the node has no settings.
     */
    public interface Config {

    }

    /**
     * Create the node using Guice injection. Just-in-time bindings can be used to obtain instances of other classes
     * from the plugin.
     *
     * @param config The service config.
     */
    @Inject
    public UserRegistrationV2Node(final @Assisted Config config, final CoreWrapper coreWrapper) {
        this.config = config;
        this.coreWrapper = coreWrapper;
    }

    @Override
    public Action process(TreeContext context) {

        // This copy goes back only through replaceSharedState on success, so the failure path
        // leaves shared state unchanged.
        JsonValue sharedState = context.sharedState.copy(); //We will need this later

        logger.debug("[UserRegistrationNode]: Process method");

        // Absent keys read through asString give null.
        realm = context.sharedState.get("realm").asString();
        mail = context.sharedState.get(EMAIL).asString();
        phone_number = context.sharedState.get(PHONE_NUMBER).asString();
        username = context.sharedState.get(USERNAME).asString();
        privacy = context.sharedState.get(PRIVACY).asString();
        terms = context.sharedState.get(TC).asString();
        location = context.sharedState.get(LOCATION).asString();
        password = getUserPassword(context);

        logger.debug("[UserRegistrationNode]: sharedState attrs received {}", context.sharedState.keys());

        Map<String, Set<String>> attributes = populateAttributes();

        try {
            logger.debug("[UserRegistrationNode]: Creating user identity with attributes contained in sharedState {} ", context.sharedState.keys());
            // Creation runs with the admin SSO token obtained under a privileged action, not with
            // any token from the tree context.
            SSOToken adminToken = AccessController.doPrivileged(AdminTokenAction.getInstance());
            idm = new AMIdentityRepository(realm, adminToken);
            // The identity is named after the mail value. The username read from sharedState is
            // not stored as any attribute.
            idm.createIdentity(IdType.USER, mail, attributes);

        } catch (IdRepoException | SSOException e) {
            // Only these two exceptions lead to "failure". Runtime exceptions propagate out of the
            // node.
            logger.error("[UserRegistrationNode]: Exception caught while creating identity {}", e);
            return Action.goTo(FAILURE).build();
        }

        logger.debug("[UserRegistrationNode]: Successfully populated profile");

        // Shared state now holds the mail value under "username", replacing what was entered. Only
        // the success path hands this on.
        sharedState.put(USERNAME, mail);

        return Action.goTo(SUCCESS).replaceSharedState(sharedState).build();
    }

    /**
     * Read userPassword from TransientState if defined there, otherwise from SharedState.
     * @param context The TreeContext.
     * @return The user password.
     */
    private String getUserPassword(TreeContext context) {

        // A password in transient state wins even when shared state also holds one. If it is
        // absent from both, the result is null.
        if(context.transientState.isDefined(PASSWORD)) {
            return context.transientState.get(PASSWORD).asString();
        }
        return context.sharedState.get(PASSWORD).asString();
    }

    /*
        Create map of attributes and return
     */
    private Map<String, Set<String>>populateAttributes() {

        logger.debug("[UserRegistrationNode]: Populate user attributes method");

        Map<String, Set<String>> attributes = new HashMap<>();

        /*
            Mail is uid
         */
        attributes.put(UID, Collections.singleton(mail));

        /*
            Password is always set
         */
        attributes.put(PASSWORD, Collections.singleton(password));

        // Null or empty optional values are left out rather than stored. uid and password are
        // always put, even when null.
        if (phone_number != null && phone_number.length() > 0) {
            attributes.put(PHONE_NUMBER, Collections.singleton(phone_number));
        }

        if (mail != null && mail.length() > 0) {
            attributes.put(MAIL, Collections.singleton(mail));
        }

        if (privacy != null && privacy.length() > 0) {
            attributes.put(PRIVACY, Collections.singleton(privacy));
        }

        if (terms != null && terms.length() > 0) {
            attributes.put(TC, Collections.singleton(terms));
        }

        /*
            Location is stored as a JSON string together with a timestamp.
        */
        if (location != null && location.length() > 0) {
            // Backslashes must be escaped before quotes, or the backslash added in front of each
            // quote would be doubled too.
            String escapedLocation = location.replace("\\", "\\\\").replace("\"", "\\\"");
            // Example: location a"b gives {"location":"a\"b","timestamp":"..."}, with the
            // timestamp in Date.toString() form in the JVM default time zone.
            String locationJson = "{\"location\":\"" + escapedLocation + "\",\"timestamp\":\"" + new Date() + "\"}";
            attributes.put(LOCATION_ATTR, Collections.singleton(locationJson));
        }

        /*
            CN is set to a single space as a placeholder.
         */
        attributes.put(CN, Collections.singleton(" "));

        /*
            SN is set to a single space as a placeholder.
         */
        attributes.put(SN, Collections.singleton(" "));

        logger.debug("[UserRegistrationNode]: Returning user map attrs {}", attributes.keySet());

        return attributes;
    }

    static final class UserRegistrationOutcomeProvider implements org.forgerock.openam.auth.node.api.OutcomeProvider {
        /**
         * Resource path from the class name, e.g.
         * org/cybeza/openam/auth/nodes/UserRegistrationV2Node. The bundle must define "success"
         * and "failure".
         */
        private static final String BUNDLE =  UserRegistrationV2Node.class.getName().replace(".", "/");

        @Override
        public List<Outcome> getOutcomes(PreferredLocales locales, JsonValue nodeAttributes) {
            ResourceBundle bundle = locales.getBundleInPreferredLocale(BUNDLE, SingleOutcomeNode.OutcomeProvider.class.getClassLoader());
            // Outcome ids must match the strings passed to Action.goTo in process.
            return ImmutableList.of(
                    new Outcome(SUCCESS, bundle.getString("success")),
                    new Outcome(FAILURE, bundle.getString("failure")));
        }
    }
}
