/*
 * Wraps an extracted error text in a text suggestion, using the failure-code index lookup of that
 * same text as its label.
 */
package cz.jalvanix.smarthint.parse;

import cz.jalvanix.smarthint.AlarmSearchSession;

final class TextHintResolver implements HintParser.Resolver {

    private final AlarmSearchSession config;

    TextHintResolver(AlarmSearchSession config) {
        this.config = config;
    }

    @Override
    public Suggestion resolve(String hintText) {
        return TextSuggestion.create(hintText, config.alarmIndex.failureCodes.lookup(hintText));
    }
}
