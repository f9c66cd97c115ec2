// Stand-in for AM: keeps each realm's identities in memory for the life of the JVM.
package com.sun.identity.idm;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The identities of one realm, by name.
 */
public class AMIdentityRepository {

    private static final Map<String, Map<String, Map<String, Set<String>>>> REALMS = new HashMap<>();

    private final String realm;

    public AMIdentityRepository(String realm, SSOToken token) {
        this.realm = realm;
    }

    /**
     * This stub ignores the type and returns nothing, unlike AM, whose createIdentity returns the
     * new AMIdentity.
     */
    public void createIdentity(IdType type, String name, Map<String, Set<String>> attributes)
            throws IdRepoException, SSOException {
        synchronized (REALMS) {
            if (REALMS.computeIfAbsent(realm, r -> new HashMap<>()).putIfAbsent(name, Map.copyOf(attributes)) != null) {
                throw new IdRepoException(name + " already exists in realm " + realm);
            }
        }
    }

    public static Map<String, Set<String>> getIdentity(String realm, String name) {
        synchronized (REALMS) {
            return REALMS.getOrDefault(realm, Map.of()).get(name);
        }
    }
}
