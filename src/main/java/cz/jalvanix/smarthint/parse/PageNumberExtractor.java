package cz.jalvanix.smarthint.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page number suggestion hint extractor
 */
public final class PageNumberExtractor extends Extractor {

    // Page mask/page matching regular expression
    /* Hint mask: 11111/999/999/999 */
    private static final Pattern PATTERN = Pattern.compile("[0-9]{1,5}[/x ][0-9]{1,3}[/x ][0-9]{1,3}[/x ][0-9]{1,3}");

    /**
     * Scan the text and return a list of parsed items
     */
    @Override
    public List<String> extract(String text) {
        ArrayList<String> results = new ArrayList<String>();
        // The shortest match is 7 characters, e.g. "1/2/3/4", so shorter text is skipped.
        if (text.length() >= 7) {   /* length 7+ is minimal */
            Matcher matcher = PATTERN.matcher(text);
            while (matcher.find()) {
                String found = matcher.group(0);
                found = found.trim();   /* Remove leading and trailing whitespace */
                // Separators may be '/', 'x' or space. Normalizing them lets parse() split on '/'
                // and makes every spelling count as one queued value, e.g. "12x3 45/6" becomes
                // "12/3/45/6".
                found = found.replace(" ", "/"); /* Replace all spaces by slash */
                found = found.replace("x", "/"); /* Replace all X characters by slash */

                results.add(found); // into the result table
            }
        }
        return results;
    }
}
