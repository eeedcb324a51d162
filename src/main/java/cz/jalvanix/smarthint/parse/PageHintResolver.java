/*
 * Resolves a slash-separated page hint, such as "12/3/45/6", into a page suggestion whose
 * descriptors come from the session's ECU data.
 */
package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.AlarmSearchSession;

final class PageHintResolver implements HintParser.Resolver {

    private final AlarmSearchSession config;

    PageHintResolver(AlarmSearchSession config) {
        this.config = config;
    }

    @Override
    public Suggestion resolve(String hintText) {
        return PageSuggestion.parse(hintText, config.ecuInfo);
    }
}
