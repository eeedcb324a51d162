/*
 * Maps failure-code strings to alarm entries and answers lookups and membership tests against that
 * map. Input is normalized by deleting all whitespace and upper-casing it, so " 12 a " and "12A"
 * reach the same entry. Entries are found only if their keys were stored in this normalized form.
 */
package cz.jalvanix.smarthint.data;

import cz.jalvanix.smarthint.parse.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FailureCodeIndex {
    public Map<String, AlarmEntry> entries = new HashMap<>();
    public List<String> keys = new ArrayList<>();

    public static String normalize(String str) {
        return str.replaceAll("\\s*", "").toUpperCase();
    }

    public final Filter<String> keyFilter() {
        return new KeyPredicate();
    }

    /**
     * Returns the absolute path of the alarm's page, or null when the code is unknown.
     */
    public final String lookup(String str) {
        AlarmEntry entry = entries.get(normalize(str));
        return entry != null ? entry.path : null;
    }

    private final class KeyPredicate implements Filter<String> {

        private KeyPredicate() {
        }

        @Override
        public final boolean test(String str) {
            // Reads the enclosing index's current map, so entries added after the filter was made
            // are also matched.
            return entries.containsKey(normalize(str));
        }
    }
}
