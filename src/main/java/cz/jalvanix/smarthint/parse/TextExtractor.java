package cz.jalvanix.smarthint.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple Text hint extractor.
 */
public final class TextExtractor extends Extractor {

    // Requires two leading non-space characters; the lookbehind rejects a trailing single-letter word
    private static final Pattern PATTERN = Pattern.compile("[^\\s*]{2,}.{5,}(?<! [a-zA-Z])");

    @Override
    public List<String> extract(String text) {
        /** Scan the text and return a list of extracted hint texts */
        ArrayList<String> results = new ArrayList<String>();

        /** Apply regular expression hint extractor */
        Matcher matcher = PATTERN.matcher(text);
        // Matches do not overlap. Because '.' stops at line terminators, each match runs greedily
        // to the end of its line.
        while (matcher.find()) {
            String found = matcher.group(0);
            // A match cannot start with whitespace, but it can end with it. Trimming makes repeats
            // of a phrase count as one value.
            found = found.trim();       // Remove leading and trailing whitespace

            results.add(found);
        }

        /** Returns a list of parsed hint elements */
        return results;
    }
}
