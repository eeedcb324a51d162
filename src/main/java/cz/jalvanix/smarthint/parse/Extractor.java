package cz.jalvanix.smarthint.parse;

import java.util.List;

/**
 * Data extractor base class
 */
public abstract class Extractor {

    /**
     * Scans the text and returns list of extracted items found
     */
    public abstract List<String> extract(String text);
}
