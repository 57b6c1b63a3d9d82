/*
 * A lookup-only wrapper over a string map. lookup returns the map's value, which is null for a
 * missing key.
 */
package app.store;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class StringStore {

    public static final StringStore EMPTY = new StringStore(Collections.<String, String>emptyMap());

    private final Map<String, String> entries;

    /**
     * The map is kept by reference, not copied, and only code in this package can construct a
     * store.
     */
    StringStore(Map<String, String> entries) {
        this.entries = entries;
    }

    public String lookup(String key) {
        return entries.get(key);
    }

    public Set<String> keys() {
        return entries.keySet();
    }

}
