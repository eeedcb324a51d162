/*
 * Resolves a hint as a page reference by passing its text to PageSuggestion.parse with the
 * session's ecuInfo, which is read on each call rather than at construction.
 */
package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.AlarmSearchSession;

/**
 * Page reference resolver
 */
final class CompactPageHintResolver implements HintParser.Resolver {

    private final AlarmSearchSession config;

    CompactPageHintResolver(AlarmSearchSession config) {
        this.config = config;
    }

    @Override
    public Suggestion resolve(String hintText) {
        // Same parsing as PageHintResolver. This class serves compact mode.
        return PageSuggestion.parse(hintText, config.ecuInfo);
    }
}
