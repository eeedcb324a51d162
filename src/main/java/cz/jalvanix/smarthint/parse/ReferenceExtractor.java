package cz.jalvanix.smarthint.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Error reference hint extractor
 */
public final class ReferenceExtractor extends Extractor {

    /* Error codes with reference number "S: 123456, F: 12" */
    private static final Pattern PATTERN = Pattern.compile("[Ss8]:\\s?[0-9]{6},\\s?F:\\s?[0-9]{2}");

    /**
     * Scans the text and returns list of extracted hints
     */
    @Override
    public List<String> extract(String text) {
        ArrayList<String> results = new ArrayList<String>();
        // Text under 12 characters is skipped. A full match needs at least 13, e.g.
        // "S:123456,F:12".
        if (text.length() >= 12) {
            Matcher matcher = PATTERN.matcher(text);
            while (matcher.find()) {
                String found = matcher.group(0);
                // Kept verbatim, including spaces and an '8' in place of 'S'. ColonHintResolver
                // strips non-digits later.
                results.add(found);
            }
        }
        return results;
    }
}
