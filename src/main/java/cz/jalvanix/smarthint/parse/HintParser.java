/*
 * Runs one hint pipeline. The extractor finds candidate strings, and the pending frequency filter
 * screens and queues them, then releases those repeated often enough. The resolver then turns each
 * released string into a suggestion. The pending queue persists across parse calls, so a candidate
 * may first surface on a later paragraph.
 */
package cz.jalvanix.smarthint.parse;

import java.util.ArrayList;
import java.util.List;

public final class HintParser {

    interface Resolver {

        /**
         * Resolves the hint string into the final format.
         */
        Suggestion resolve(String hintText);
    }

    private Resolver resolver;
    private Extractor extractor;

    public FrequencyFilter<String> pending;

    public HintParser(Extractor extractor, FrequencyFilter<String> pending, Resolver resolver) {
        this.extractor = extractor;
        this.pending = pending;
        this.resolver = resolver;
    }

    /**
     * Extract hint texts from given paragraph
     */
    public final List<Suggestion> parse(String normalizedText) {
        List<Suggestion> result = new ArrayList<Suggestion>();
        List<String> candidates = extractor.extract(normalizedText);
        List<String> values;
        // With no candidates the queue is left untouched, so nothing queued earlier is drained on
        // this call.
        if (candidates.size() == 0) {
            values = new ArrayList<String>();
        } else {
            // Queue the accepted candidates and take those seen often enough
            pending.items.addAll(pending.filter(candidates));
            values = pending.drainFrequent();
        }
        for (String value: values) {
            Suggestion suggestion = resolver.resolve(value);
            // Null results from the resolver are dropped.
            if (suggestion != null) {
                result.add(suggestion);
            }
        }
        return result;
    }
}
